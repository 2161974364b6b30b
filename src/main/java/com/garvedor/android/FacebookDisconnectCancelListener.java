/*
 * Handles the negative button of the Facebook disconnect prompt by cancelling the dialog, so the
 * saved Facebook link and profile screen stay unchanged.
 */
package com.garvedor.android;

import android.content.DialogInterface;

final class FacebookDisconnectCancelListener implements DialogInterface.OnClickListener {

    final ProfileFacebookClickListener clickListener;

    FacebookDisconnectCancelListener(ProfileFacebookClickListener listener) {
        clickListener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
