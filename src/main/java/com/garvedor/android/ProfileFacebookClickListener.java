/*
 * Handles taps on the profile screen's Facebook button. With no network it only shows an error
 * toast. Otherwise it starts the Facebook connect flow when no account is linked, or asks for
 * confirmation before unlinking; FacebookDisconnectConfirmListener and
 * FacebookDisconnectCancelListener handle the two dialog buttons.
 */
package com.garvedor.android;

import android.view.View;
import android.widget.Toast;

final class ProfileFacebookClickListener implements View.OnClickListener {

    final MyProfileActivity activity;

    ProfileFacebookClickListener(MyProfileActivity profileActivity) {
        activity = profileActivity;
    }

    @Override
    public final void onClick(View v) {
        if (!activity.networkChecker.isConnected()) {
            Toast.makeText(activity, activity.getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
        } else {
            // An empty facebook value means no linked account; any other value leads to the
            // disconnect dialog.
            if (activity.userData.facebook.equals("")) {
                activity.connectFacebook();
            } else {
                android.support.v7.app.AlertDialog.Builder builder =
                        new android.support.v7.app.AlertDialog.Builder(activity);
                builder
                        .setMessage(activity.getString(R.string.social_disconnect_question, "Facebook"))
                        .setPositiveButton(activity.getString(R.string.yes).toUpperCase(), new FacebookDisconnectConfirmListener(this))
                        .setNegativeButton(activity.getString(R.string.no).toUpperCase(), new FacebookDisconnectCancelListener(this));
                builder.create().show();
            }
        }
    }
}
