/*
 * Handles the server's answer to a register request. On success it saves the returned session,
 * stores the register, device and country IDs in preferences, and starts InitializeService. It
 * then swaps the progress dialog for a wait dialog and runs phone verification. Either
 * verification outcome opens MainActivity_ and finishes the start screen. On an error response or
 * a network failure it closes the progress dialog and reports the error.
 */
package com.garvedor.android;

import android.content.Intent;
import android.widget.Toast;

import com.garvedor.android.classes.DisplayUtils;
import com.garvedor.android.classes.PhoneVerifier;
import com.garvedor.android.classes.Preferences;
import com.garvedor.android.models.RegisterRequest;
import com.garvedor.android.models.RegisterResult;
import com.garvedor.android.models.SessionData;
import com.garvedor.android.rest.APIError;
import com.garvedor.android.rest.ErrorHandler;
import com.garvedor.android.database.SessionStore;
import com.garvedor.android.widgets.CountdownProgressDialog;

final class RegisterCallback implements retrofit2.Callback<RegisterResult> {
    final StartAfterActivity activity;
    final RegisterRequest request;
    /**
     * Opened by GraphRequestCallback before the call was queued; each branch below dismisses it.
     */
    final CountdownProgressDialog progressDialog;

    RegisterCallback(StartAfterActivity activity, RegisterRequest request, CountdownProgressDialog progressDialog) {
        this.activity = activity;
        this.request = request;
        this.progressDialog = progressDialog;
    }

    @Override
    public final void onResponse(retrofit2.Call<RegisterResult> call, retrofit2.Response<RegisterResult> response) {
        if (response.isSuccessful()) {
            RegisterResult result = response.body();

            SessionData user = result.user;

            try {
                // If the session cannot be stored, registration stops here: no preferences are
                // written and the service is not started.
                SessionStore.getInstance(activity).saveSession(user);

            } catch (Exception e) {
                progressDialog.dismiss();
                Toast.makeText(activity, activity.getString(R.string.server_error), Toast.LENGTH_LONG).show();
                return;
            }

            DisplayUtils.onRegistered();

            // Only registerID comes from the server's answer; deviceID and countryCode are taken
            // from the request that was sent.
            Preferences.putString("registerID", result.registerID);
            Preferences.putString("deviceID", request.deviceID);
            Preferences.putString("countryCode", request.countryCode);

            Intent initializeIntent = new Intent(activity.getApplicationContext(), InitializeService.class);
            activity.startService(initializeIntent);

            // The progress dialog closes only after the service has been started. A new wait
            // dialog, also not cancelable, then covers phone verification.
            progressDialog.dismiss();

            final CountdownProgressDialog waitDialog = new CountdownProgressDialog(activity);
            waitDialog.setMessage(activity.getString(R.string.please_wait));
            waitDialog.setCancelable(false);
            waitDialog.show();

            // The verifier is kept on the activity so that its onActivityResult can pass activity
            // results to handleVerifyResult.
            activity.phoneVerifier = new PhoneVerifier();
            activity.phoneVerifier.startVerification(activity, new PhoneVerifier.VerifyListener() {
                @Override
                public void onVerified() {
                    waitDialog.dismiss();

                    Intent intent = new Intent(activity, MainActivity_.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                    activity.finish();
                }

                @Override
                public void onVerifyFailed() {
                    waitDialog.dismiss();

                    Intent intent = new Intent(activity, MainActivity_.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                    activity.finish();
                }
            });

        } else {
            progressDialog.dismiss();

            APIError error = ErrorHandler.handleError(activity.getApplicationContext(), response);

            // When handleError returns null, no toast is shown; the dialog has already been
            // closed.
            if (error == null)
                return;

            // Status 420 gets its own register-limit message; every other status shows the generic
            // error text.
            if (error.statusCode == 420)
                Toast.makeText(activity, activity.getString(R.string.register_limit_error), Toast.LENGTH_LONG).show();
            else
                Toast.makeText(activity, activity.getString(R.string.error_text), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public final void onFailure(retrofit2.Call<RegisterResult> call, Throwable error) {
        progressDialog.dismiss();

        // Reporting the failure is left to ErrorHandler; no toast is shown here.
        ErrorHandler.handleFailure(activity.getApplicationContext(), error);
    }
}
