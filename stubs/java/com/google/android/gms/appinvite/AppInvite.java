/*
 * Stand-in for Play services AppInvite (Play services are not served here). There is no invitation
 * service: getInvitation answers that there is no invitation.
 */
package com.google.android.gms.appinvite;

import android.app.Activity;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class AppInvite {
    public static final Object API = new Object();
    public static final AppInviteApi AppInviteApi = new AppInviteApi() {
        @Override
        public PendingResult<AppInviteInvitationResult> getInvitation(GoogleApiClient client, Activity activity) {
            return new PendingResult<>(new AppInviteInvitationResult(new Status(false), null));
        }
    };
}
