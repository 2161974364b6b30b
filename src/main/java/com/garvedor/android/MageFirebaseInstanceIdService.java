/*
 * Handles a new Firebase instance ID token. It logs the token through AnalyticsHelper, saves it as
 * push_token in SessionStore and, when a registerID is stored, sends it to the server as a profile
 * edit. A failed local save is ignored, and only a failed server request is reported, through
 * ErrorHandler; a successful response is not inspected.
 */
package com.garvedor.android;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.garvedor.android.classes.AnalyticsHelper;
import com.garvedor.android.classes.Preferences;
import com.garvedor.android.database.SessionStore;
import com.garvedor.android.models.BasicResponse;
import com.garvedor.android.models.EditProfileRequest;
import com.garvedor.android.rest.ErrorHandler;
import com.garvedor.android.rest.RestClient;

public class MageFirebaseInstanceIdService extends FirebaseInstanceIdService {

    @Override
    public final void onTokenRefresh() {
        super.onTokenRefresh();

        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        AnalyticsHelper.logFacebookEvent(refreshedToken);

        // save to local
        try {
            SessionStore sessionStore = SessionStore.getInstance(this);
            // The save is wrapped so a failing SessionStore cannot stop the server update below.
            sessionStore.updateField("push_token", refreshedToken);
        } catch (Exception ignored){
        }

        // send to server
        String registerID = Preferences.getString("registerID", null);
        // Without a stored registerID the server step is skipped and the token is kept only in
        // SessionStore.
        if (registerID != null) {
            retrofit2.Call<BasicResponse> call = RestClient.getApi(MageFirebaseInstanceIdService.this.getApplicationContext())
                    .editProfile(new EditProfileRequest("push_token", refreshedToken));
            call.enqueue(new retrofit2.Callback<BasicResponse>() {
                @Override
                public void onResponse(retrofit2.Call<BasicResponse> call, retrofit2.Response<BasicResponse> response) { }
                @Override
                public void onFailure(retrofit2.Call<BasicResponse> call, Throwable t) {
                    ErrorHandler.handleFailure(MageFirebaseInstanceIdService.this.getApplicationContext(), t);
                }
            });
        }
    }

}
