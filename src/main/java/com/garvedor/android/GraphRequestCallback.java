/*
 * Receives the Facebook Graph user object after login and turns it into a registration. It copies
 * the id and name into the activity's shared RegisterRequest, shows a progress dialog the user
 * cannot cancel, and queues the register call. The dialog is handed to RegisterCallback, which
 * closes it. A null object, or any exception while reading the fields or starting the call, ends
 * in a server-error toast.
 */
package com.garvedor.android;

import android.widget.Toast;

import com.facebook.GraphRequest;
import com.garvedor.android.models.RegisterRequest;
import com.garvedor.android.rest.RestClient;
import com.garvedor.android.widgets.CountdownProgressDialog;

import org.json.JSONObject;

final class GraphRequestCallback implements GraphRequest.GraphJSONObjectCallback {
    final StartFacebookLoginCallback callback;

    GraphRequestCallback(StartFacebookLoginCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onCompleted(JSONObject object, com.facebook.GraphResponse response) {
        // A null object means the Graph call gave no user data; the response argument is not
        // inspected.
        if (object == null) {
            Toast.makeText(callback.activity, callback.activity.getString(R.string.server_error), Toast.LENGTH_LONG).show();
            return;
        }

        try {
            String facebookID = object.getString("id");
            String name = object.getString("name");

            // This request belongs to the activity's DeviceInfoCollector, so the id and name are
            // written into shared state that the register call then sends.
            RegisterRequest request = callback.activity.registrationHolder.request;
            request.facebookID = facebookID;
            request.name = name;

            // When the activity is finishing, no dialog is shown and the request is not sent.
            if (!callback.activity.isFinishing()) {
                final StartAfterActivity activity = callback.activity;
                final CountdownProgressDialog progressDialog = new CountdownProgressDialog(activity);
                progressDialog.setMessage(activity.getString(R.string.register_progress_message));
                progressDialog.setCancelable(false);
                progressDialog.show();

                RestClient.getApi(activity).register(request).enqueue(new RegisterCallback(activity, request, progressDialog));
            }

        } catch (Exception e) {
            Toast.makeText(callback.activity, callback.activity.getString(R.string.server_error), Toast.LENGTH_LONG).show();
        }
    }
}
