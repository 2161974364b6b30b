/*
 * Shared base for a setup step: subclasses bind the dialog, title, button, icon and contacts
 * checkbox views, then call setupListeners. setupListeners wires the checkbox and the continue
 * button, then starts the dialog's entrance animation. animateIn and resetDialog share the
 * animator field, so a reset can stop a running entrance and put the dialog back in its start pose
 * for a replay.
 */
package com.garvedor.android.setup;

import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvedor.android.PresentationActivity;
import com.garvedor.android.classes.AnalyticsHelper;
import com.garvedor.android.classes.Preferences;
import com.garvedor.android.widgets.preferences.CheckBoxPreferenceBase;

public class BaseStepFragment extends Fragment {
    protected LinearLayout dialog;
    protected TextView titleText;
    protected AppCompatButton continueButton;
    ViewPropertyAnimator animator;
    protected CheckBoxPreferenceBase dialogForContacts;
    protected ImageView phoneIcon;

    /**
     * Needs dialogForContacts and continueButton already bound, since both are dereferenced
     * without a null check; it ends by calling animateIn.
     */
    protected final void setupListeners() {
        dialogForContacts.setOnPreferenceChangeListener(new CheckBoxPreferenceBase.PreferenceChangeListener() {
            @Override
            public final void onChanged(boolean value) {
                // Records that the user changed the contacts option, whatever the new value is,
                // then logs the new value.
                Preferences.putBoolean("dialog_for_contacts_changed", true);
                AnalyticsHelper.trackEvent("Presentation SetContacts " + value);
            }
        }
        );
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ((PresentationActivity) getActivity()).selectPage(1);
            }
        });
        animateIn();
    }

    public final void animateIn() {
        if (dialog == null)
            return;
        // The dialog starts 250 px below its place and fully transparent. After a 700 ms delay it
        // slides up and fades in over 700 ms.
        dialog.setTranslationY(250);
        dialog.setAlpha(0);
        animator = dialog.animate().translationY(0).alpha(1).setStartDelay(700).setDuration(700);
    }

    /**
     * Cancels any running entrance first, then restores the 250 px, transparent start pose so the
     * next animateIn plays from the beginning. It does nothing while dialog is unbound.
     */
    public final void resetDialog() {
        if (dialog == null)
            return;
        if (animator != null)
            animator.cancel();
        dialog.setTranslationY(250);
        dialog.setAlpha(0);
    }
}
