/*
 * Handles a dialog's negative button by simply cancelling the dialog; nothing on the profile
 * screen changes.
 */
package com.garvedor.android;

import android.content.DialogInterface;

final class PhotoDialogCancelListener implements DialogInterface.OnClickListener {

    final MyProfileActivity activity;

    PhotoDialogCancelListener(MyProfileActivity profileActivity) {
        activity = profileActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
