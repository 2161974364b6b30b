package com.garvedor.android.classes;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.facebook.accountkit.ui.AccountKitActivity;
import com.facebook.accountkit.ui.ac;
import com.facebook.accountkit.ui.am;
import com.facebook.accountkit.ui.as;
import com.facebook.accountkit.ui.au;
import com.garvedor.android.R;
import com.garvedor.android.database.SessionStore;
import com.garvedor.android.models.RegisterResult;
import com.garvedor.android.models.SessionData;
import com.garvedor.android.rest.ErrorHandler;
import com.garvedor.android.rest.RestClient;

public final class PhoneVerifier {
    Activity activity;
    VerifyListener listener;

    public final void startVerification(Activity activity, VerifyListener listener) {
        this.listener = listener;
        this.activity = activity;
        Intent intent = new Intent(activity, AccountKitActivity.class);
        com.facebook.accountkit.ui.a_2.a_3 configurationBuilder = new com.facebook.accountkit.ui.a_2.a_3(ac.PHONE, AccountKitActivity.a_2.TOKEN);
        String configurationKey = AccountKitActivity.l_4;
        // build the phone login configuration
        if (configurationBuilder.a == null) {
            configurationBuilder.a = new as(configurationBuilder.m);
        } else if (configurationBuilder.m != -1 && configurationBuilder.a instanceof am) {
            ((au) configurationBuilder.a).a(configurationBuilder.m);
        }
        if (configurationBuilder.a instanceof com.facebook.accountkit.ui.g) {
            configurationBuilder.a = new com.facebook.accountkit.ui.h((com.facebook.accountkit.ui.g) configurationBuilder.a, configurationBuilder.m);
        }
        intent.putExtra(configurationKey,
                new com.facebook.accountkit.ui.a_2((au) configurationBuilder.a, configurationBuilder.b, configurationBuilder.c,
                        configurationBuilder.d, configurationBuilder.e, configurationBuilder.f, configurationBuilder.g,
                        configurationBuilder.h, configurationBuilder.i, configurationBuilder.j, configurationBuilder.k,
                        configurationBuilder.l, (byte) 0));
        activity.startActivityForResult(intent, 1993);
    }

    public final void handleVerifyResult(int requestCode, Intent data) {
        if (requestCode == 1993) {
            com.facebook.accountkit.f accountKitLoginResult = data.getParcelableExtra("account_kit_log_in_result");

            if (accountKitLoginResult.a() != null) {
                RestClient.getApi(activity).verificationComplete(accountKitLoginResult.a().d).a(new d.d_2<RegisterResult>() {
                    @Override
                    public void a(d.b_2<RegisterResult> call, Throwable t) {
                        ErrorHandler.handleFailure(activity.getApplicationContext(), t);
                        listener.onVerifyFailed();
                    }

                    @Override
                    public void a(d.b_2<RegisterResult> call, d.l<RegisterResult> response) {
                        if (response.a.a()) {
                            AnalyticsHelper.trackScreen("Verify Activity Complete");

                            SessionData sessionData = response.b.user;

                            try {
                                SessionStore sessionStore = SessionStore.getInstance(activity);
                                sessionStore.saveSession(sessionData);
                            } catch (Exception ex) {
                                Toast.makeText(activity, activity.getString(R.string.server_error), Toast.LENGTH_LONG).show();
                                return;
                            }

                            // save registration state
                            com.garvedor.android.classes.Preferences.putBoolean("verified", true);

                            // navigate to next screen
                            listener.onVerified();
                        } else {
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
