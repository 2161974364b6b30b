/*
 * Settings screen for call-related options. It installs the toolbar as the action bar with an up
 * arrow and a title, and watches one checkbox preference. Any toggle of that checkbox stores a
 * flag in Preferences recording that the contacts dialog setting was changed. The up arrow acts
 * like the back button.
 */
package com.garvedor.android.settings;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.garvedor.android.BaseThemedActivity;
import com.garvedor.android.R;
import com.garvedor.android.classes.Preferences;
import com.garvedor.android.widgets.preferences.CheckBoxPreferenceBase;

public class CallSettingsActivity extends BaseThemedActivity {

    protected Toolbar toolbar;

    protected CheckBoxPreferenceBase contactsPreference;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_call);

        setSupportActionBar(toolbar);
        final ActionBar supportActionBar = getSupportActionBar();
        // getSupportActionBar can return null, so the up arrow and title are set only when a bar
        // exists.
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setTitle(R.string.settings_call_search);

        }

        contactsPreference.setOnPreferenceChangeListener(new CheckBoxPreferenceBase.PreferenceChangeListener() {
            @Override
            public void onChanged(boolean enabled) {
                Preferences.putBoolean("dialog_for_contacts_changed",true);
            }
        });
    }

    @Override
    protected final String getScreenName() {
        return "Settings Call";
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Only the up arrow is consumed; any other item returns false, meaning it was not handled
        // here.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No items are added, but returning true still lets the menu be displayed.
        return true;
    }
}
