package com.garvedor.android;

import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

final class FacebookGraphCallback implements com.facebook.o.c_2 {

    final FacebookLoginCallback loginCallback;

    FacebookGraphCallback(FacebookLoginCallback loginActivityCallback) {
        loginCallback = loginActivityCallback;
    }

    @Override
    public final void a(JSONObject object) {
        try {
            String facebookId = object.getString("id");
            loginCallback.activity.saveField("facebook_id", facebookId);
            if (loginCallback.activity.userData.thumb.equals("")) {
                ProfileActivity.access$1800(loginCallback.activity, facebookId);
            }
            ProfileActivity.access$1500(loginCallback.activity, true);
            Toast.makeText(loginCallback.activity, loginCallback.activity.getString(R.string.connected),
                    Toast.LENGTH_LONG).show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
