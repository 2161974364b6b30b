package com.garvedor.android;

import android.os.Bundle;

final class FacebookLoginCallback implements com.facebook.g {

    final ProfileActivity activity;

    FacebookLoginCallback(ProfileActivity profileActivity) {
        activity = profileActivity;
    }

    @Override
    public final void a(Object objResult) {
        com.facebook.login.o loginResult = (com.facebook.login.o) objResult;
        ProfileActivity.access$1200(activity);
        com.facebook.o request = com.facebook.o.a(loginResult.a, new FacebookGraphCallback(this));

        final Bundle parameters = new Bundle();
        parameters.putString("fields", "id");
        request.d = parameters;
        request.b();
    }

    @Override
    public final void a() {
        ProfileActivity.access$1200(activity);
    }

    @Override
    public final void b() {
        ProfileActivity.access$1200(activity);
    }
}
