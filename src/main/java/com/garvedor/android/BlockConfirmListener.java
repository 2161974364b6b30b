/*
 * Carries out a confirmed block: it closes the dialog, adds the caller's name and number to the
 * spam list, and shows a short toast.
 */
package com.garvedor.android;

import android.content.DialogInterface;
import android.widget.Toast;

final class BlockConfirmListener implements DialogInterface.OnClickListener {
    final BlockClickListener blockClickListener;

    BlockConfirmListener(BlockClickListener blockClickListener) {
        this.blockClickListener = blockClickListener;
    }

    @Override public final void onClick(DialogInterface dialog, int which) {
        blockClickListener.activity.finish();

        blockClickListener.activity.blockManager.addSpammer(blockClickListener.activity.callData.userData.getName(), blockClickListener.activity.callData.userData.getNumber());

        // Uses the application context because the activity is already finishing by this point.
        Toast.makeText(blockClickListener.activity.getApplicationContext(), blockClickListener.activity.getString(R.string.blocked), Toast.LENGTH_SHORT).show();
    }
}
