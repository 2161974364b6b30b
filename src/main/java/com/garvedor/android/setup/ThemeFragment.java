/*
 * Last setup step, where the user picks a colour theme. tabs, themeButtons, checkMarks and labels
 * are parallel lists indexed the same way, and each tab's tag holds a theme name.
 * setupThemeButtons highlights the tab whose tag matches the stored "theme" value and remembers it
 * in selectedIndex. It also gives each tab a click handler that moves the highlight, stores the
 * new theme and restyles the header, title and container preview. The continue button then leaves
 * setup for the main activity.
 */
package com.garvedor.android.setup;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvedor.android.MainActivity_;
import com.garvedor.android.R;
import com.garvedor.android.classes.AnalyticsHelper;
import com.garvedor.android.classes.DisplayUtils;
import com.garvedor.android.classes.Preferences;
import com.garvedor.android.classes.ThemeUtils;

import java.util.List;

public class ThemeFragment extends Fragment {
    /**
     * Index of the highlighted tab. It stays 0 if no tag matches the stored theme.
     */
    int selectedIndex;
    protected AppCompatButton continueButton;
    protected RelativeLayout header;
    protected List<LinearLayout> tabs;
    protected TextView title;
    protected List<ImageView> checkMarks;
    protected List<TextView> labels;
    protected List<LinearLayout> themeButtons;
    protected LinearLayout container;

    protected final void setupThemeButtons() {
        for (int i = 0; i < this.tabs.size(); i++) {
            // Effectively final copy of i for the click handler, since the anonymous class cannot
            // capture the changing loop variable.
            int position = i;
            // Every tab needs a non-null tag. The stored theme defaults to "Yellow".
            if (tabs.get(i).getTag().equals(Preferences.getString("theme", "Yellow"))) {
                this.selectedIndex = i;
                themeButtons.get(position).setBackgroundResource(R.drawable.theme_selector);
                checkMarks.get(position).setVisibility(View.VISIBLE);
                this.labels.get(position).setTextColor(Color.parseColor("#262626"));
            } else {
                themeButtons.get(position).setBackgroundResource(0);
                checkMarks.get(position).setVisibility(View.INVISIBLE);
                // The same #262626 grey with an 80 alpha prefix, which dims the unselected labels.
                labels.get(position).setTextColor(Color.parseColor("#80262626"));
            }
            tabs.get(position).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // Clears the old highlight before drawing the new one, so only one tab shows
                    // as selected, even when the same tab is clicked again.
                    themeButtons.get(selectedIndex).setBackgroundResource(0);
                    checkMarks.get(selectedIndex).setVisibility(View.INVISIBLE);
                    labels.get(selectedIndex).setTextColor(Color.parseColor("#80262626"));
                    themeButtons.get(position).setBackgroundResource(R.drawable.theme_selector);
                    checkMarks.get(position).setVisibility(View.VISIBLE);
                    labels.get(position).setTextColor(Color.parseColor("#262626"));
                    selectedIndex = position;
                    String tag = (String) view.getTag();
                    Preferences.putString("theme", tag);
                    AnalyticsHelper.trackEvent("Presentation SetTheme " + tag);
                    // The header drawable is looked up by name from the lowercased theme. For
                    // example, "Yellow" gives popup_header_yellow.
                    header.setBackgroundResource(DisplayUtils.getDrawableId(getContext(), "popup_header_" + org.apache.commons.lang3.StringUtils.lowerCase(Preferences.getString("theme", "Yellow"))));
                    title.setTextColor(ThemeUtils.getTextColor(getContext()));
                    container.setBackgroundResource(ThemeUtils.isYellowTheme() ? R.drawable.phone_search_dark : R.drawable.phone_search_light);
                }
            });
        }
        this.continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                AnalyticsHelper.trackScreen("THEME " + Preferences.getString("theme", "YELLOW"));
                Intent intent = new Intent(ThemeFragment.this.getContext(), MainActivity_.class);
                // These flags start MainActivity_ in a new task and clear any activities above it.
                // The host activity is finished before the start call.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("battery_optimization", true);
                ThemeFragment.this.getActivity().finish();
                ThemeFragment.this.startActivity(intent);
            }
        });
    }
}
