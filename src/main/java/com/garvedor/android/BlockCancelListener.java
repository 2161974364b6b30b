/*
 * Handles the No button of the block prompt by doing nothing, so the caller stays unblocked as the
 * dialog closes.
 */
package com.garvedor.android;

import android.content.DialogInterface;

final class BlockCancelListener implements DialogInterface.OnClickListener {
    final BlockClickListener blockClickListener;

    BlockCancelListener(BlockClickListener blockClickListener) {
        this.blockClickListener = blockClickListener;
    }

    @Override public final void onClick(DialogInterface dialog, int which) {
    }
}
