/*
 * Toggles the caller's block state from the dialog's block button. Unblocking happens at once and
 * refreshes the image, status and button text in place. Blocking first asks for confirmation, and
 * BlockConfirmListener and BlockCancelListener handle the answer.
 */
package com.garvedor.android;

import android.support.v7.app.AlertDialog;
import android.view.View;

final class BlockClickListener implements android.view.View.OnClickListener {
	final CallDialogActivity activity;

	BlockClickListener(CallDialogActivity activity) {
		this.activity = activity;
	}

	@Override public final void onClick(View view) {
		if (activity.callData.userData.isSpam()) {
			activity.blockManager.removeSpammer(activity.callData.userData.getNumber());
			// The flag must be cleared before the two refresh calls, since both read isSpam to
			// pick what to show.
			activity.callData.userData.setSpam(false);
			activity.loadProfileImage();
			activity.updateStatus();
			activity.blockButton.setText(activity.getString(R.string.block));
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);

			builder.setMessage(activity.getString(R.string.block_question));

			builder.setPositiveButton(activity.getString(R.string.yes).toUpperCase(), new BlockConfirmListener(this));
			builder.setNegativeButton(activity.getString(R.string.no).toUpperCase(), new BlockCancelListener(this));
			builder.show();
		}
	}
}
