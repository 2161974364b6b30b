/*
 * Opens the caller's profile when the contact area is tapped. It closes the dialog and passes the
 * E.164 number as the "number" extra.
 */
package com.garvedor.android;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

final class ContactPhotoClickListener implements android.view.View.OnClickListener {
	final CallDialogActivity activity;

	ContactPhotoClickListener(CallDialogActivity activity) {
		this.activity = activity;
	}

	@Override public final void onClick(View view) {
		// Only for status 12, and only when this is the sole pending missed call, are the
		// notification and the counter cleared.
		if (activity.callData.callStatus == 12 && CallService.getMissedCallCount() == 1) {
			final NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancel(5473273);
			CallService.clearMissedCalls();
		}

		activity.finish();
		Intent intent = new Intent(activity, ProfileActivity_.class);
		intent.putExtra("number", activity.callData.userData.getNumber().getE164Number());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}
}
