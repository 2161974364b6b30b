/*
 * Lets the user pick a color theme from a row of options. The options are held in three parallel
 * lists of layouts, backgrounds and check marks, and each layout's tag is the theme name stored
 * under the "theme" preference, which defaults to "Yellow". A click stores the tag, moves the
 * highlight and check mark from the previous selection to the clicked one, and recolors the
 * toolbar and status bar in place through applyTheme. If a theme was chosen, leaving the screen
 * restarts the settings screen instead of simply going back.
 */
package com.garvedor.android.settings;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.garvedor.android.BaseThemedActivity;
import com.garvedor.android.R;
import com.garvedor.android.classes.AnalyticsHelper;
import com.garvedor.android.classes.DisplayUtils;
import com.garvedor.android.classes.Preferences;
import com.garvedor.android.classes.ThemeUtils;

import java.util.List;

public class ThemeSettingsActivity extends BaseThemedActivity {

    protected Toolbar toolbar;

    /**
     * The three lists are parallel: index i in each belongs to the same theme option, so they need
     * the same size and order.
     */
    protected List<RelativeLayout> themeLayouts;

    protected List<LinearLayout> themeBackgrounds;

    protected List<ImageView> themeChecks;

    /**
     * The background and check mark of the option currently marked. onCreate sets them when a tag
     * matches the saved theme, and every click updates them.
     */
    LinearLayout selectedBackground;
    ImageView selectedCheck;

    private ActionBar actionBar;
    boolean themeChanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_theme);

        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        if(actionBar != null){
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.settings_theme);
        }

        for (int i = 0; i < themeLayouts.size(); i++) {
            final int index = i;
            // Tags are matched to the saved name with a case-sensitive equals. The drawable name
            // uses the lower-cased theme, so "Yellow" gives background_colored_oval_yellow.
            if(themeLayouts.get(i).getTag().equals(Preferences.getString("theme", "Yellow"))){
                themeChecks.get(i).setVisibility(View.VISIBLE);
                themeBackgrounds.get(i).setBackgroundResource(DisplayUtils.getDrawableId(this, "background_colored_oval_" + Preferences.getString("theme", "Yellow").toLowerCase()));

                selectedBackground = themeBackgrounds.get(i);
                selectedCheck = themeChecks.get(i);
            }

            themeLayouts.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    themeChanged = true;

                    // Stored first because the drawable lookup below reads the theme back from
                    // Preferences.
                    Preferences.putString("theme", (String) view.getTag());

                    // The previous option is reset before the new one is marked. Clicking the
                    // option that is already selected resets and re-marks the same views, so it
                    // ends up selected.
                    selectedBackground.setBackgroundResource(R.drawable.circle_unchecked);
                    selectedCheck.setVisibility(View.INVISIBLE);

                    themeChecks.get(index).setVisibility(View.VISIBLE);
                    themeBackgrounds.get(index).setBackgroundResource(DisplayUtils.getDrawableId(ThemeSettingsActivity.this, "background_colored_oval_" + Preferences.getString("theme", "Yellow").toLowerCase()));

                    selectedBackground = themeBackgrounds.get(index);
                    selectedCheck = themeChecks.get(index);

                    applyTheme();
                }
            });
        }

        // Runs once at start so the toolbar and status bar match the saved theme before any click.
        applyTheme();

    }

    final void applyTheme() {

        toolbar.setBackgroundResource(ThemeUtils.getThemeColor(this));
        toolbar.setTitleTextColor(ThemeUtils.getTextColor(this));
        // The yellow theme gets the dark back icon; every other theme gets the light one.
        toolbar.setNavigationIcon(ThemeUtils.isYellowTheme() ? R.drawable.back_button_dark : R.drawable.back_button_light);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setStatusBarColor exists only from API 21, so older devices keep their status bar
            // color.
            getWindow().setStatusBarColor(getResources().getColor(ThemeUtils.getThemeDarkColor(this)));
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == android.R.id.home) {
            // This calls the overridden onBackPressed, so the up arrow also triggers the restart
            // after a theme change.
            onBackPressed();
            return true;
        }

        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public void onBackPressed() {

        // Once any option has been clicked, back finishes this screen and starts the settings
        // activity with NEW_TASK and CLEAR_TOP, plus a THEME_CHANGED extra. CLEAR_TOP removes any
        // activities above an existing settings instance in the task. If no theme was clicked,
        // normal back handling runs.
        if(this.themeChanged){
            AnalyticsHelper.trackScreen("THEME " + Preferences.getString("theme", "YELLOW"));

            // Restart the settings screen so the new theme is applied
            Intent mainIntent = new Intent(ThemeSettingsActivity.this, SetttingsActivity_.class);
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mainIntent.putExtra("THEME_CHANGED", true);
            finish();

            startActivity(mainIntent);
        }
        else{
            super.onBackPressed();
        }
    }

    @Override
    protected final String getScreenName() {
        return "Settings Theme";
    }
}
