/*
 * Handles taps on the profile screen's Twitter button. With no network it only shows an error
 * toast. Otherwise it starts the Twitter connect flow when no account is linked, or asks for
 * confirmation before unlinking; TwitterDisconnectConfirmListener and
 * TwitterDisconnectCancelListener handle the two dialog buttons.
 */
package com.garvedor.android;

import android.view.View;
import android.widget.Toast;

final class ProfileTwitterClickListener implements View.OnClickListener {

    final MyProfileActivity activity;

    ProfileTwitterClickListener(MyProfileActivity profileActivity) {
        activity = profileActivity;
    }

    @Override
    public final void onClick(View v) {
        if (!activity.networkChecker.isConnected()) {
            Toast.makeText(activity, activity.getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
        } else {
            // An empty twitter value means no linked account; any other value leads to the
            // disconnect dialog.
            if (activity.userData.twitter.equals("")) {
                activity.connectTwitter();
            } else {
                android.support.v7.app.AlertDialog.Builder builder =
                        new android.support.v7.app.AlertDialog.Builder(activity);
                builder
                        .setMessage(activity.getString(R.string.social_disconnect_question, "Twitter"))
                        .setPositiveButton(activity.getString(R.string.yes).toUpperCase(), new TwitterDisconnectConfirmListener(this))
                        .setNegativeButton(activity.getString(R.string.no).toUpperCase(), new TwitterDisconnectCancelListener(this));
                builder.create().show();
            }
        }
    }
}
