/*
 * Closes the dialog and opens an SMS screen, in a new task, through an sms: URI built from the
 * caller's original number.
 */
package com.garvedor.android;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class SmsClickListener implements android.view.View.OnClickListener {
	final CallDialogActivity activity;

	SmsClickListener(CallDialogActivity activity) {
		this.activity = activity;
	}

	@Override public final void onClick(View view) {
		activity.finish();
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + activity.callData.userData.getNumber().getOriginalNumber()));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}
}
