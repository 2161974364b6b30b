/*
 * Handles taps on the profile screen's Google button. With no network it only shows an error
 * toast. Otherwise it starts the Google connect flow when no account is linked, or asks for
 * confirmation before unlinking; GoogleDisconnectConfirmListener and
 * GoogleDisconnectCancelListener handle the two dialog buttons.
 */
package com.garvedor.android;

import android.view.View;
import android.widget.Toast;

final class ProfileGoogleClickListener implements View.OnClickListener {

    final MyProfileActivity activity;

    ProfileGoogleClickListener(MyProfileActivity profileActivity) {
        activity = profileActivity;
    }

    @Override
    public final void onClick(View v) {
        if (!activity.networkChecker.isConnected()) {
            Toast.makeText(activity, activity.getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
        } else {
            // An empty google value means no linked account; any other value leads to the
            // disconnect dialog.
            if (activity.userData.google.equals("")) {
                activity.connectGoogle();
            } else {
                android.support.v7.app.AlertDialog.Builder builder =
                        new android.support.v7.app.AlertDialog.Builder(activity);
                builder
                        .setMessage(activity.getString(R.string.social_disconnect_question, "Google Plus"))
                        .setPositiveButton(activity.getString(R.string.yes).toUpperCase(), new GoogleDisconnectConfirmListener(this))
                        .setNegativeButton(activity.getString(R.string.no).toUpperCase(), new GoogleDisconnectCancelListener(this));
                builder.create().show();
            }
        }
    }
}
