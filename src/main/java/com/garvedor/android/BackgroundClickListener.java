/*
 * Finishes the call dialog when the area outside its card is tapped; closeArea is wired to it.
 */
package com.garvedor.android;

import android.view.View;

final class BackgroundClickListener implements android.view.View.OnClickListener {
	final CallDialogActivity activity;

	BackgroundClickListener(CallDialogActivity activity) {
		this.activity = activity;
	}

	@Override public final void onClick(View view) {
		activity.finish();
	}
}
