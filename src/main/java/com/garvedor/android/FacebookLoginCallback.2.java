package com.garvedor.android;

import android.os.Bundle;

import com.facebook.FacebookCallback;
import com.facebook.GraphRequest;
import com.facebook.login.LoginResult;

final class FacebookLoginCallback implements FacebookCallback<LoginResult> {
    final StartAfterActivity activity;

    FacebookLoginCallback(StartAfterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(LoginResult loginResult) {
        activity.loginInProgress = false;

        GraphRequest request = GraphRequest.newMeRequest(loginResult.a, new GraphRequestCallback(this));

        Bundle parameters = new Bundle();
        parameters.putString("fields", "id");
        parameters.putString("fields", "name");
        request.d = parameters;
        request.b();
    }

    @Override
    public final void a() {
        activity.loginInProgress = false;
    }

    @Override
    public final void b() {
        activity.loginInProgress = false;

    }

}
