/*
 * Setup step that toggles spam protection. setupListeners wires the continue button to page 2 of
 * the host activity, and it redraws the header whenever the spamProtect checkbox changes.
 * updateSpamState is the one place that maps the stored "spam_protect" flag to the title colour,
 * header background, signal visibility and guard icon. It also runs once during setup, so the
 * first frame matches the stored value.
 */
package com.garvedor.android.setup;

import android.graphics.Color;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvedor.android.PresentationActivity;
import com.garvedor.android.R;
import com.garvedor.android.classes.AnalyticsHelper;
import com.garvedor.android.classes.Preferences;
import com.garvedor.android.widgets.preferences.CheckBoxPreferenceBase;

public class SpamProtectFragment extends Fragment {
    protected RelativeLayout header;
    protected ImageView icon;
    protected AppCompatButton continueButton;
    protected CheckBoxPreferenceBase spamProtect;
    protected ImageView signal;
    protected TextView title;

    protected final void setupListeners() {
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ((PresentationActivity) getActivity()).selectPage(2);
            }
        });
        spamProtect.setOnPreferenceChangeListener(new CheckBoxPreferenceBase.PreferenceChangeListener() {
            @Override
            public final void onChanged(boolean value) {
                // Redraws from the stored preference rather than from the value argument, then
                // logs the new state.
                updateSpamState();
                AnalyticsHelper.trackEvent("Presentation SetSpam " + value);
            }
        });
        updateSpamState();
    }

    /**
     * The flag defaults to true, so a user who never touched the checkbox sees the active look.
     * Each branch picks the icon, and it is set once at the end.
     */
    final void updateSpamState() {
        int iconResource;
        if (Preferences.getBoolean("spam_protect", true)) {
            this.title.setTextColor(Color.WHITE);
            this.header.setBackgroundResource(R.drawable.guard_active_bg);
            this.signal.setVisibility(View.VISIBLE);
            // Context.getDrawable exists only from API 21 (LOLLIPOP). Older devices get the static
            // signal image instead of the animated one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                AnimatedVectorDrawable animatedVectorDrawable = (AnimatedVectorDrawable) getContext().getDrawable(R.drawable.signals_white_animated);
                this.signal.setImageDrawable(animatedVectorDrawable);
                animatedVectorDrawable.start();
            } else {
                this.signal.setImageResource(R.drawable.signals_white);
            }
            iconResource = R.drawable.guard_active;
        } else {
            // This is the same #262626 grey used for selected text in the theme step.
            this.title.setTextColor(Color.parseColor("#262626"));
            this.header.setBackgroundResource(R.drawable.guard_deactive_bg);
            // GONE rather than INVISIBLE, so the hidden signal also gives up its layout space.
            this.signal.setVisibility(View.GONE);
            iconResource = R.drawable.guard_deactive;
        }
        this.icon.setImageResource(iconResource);
    }
}
