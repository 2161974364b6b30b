/*
 * When the Google API client fails to connect, hides the profile screen's progress indicator; the
 * failure result itself is neither inspected nor shown.
 */
package com.garvedor.android;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

final class GoogleConnectionFailedListener implements GoogleApiClient.OnConnectionFailedListener {

    final MyProfileActivity activity;

    GoogleConnectionFailedListener(MyProfileActivity profileActivity) {
        activity = profileActivity;
    }

    @Override
    public final void onConnectionFailed(ConnectionResult result) {
        activity.hideProgress();
    }
}
