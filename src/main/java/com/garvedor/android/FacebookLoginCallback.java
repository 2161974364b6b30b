/*
 * Receives the outcome of the Facebook login flow for the profile screen. Every outcome hides the
 * progress indicator, and only success goes on to fetch the account id through a Graph "me"
 * request, whose reply FacebookGraphCallback handles.
 */
package com.garvedor.android;

import android.os.Bundle;

final class FacebookLoginCallback implements com.facebook.FacebookCallback<com.facebook.login.LoginResult> {

    final MyProfileActivity activity;

    FacebookLoginCallback(MyProfileActivity profileActivity) {
        activity = profileActivity;
    }

    @Override
    public final void onSuccess(com.facebook.login.LoginResult loginResult) {
        activity.hideProgress();
        com.facebook.GraphRequest request = com.facebook.GraphRequest.newMeRequest(loginResult.getAccessToken(), new FacebookGraphCallback(this));

        final Bundle parameters = new Bundle();
        // Only the id field is requested, since nothing else is read from the reply.
        parameters.putString("fields", "id");
        request.setParameters(parameters);
        request.executeAsync();
    }

    @Override
    public final void onCancel() {
        activity.hideProgress();
    }

    @Override
    public final void onError(com.facebook.FacebookException error) {
        activity.hideProgress();
    }
}
