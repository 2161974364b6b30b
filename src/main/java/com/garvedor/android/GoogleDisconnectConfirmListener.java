/*
 * Handles the positive button of the Google disconnect prompt by clearing the saved Google id,
 * asking the profile screen to disconnect Google, and then showing a confirmation toast.
 */
package com.garvedor.android;

import android.content.DialogInterface;
import android.widget.Toast;

final class GoogleDisconnectConfirmListener implements DialogInterface.OnClickListener {

    final ProfileGoogleClickListener clickListener;

    GoogleDisconnectConfirmListener(ProfileGoogleClickListener listener) {
        clickListener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The stored id is cleared before disconnectGoogle is called.
        clickListener.activity.saveField("google_id", "");
        clickListener.activity.disconnectGoogle();
        Toast.makeText(clickListener.activity, clickListener.activity.getString(R.string.disconnected_social_account),
                Toast.LENGTH_LONG).show();
    }
}
