/*
 * Handles the positive button of the Facebook disconnect prompt by clearing the saved Facebook id,
 * switching the profile screen to its not-connected state and showing a confirmation toast.
 */
package com.garvedor.android;

import android.content.DialogInterface;
import android.widget.Toast;

final class FacebookDisconnectConfirmListener implements DialogInterface.OnClickListener {

    final ProfileFacebookClickListener clickListener;

    FacebookDisconnectConfirmListener(ProfileFacebookClickListener listener) {
        clickListener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The id is overwritten with an empty string rather than removed.
        clickListener.activity.saveField("facebook_id", "");
        clickListener.activity.showFacebookConnected(false);
        Toast.makeText(clickListener.activity, clickListener.activity.getString(R.string.disconnected_social_account),
                Toast.LENGTH_LONG).show();
    }
}
