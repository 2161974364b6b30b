package com.garvedor.android;

import android.os.Bundle;

import com.facebook.FacebookCallback;
import com.facebook.GraphRequest;
import com.facebook.login.LoginResult;

final class StartFacebookLoginCallback implements FacebookCallback<LoginResult> {
    final StartAfterActivity activity;

    StartFacebookLoginCallback(StartAfterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(LoginResult loginResult) {
        activity.loginInProgress = false;

        GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequestCallback(this));

        Bundle parameters = new Bundle();
        parameters.putString("fields", "id");
        parameters.putString("fields", "name");
        request.setParameters(parameters);
        request.executeAsync();
    }

    @Override
    public final void onCancel() {
        activity.loginInProgress = false;
    }

    @Override
    public final void onError(com.facebook.FacebookException error) {
        activity.loginInProgress = false;

    }

}
