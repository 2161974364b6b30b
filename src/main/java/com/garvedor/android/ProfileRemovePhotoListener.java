/*
 * Handles confirmation of photo removal by sending the remove-photo request asynchronously. A
 * successful response clears the cached cover and thumb in the session store and in the screen's
 * user data, then swaps the remove button for the add button. Error responses and network failures
 * go to ErrorHandler.
 */
package com.garvedor.android;

import android.content.DialogInterface;
import android.view.View;

import com.garvedor.android.database.SessionStore;
import com.garvedor.android.models.BasicResponse;
import com.garvedor.android.rest.ErrorHandler;
import com.garvedor.android.rest.RestClient;

final class ProfileRemovePhotoListener implements DialogInterface.OnClickListener {

    final MyProfileActivity activity;

    ProfileRemovePhotoListener(MyProfileActivity profileActivity) {
        activity = profileActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The click returns at once; the screen changes only when the callback arrives.
        RestClient.getApi(activity).removePhoto().enqueue(new retrofit2.Callback<BasicResponse>() {

            @Override
            public final void onResponse(retrofit2.Call<BasicResponse> call, retrofit2.Response<BasicResponse> response) {
                if (response.isSuccessful()) {
                    // Update local cached data
                    SessionStore sessionStore = SessionStore.getInstance(activity.getApplicationContext());
                    sessionStore.updateField("cover", "");
                    sessionStore.updateField("thumb", "");
                    // Hide photo, show add photo button
                    activity.userData.thumb = "";
                    // Resetting userData.thumb to empty above means a later Facebook connect will
                    // upload that account's photo, because FacebookGraphCallback uploads only when
                    // thumb is empty.
                    activity.removePhotoButton.setVisibility(View.GONE);
                    activity.addPhotoButton.setVisibility(View.VISIBLE);
                } else {
                    ErrorHandler.handleError(activity.getApplicationContext(), response);
                }
            }

            @Override
            public final void onFailure(retrofit2.Call<BasicResponse> call, Throwable t) {
                ErrorHandler.handleFailure(activity.getApplicationContext(), t);
            }
        });
    }
}
