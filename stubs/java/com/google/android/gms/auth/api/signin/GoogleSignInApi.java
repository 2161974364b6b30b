/*
 * Stand-in for the Google sign-in API (Google sign-in is a sign-in service not rebuilt here). The sign-in
 * screen is the boundary: getSignInIntent names it, and the result intent it answers with carries the
 * account id in the extra EXTRA_ACCOUNT_ID; without one the sign-in failed.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public final class GoogleSignInApi {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    public static final String EXTRA_ACCOUNT_ID = "googleSignInAccountId";

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(ACTION_SIGN_IN);
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        String id = data == null ? null : data.getStringExtra(EXTRA_ACCOUNT_ID);
        return new GoogleSignInResult(id == null ? null : new GoogleSignInAccount(id));
    }

    public void signOut(GoogleApiClient client) {
    }
}
