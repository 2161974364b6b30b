/*
 * Shows up to three shortcuts to system settings: notification listener access, battery
 * optimization exemption and default dialer. An item is shown only when the running API level
 * supports it and the app does not have it yet. onResume calls updateVisibility, which hides every
 * item and re-shows the ones still missing. When none are left, the activity finishes itself, so
 * coming back from a system screen after granting the last one closes this screen. Each click
 * handler opens the matching system screen, and a failed launch is only logged.
 */
package com.garvedor.android.settings;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.telecom.TelecomManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.garvedor.android.BaseThemedActivity;
import com.garvedor.android.R;
import com.garvedor.android.classes.DisplayUtils;
import com.garvedor.android.widgets.preferences.PreferenceBase;

public class FeatureSettingsActivity extends BaseThemedActivity {

    protected Toolbar toolbar;


    protected PreferenceBase batteryOptimizationItem;

    protected PreferenceBase notificationAccessItem;

    protected PreferenceBase defaultDialerItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_feature);

        setSupportActionBar(toolbar);
        final ActionBar supportActionBar = getSupportActionBar();

        if(supportActionBar != null){
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setTitle(R.string.settings_features);
        }

        notificationAccessItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The toast is built and shown before the launch, so it still appears if the
                    // launch then throws ActivityNotFoundException.
                    String message = getString(R.string.notification_toast, getString(R.string.app_name));
                    Toast.makeText(FeatureSettingsActivity.this, message, Toast.LENGTH_LONG).show();

                    Intent intent;
                    intent = new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
                    startActivity(intent);
                }
                catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }

            }
        });


        batteryOptimizationItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                    // The data URI has the form "package:" plus this app's package name, so the
                    // system dialog asks about this app only.
                    intent.setData(Uri.parse("package:" + getApplication().getPackageName()));
                    // Launched for result with request code 6666; whatever the user chooses,
                    // returning here runs onResume and re-evaluates which items are visible.
                    startActivityForResult(intent, 6666);
                }
                catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }

            }
        });

        defaultDialerItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Below API 24 the click does nothing; updateVisibility never shows this item
                // there either.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    try {
                        TelecomManager telecomManager = (TelecomManager) getSystemService(Context.TELECOM_SERVICE);
                        String packageName = getPackageName();
                        // The change request is sent only when another package is the default
                        // dialer. Any exception, including one from a null TelecomManager, is
                        // caught and logged.
                        if (!packageName.equals(telecomManager.getDefaultDialerPackage())) {
                            Intent intent = new Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER);
                            intent.putExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME, getPackageName());
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    protected final String getScreenName() {
        return "Settings Feature";
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateVisibility();
    }

    /**
     * Recomputes which shortcuts are shown and closes the screen when none apply. It is called on
     * every resume, so it must stay cheap and free of side effects other than visibility and
     * finish.
     */
    private void updateVisibility(){

        // Everything is hidden first, so the checks below only need to turn items on, and an item
        // granted since the last pass stays hidden.
        batteryOptimizationItem.setVisibility(View.GONE);
        notificationAccessItem.setVisibility(View.GONE);
        defaultDialerItem.setVisibility(View.GONE);


        // Notification access is offered from API 22 and only while DisplayUtils reports it is not
        // granted.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1){
            if(!DisplayUtils.isNotificationAccessGranted(this))
                // Notification Access
                notificationAccessItem.setVisibility(View.VISIBLE);
        }

        // The battery exemption request exists from API 23, so the item is not shown on older
        // devices.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if(!DisplayUtils.isIgnoringBatteryOptimizations(this))
                // Battery Optimize
                batteryOptimizationItem.setVisibility(View.VISIBLE);
        }

        // Any failure while looking up the default dialer is swallowed, which leaves the dialer
        // item hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                TelecomManager telecomManager = (TelecomManager) getSystemService(Context.TELECOM_SERVICE);
                String packageName = getPackageName();
                if (!packageName.equals(telecomManager.getDefaultDialerPackage())) {
                    // Default Dialer
                    defaultDialerItem.setVisibility(View.VISIBLE);
                }
            }
            catch (Exception e) {
            }
        }


        // All Done
        if (batteryOptimizationItem.getVisibility() == View.GONE &&
                notificationAccessItem.getVisibility() == View.GONE &&
                defaultDialerItem.getVisibility() == View.GONE ) {

            // Example: the user returns from the battery dialog having allowed it, and
            // notification access is granted and this app is the default dialer, so all three stay
            // hidden and the activity finishes.
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Package-private entry point that runs the same visibility pass, so calling it can also
     * finish the activity.
     */
    final void refreshFeatures() {
        updateVisibility();
    }
}
