/*
 * Receives the reply to the Graph request sent after a Facebook login, saves the returned account
 * id and marks Facebook as connected on the profile screen. If the id is missing from the reply,
 * the JSON error is only printed and the screen is left unchanged.
 */
package com.garvedor.android;

import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

final class FacebookGraphCallback implements com.facebook.GraphRequest.GraphJSONObjectCallback {

    final FacebookLoginCallback loginCallback;

    FacebookGraphCallback(FacebookLoginCallback loginActivityCallback) {
        loginCallback = loginActivityCallback;
    }

    @Override
    public final void onCompleted(JSONObject object, com.facebook.GraphResponse response) {
        try {
            String facebookId = object.getString("id");
            loginCallback.activity.saveField("facebook_id", facebookId);
            // An empty thumb means no photo is set, so the Facebook photo never replaces an
            // existing one.
            if (loginCallback.activity.userData.thumb.equals("")) {
                loginCallback.activity.uploadFacebookPhoto(facebookId);
            }
            loginCallback.activity.showFacebookConnected(true);
            Toast.makeText(loginCallback.activity, loginCallback.activity.getString(R.string.connected),
                    Toast.LENGTH_LONG).show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
