package com.garvedor.android;

import android.view.View;
import android.widget.Toast;

final class ProfileGoogleClickListener implements View.OnClickListener {

    final ProfileActivity activity;

    ProfileGoogleClickListener(ProfileActivity profileActivity) {
        activity = profileActivity;
    }

    @Override
    public final void onClick(View v) {
        if (!activity.networkChecker.isConnected()) {
            Toast.makeText(activity, activity.getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
        } else {
            if (activity.userData.google.equals("")) {
                ProfileActivity.access$1900(activity);
            } else {
                android.support.v7.app.b_2.a_2 builder =
                        new android.support.v7.app.b_2.a_2(activity);
                builder
                        .b(activity.getString(R.string.social_disconnect_question, "Google Plus"))
                        .a(activity.getString(R.string.yes).toUpperCase(), new GoogleDisconnectConfirmListener(this))
                        .b(activity.getString(R.string.no).toUpperCase(), new GoogleDisconnectCancelListener(this));
                builder.a().show();
            }
        }
    }
}
