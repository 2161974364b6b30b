package com.garvedor.android.settings;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.garvedor.android.BaseThemedActivity;
import com.garvedor.android.NetworkChecker;
import com.garvedor.android.R;
import com.garvedor.android.StartActivity_;
import com.garvedor.android.classes.AppConfig;
import com.garvedor.android.classes.DisplayUtils;
import com.garvedor.android.classes.Preferences;
import com.garvedor.android.models.BasicResponse;
import com.garvedor.android.rest.ErrorHandler;
import com.garvedor.android.rest.RestClient;
import com.garvedor.android.widgets.preferences.PreferenceBase;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingsAboutActivity extends BaseThemedActivity {

    protected Toolbar toolbar;

    protected PreferenceBase versionPreference;

    protected PreferenceBase storeRatePreference;

    protected LinearLayout websiteButton, userAgreementButton, privacyPolicyButton, thirdPartyButton;

    protected Button closeAccountButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_about);

        setSupportActionBar(toolbar);
        final ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setTitle(R.string.settings_about);
        }

        versionPreference.setSummary("2.0.8");

        storeRatePreference.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rated: the call screen stops asking for it
                Preferences.putBoolean("rate", true);
                openLink("market://details?id=" + getPackageName());
            }
        });

        websiteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openLink(getString(R.string.website_url));
            }
        });

        userAgreementButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openLink(AppConfig.TERMS_URL);
            }
        });

        privacyPolicyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openLink(AppConfig.PRIVACY_POLICY_URL);
            }
        });

        thirdPartyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(SettingsAboutActivity.this)
                        .setTitle(R.string.third_party_title)
                        .setMessage(R.string.third_party_notices)
                        .setPositiveButton(R.string.ok, null)
                        .show();
            }
        });

        closeAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!new NetworkChecker(SettingsAboutActivity.this).isConnected()) {
                    Toast.makeText(SettingsAboutActivity.this, getString(R.string.connection_error), Toast.LENGTH_SHORT).show();
                    return;
                }

                new AlertDialog.Builder(SettingsAboutActivity.this)
                        .setMessage(R.string.close_account_question)
                        .setPositiveButton(getString(R.string.yes).toUpperCase(), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                closeAccount();
                            }
                        })
                        .setNegativeButton(getString(R.string.no).toUpperCase(), null)
                        .show();
            }
        });
    }

    final void openLink(String url) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    // close-account.php; once the server has let the account go, this device forgets it and starts over
    final void closeAccount() {
        RestClient.getApi(this).closeAccount(0, "", "").enqueue(new Callback<BasicResponse>() {
            @Override
            public void onResponse(Call<BasicResponse> call, Response<BasicResponse> response) {
                if (response.isSuccessful()) {
                    DisplayUtils.logout();
                    Intent intent = new Intent(SettingsAboutActivity.this, StartActivity_.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                } else if (ErrorHandler.handleError(getApplicationContext(), response) != null) {
                    Toast.makeText(SettingsAboutActivity.this, getString(R.string.error_text), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<BasicResponse> call, Throwable t) {
                ErrorHandler.handleFailure(getApplicationContext(), t);
            }
        });
    }

    @Override
    protected final String getScreenName() {
        return "Settings About";
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
}
