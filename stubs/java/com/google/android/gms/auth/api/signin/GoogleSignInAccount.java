/* Stand-in for the Google sign-in account (Google sign-in is a sign-in service not rebuilt here). */
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInAccount {
    private final String id;

    GoogleSignInAccount(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
