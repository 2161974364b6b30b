/*
 * Handles the negative button of the Twitter disconnect prompt by cancelling the dialog, so the
 * saved Twitter link and profile screen stay unchanged.
 */
package com.garvedor.android;

import android.content.DialogInterface;

final class TwitterDisconnectCancelListener implements DialogInterface.OnClickListener {

    final ProfileTwitterClickListener clickListener;

    TwitterDisconnectCancelListener(ProfileTwitterClickListener listener) {
        clickListener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
