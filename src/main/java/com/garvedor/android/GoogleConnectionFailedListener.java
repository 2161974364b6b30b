package com.garvedor.android;

import com.google.android.gms.common.api.f;

final class GoogleConnectionFailedListener implements f.c_2 {

    final ProfileActivity activity;

    GoogleConnectionFailedListener(ProfileActivity profileActivity) {
        activity = profileActivity;
    }

    @Override
    public final void a(com.google.android.gms.common.a_2 result) {
        ProfileActivity.access$1200(activity);
    }
}
