package com.garvedor.android;

import android.content.DialogInterface;

import com.garvedor.android.classes.AnalyticsHelper;

final class ProfilePhotoOptionListener implements DialogInterface.OnClickListener {

    final ProfileActivity activity;

    ProfilePhotoOptionListener(ProfileActivity profileActivity) {
        activity = profileActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String event = "";
        switch (which) {
            case R.id.take_photo:
                ProfileActivity.access$2000(activity);
                event = "Take Photo";
                break;
            case R.id.upload_photo:
                ProfileActivity.access$2100(activity);
                event = "Select Photo";
                break;
            case R.id.remove_photo:
                ProfileActivity.access$2200(activity);
                event = "Remove Photo";
                break;
        }
        if (!event.equals("")) {
            AnalyticsHelper.trackButton("MyProfile", event);
        }
    }
}
