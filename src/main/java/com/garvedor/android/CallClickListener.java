/*
 * Calls the caller back: it logs the event, closes the dialog, and fires ACTION_CALL in a new
 * task.
 */
package com.garvedor.android;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.garvedor.android.classes.AnalyticsHelper;

final class CallClickListener implements android.view.View.OnClickListener {
	final CallDialogActivity activity;

	CallClickListener(CallDialogActivity activity) {
		this.activity = activity;
	}

	@Override public final void onClick(View view) {
		AnalyticsHelper.logEvent("Outgoing Call After Dialog");

		activity.finish();
		Intent intent = new Intent(Intent.ACTION_CALL);
		// The tel: URI uses the number as originally received, not the formatted one.
		intent.setData(Uri.parse("tel:" + activity.callData.userData.getNumber().getOriginalNumber()));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}
}
