/*
 * Stand-in for the Twitter Kit TwitterAuthClient (Twitter sign-in is a sign-in service not rebuilt here).
 * The authorisation screen is the boundary: authorize starts it for a result, and onActivityResult reads
 * the user it answers with (extras EXTRA_USER_ID and EXTRA_SCREEN_NAME); anything else is a failure.
 */
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {
    public static final String ACTION_AUTHORIZE = "com.twitter.sdk.android.AUTHORIZE";
    public static final String EXTRA_USER_ID = "user_id";
    public static final String EXTRA_SCREEN_NAME = "screen_name";

    private Callback<TwitterSession> callback;

    public int getRequestCode() {
        return 140;
    }

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        this.callback = callback;
        activity.startActivityForResult(new Intent(ACTION_AUTHORIZE), getRequestCode());
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != getRequestCode() || callback == null) {
            return;
        }
        Callback<TwitterSession> pending = callback;
        callback = null;
        if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra(EXTRA_SCREEN_NAME) != null) {
            pending.success(new Result<>(new TwitterSession(data.getLongExtra(EXTRA_USER_ID, 0L),
                    data.getStringExtra(EXTRA_SCREEN_NAME))));
        } else {
            pending.failure(new TwitterException("Authorization failed"));
        }
    }
}
