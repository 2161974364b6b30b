/*
 * Starts a Facebook login from the after-slides screen, at most once at a time. It records the
 * tap, stops with a connection toast when offline, and ignores the click while the activity's
 * loginInProgress flag is set.
 */
package com.garvedor.android;

import android.view.View;
import android.widget.Toast;

import com.facebook.login.LoginManager;
import com.garvedor.android.classes.AnalyticsHelper;

import java.util.Collections;

final class FacebookClickListener implements View.OnClickListener {
    final StartAfterActivity activity;

    FacebookClickListener(StartAfterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        AnalyticsHelper.trackButton("Start After", "facebookConnect");

        NetworkChecker networkChecker = new NetworkChecker(activity);

        if (!networkChecker.isConnected()) {
            Toast.makeText(activity, activity.getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
            return;
        }

        if (activity.loginInProgress) {
            return;
        }

        // The flag is set before the login call, so a second tap during the login returns early
        // above; if nothing clears it, every later tap does too.
        activity.loginInProgress = true;

        // Only the public_profile read permission is requested; the outcome comes back through the
        // callback manager that StartAfterActivity registers.
        LoginManager.getInstance().logInWithReadPermissions(activity, Collections.singletonList("public_profile"));
    }
}
