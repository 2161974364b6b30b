/*
 * Dispatches the choice made in the profile photo options dialog: take a photo, pick one, or
 * confirm removal of the current one. It then records the chosen option as a button event for the
 * MyProfile screen.
 */
package com.garvedor.android;

import android.content.DialogInterface;

import com.garvedor.android.classes.AnalyticsHelper;

final class ProfilePhotoOptionListener implements DialogInterface.OnClickListener {

    final MyProfileActivity activity;

    ProfilePhotoOptionListener(MyProfileActivity profileActivity) {
        activity = profileActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String event = "";
        switch (which) {
            case R.id.take_photo:
                activity.takePhoto();
                event = "Take Photo";
                break;
            case R.id.upload_photo:
                activity.pickPhoto();
                event = "Select Photo";
                break;
            case R.id.remove_photo:
                activity.confirmRemovePhoto();
                event = "Remove Photo";
                break;
        }
        // A which value that matches none of the three ids leaves event empty, so nothing is
        // tracked.
        if (!event.equals("")) {
            AnalyticsHelper.trackButton("MyProfile", event);
        }
    }
}
