/*
 * Stand-in for the Play services AppInviteApi (Play services are not served here). getInvitation takes the
 * client and the activity, as the app calls it.
 */
package com.google.android.gms.appinvite;

import android.app.Activity;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

public interface AppInviteApi {
    PendingResult<AppInviteInvitationResult> getInvitation(GoogleApiClient client, Activity activity);
}
