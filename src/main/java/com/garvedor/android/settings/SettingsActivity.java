/*
 * Shows the settings menu, where each row opens its own settings screen. The exception is the
 * language row, which opens a single-choice dialog. Picking a language sends it to the server when
 * a network is available, applies it locally, reloads the contact cache and restarts the main
 * screen in a new task. onResume counts unmet device requirements and shows the issues row with
 * that count only when it is above zero. Back navigation either returns normally with a slide
 * animation or, when the launching intent carries THEME_CHANGED, relaunches the main screen
 * instead.
 */
package com.garvedor.android.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.telecom.TelecomManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvedor.android.BaseThemedActivity;
import com.garvedor.android.MainActivity_;
import com.garvedor.android.NetworkChecker;
import com.garvedor.android.R;
import com.garvedor.android.classes.DisplayUtils;
import com.garvedor.android.classes.Preferences;
import com.garvedor.android.classes.ThemeUtils;
import com.garvedor.android.database.ContactCache;
import com.garvedor.android.models.BasicResponse;
import com.garvedor.android.models.EditProfileRequest;
import com.garvedor.android.rest.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.Arrays;
import java.util.List;

public class SettingsActivity extends BaseThemedActivity {

    protected Toolbar toolbar;
    /**
     * These protected view fields are never assigned in this class, yet onCreate calls
     * setOnClickListener on every row and onResume writes to issuesRow and issuesCountView, so all
     * must be non-null before onCreate runs.
     */
    protected RelativeLayout callRow, issuesRow, soundRow, protectRow, themeRow, languageRow, aboutRow;
    protected TextView issuesCountView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setttings);

        setSupportActionBar(toolbar);
        final android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.settings);
        }

        callRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SettingsActivity.this, SettingsCallActivity_.class));
            }
        });

        issuesRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SettingsActivity.this, SettingsFeatureActivity_.class));
            }
        });

        soundRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SettingsActivity.this, SettingsSoundActivity_.class));
            }
        });

        protectRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SettingsActivity.this, SettingsProtectActivity_.class));
            }
        });

        themeRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SettingsActivity.this, SettingsThemeActivity_.class));
            }
        });
        languageRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finds the position of the saved language key, defaulting to "en", in
                // language_keys so the dialog opens with it preselected. For example, with keys
                // {"en","ru"} and a saved "ru", index becomes 1. If no key matches, index stays 0
                // and the first entry is preselected.
                String[] languages = getResources().getStringArray(R.array.language_keys);
                final List<String> list = Arrays.asList(languages);
                int index = 0, i = 0;
                for (String language : list) {
                    String appLang = Preferences.getString("language", "en");
                    if (appLang.equals(language)) {
                        index = i;
                    }
                    ++i;
                }
                android.support.v7.app.AlertDialog.Builder alert = new android.support.v7.app.AlertDialog.Builder(SettingsActivity.this);
                alert.setTitle(R.string.app_language);
                // These labels must line up one-to-one with language_keys, because the click
                // handler maps the tapped position straight back through list.get(which).
                final CharSequence[] items = getResources().getTextArray(R.array.language_options);
                final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        final String selectedLangKey = list.get(which);

                        // The server update happens only when a network is reported. Both
                        // callbacks below are empty, so a success or failure response changes
                        // nothing, and the local switch below runs either way.
                        if (new NetworkChecker(getApplicationContext()).isConnected()) {
                            // update language on server
                            RestClient.getApi(getApplicationContext()).editProfile(
                                new EditProfileRequest(
                                    "language",
                                    selectedLangKey
                                )
                            ).enqueue(new Callback<BasicResponse>() {
                                @Override
                                public void onResponse(Call<BasicResponse> call, Response<BasicResponse> response) {
                                }

                                @Override
                                public void onFailure(Call<BasicResponse> call, Throwable t) {
                                }
                            });
                        }

                        // switch language
                        DisplayUtils.setAppLanguage(SettingsActivity.this, selectedLangKey);
                        // Runs after the language is applied, so any cached contact data is
                        // rebuilt after the switch.
                        ContactCache.reload();

                        final Intent intent = new Intent(SettingsActivity.this, MainActivity_.class);
                        // CLEAR_TOP together with NEW_TASK starts the main screen with the chosen
                        // language, clearing the activities above an existing main screen in the
                        // task. The current screen is finished first, so back does not return to
                        // it.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        finish();
                        startActivity(intent);
                    }
                };
                // The position found by the loop above is passed to the dialog here.
                alert.setSingleChoiceItems(items, index, listener);
                alert.create().show();
            }
        });

        aboutRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SettingsActivity.this, SettingsAboutActivity_.class));
            }
        });
    }

    @Override
    protected final String getScreenName() {
        return "Settings";
    }

    /**
     * Returns true without inflating any menu items, so the toolbar shows only the up arrow.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        switch (id) {
            // The up arrow goes through onBackPressed, so the THEME_CHANGED check below also
            // covers it.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // The extra defaults to false, so an intent without it takes the ordinary back path.
        if (null != getIntent() && getIntent().getBooleanExtra("THEME_CHANGED", false)) {
            final Intent intent = new Intent(this, MainActivity_.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            finish();
            startActivity(intent);
        } else {
            super.onBackPressed();
            // The slide animation is set after super.onBackPressed, so it applies to the
            // transition that call starts.
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each check adds at most one, so the count ranges from 0 to 3. For example, on Android N
        // or later with overlay drawing denied and another app as default dialer, the count is 2.
        int issues = 0;
        // The permission check runs only on Android 5.1 (LOLLIPOP_MR1) and above, and overlay
        // drawing only on 6.0 (M) and above. Older devices never count those issues.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1 && !DisplayUtils.hasPermissions(this)) {
            issues++;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !DisplayUtils.canDrawOverlays(this)) {
            issues++;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                // getDefaultDialerPackage returns null when no dialer is the default, which
                // counts as an issue. A failed lookup adds none.
                TelecomManager telecomService = (TelecomManager) getSystemService(Context.TELECOM_SERVICE);

                if (!getPackageName().equals(telecomService.getDefaultDialerPackage())) {
                    // non-default dialer
                    issues++;
                }
            } catch (Exception ignored) {
            }
        }

        // The row is fully hidden (GONE) at zero, and the count is recomputed each time the screen
        // resumes.
        if (issues > 0) {
            issuesRow.setVisibility(View.VISIBLE);
            issuesCountView.setText(String.valueOf(issues));
            issuesCountView.setTextColor(ThemeUtils.getTextColor(this));
        } else {
            issuesRow.setVisibility(View.GONE);
        }
    }
}
