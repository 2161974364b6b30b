/*
 * Runs phone-number verification in two steps: startVerification launches the Account Kit login
 * screen to get a phone token, and handleVerifyResult sends that token to the server once the
 * hosting activity forwards its activity results there. On a successful server reply the user
 * session is saved, the verified flag is set and the listener's onVerified is called. A missing
 * token, network failure, server error or failed save calls onVerifyFailed instead. The activity
 * and listener are kept in fields between the two calls, so startVerification must run first.
 */
package com.garvedor.android.classes;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.facebook.accountkit.AccountKitLoginResult;
import com.facebook.accountkit.ui.AccountKitActivity;
import com.facebook.accountkit.ui.AccountKitConfiguration;
import com.facebook.accountkit.ui.LoginType;
import com.garvedor.android.R;
import com.garvedor.android.database.SessionStore;
import com.garvedor.android.models.RegisterResult;
import com.garvedor.android.models.SessionData;
import com.garvedor.android.rest.ErrorHandler;
import com.garvedor.android.rest.RestClient;

public final class PhoneVerifier {
    /**
     * Set by startVerification and used later by the result callbacks for context, toasts and the
     * REST client.
     */
    Activity activity;
    VerifyListener listener;

    public final void startVerification(Activity activity, VerifyListener listener) {
        this.listener = listener;
        this.activity = activity;
        Intent intent = new Intent(activity, AccountKitActivity.class);
        AccountKitConfiguration.AccountKitConfigurationBuilder configurationBuilder = new AccountKitConfiguration.AccountKitConfigurationBuilder(LoginType.PHONE, AccountKitActivity.ResponseType.TOKEN);
        String configurationKey = AccountKitActivity.ACCOUNT_KIT_ACTIVITY_CONFIGURATION;
        // build the phone login configuration
        intent.putExtra(configurationKey,
                configurationBuilder.build());
        // Request code 1993 is the one handleVerifyResult checks for, so the two values must stay
        // equal.
        activity.startActivityForResult(intent, 1993);
    }

    /**
     * Results with other request codes are ignored without calling the listener, so the activity
     * can forward every result here.
     */
    public final void handleVerifyResult(int requestCode, Intent data) {
        if (requestCode == 1993) {
            // A cancelled or failed login may return no data or no token; both cases end in
            // onVerifyFailed.
            AccountKitLoginResult accountKitLoginResult = data == null ? null : data.<AccountKitLoginResult>getParcelableExtra(AccountKitLoginResult.RESULT_KEY);

            if (accountKitLoginResult != null && accountKitLoginResult.getAccessToken() != null) {
                RestClient.getApi(activity).verificationComplete(accountKitLoginResult.getAccessToken().getToken()).enqueue(new retrofit2.Callback<RegisterResult>() {
                    @Override
                    public void onFailure(retrofit2.Call<RegisterResult> call, Throwable t) {
                        ErrorHandler.handleFailure(activity.getApplicationContext(), t);
                        listener.onVerifyFailed();
                    }

                    @Override
                    public void onResponse(retrofit2.Call<RegisterResult> call, retrofit2.Response<RegisterResult> response) {
                        if (response.isSuccessful()) {
                            AnalyticsHelper.trackScreen("Verify Activity Complete");

                            // Only the user part of the reply is stored as the session.
                            SessionData sessionData = response.body().user;

                            try {
                                SessionStore sessionStore = SessionStore.getInstance(activity);
                                sessionStore.saveSession(sessionData);
                            } catch (Exception ex) {
                                // If storing the session throws, the user sees a server error and
                                // the verified flag is left unset.
                                Toast.makeText(activity, activity.getString(R.string.server_error), Toast.LENGTH_LONG).show();
                                listener.onVerifyFailed();
                                return;
                            }

                            // save registration state
                            com.garvedor.android.classes.Preferences.putBoolean("verified", true);

                            // navigate to next screen
                            listener.onVerified();
                        } else {
                            // A toast is shown only when the error handler returns non-null; the
                            // listener is told of the failure either way.
                            if (ErrorHandler.handleError(activity.getApplicationContext(), response) != null) {
                                Toast.makeText(activity, activity.getString(R.string.error_text), Toast.LENGTH_LONG).show();
                            }
                            listener.onVerifyFailed();
                        }
                    }
                });
            } else {
                listener.onVerifyFailed();
            }
        }
    }

    public interface VerifyListener {
        void onVerified();
        void onVerifyFailed();
    }
}
