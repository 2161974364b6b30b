/*
 * Finishes the call dialog when its close button is pressed, through the no-animation finish
 * override.
 */
package com.garvedor.android;

import android.view.View;

final class CloseClickListener implements android.view.View.OnClickListener {
	final CallDialogActivity activity;

	CloseClickListener(CallDialogActivity activity) {
		this.activity = activity;
	}

	@Override public final void onClick(View view) {
		activity.finish();
	}
}
