/*
 * Sound settings screen with a single preference that opens the ringtone picker. The toolbar
 * becomes the action bar with an up arrow and a title, and the up arrow acts like the back button.
 */
package com.garvedor.android.settings;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.garvedor.android.BaseThemedActivity;
import com.garvedor.android.R;
import com.garvedor.android.RingtonePickerActivity_;
import com.garvedor.android.widgets.preferences.PreferenceBase;

public class SoundSettingsActivity extends BaseThemedActivity {

    protected Toolbar toolbar;

    protected PreferenceBase ringtoneItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_sound);

        setSupportActionBar(toolbar);
        final ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setTitle(R.string.settings_sounds);
        }

        // Opens the picker as a plain activity, with no result expected back here.
        ringtoneItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SoundSettingsActivity.this, RingtonePickerActivity_.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected final String getScreenName() {
        return "Settings Sound";
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Only the up arrow is consumed; other items return false as unhandled.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No items are added; returning true still lets the menu be displayed.
        return true;
    }
}
