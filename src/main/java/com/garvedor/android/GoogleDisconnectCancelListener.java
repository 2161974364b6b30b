/*
 * Handles the negative button of the Google disconnect prompt by cancelling the dialog, so the
 * saved Google link and profile screen stay unchanged.
 */
package com.garvedor.android;

import android.content.DialogInterface;

final class GoogleDisconnectCancelListener implements DialogInterface.OnClickListener {

    final ProfileGoogleClickListener clickListener;

    GoogleDisconnectCancelListener(ProfileGoogleClickListener listener) {
        clickListener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
