/*
 * Drives a bottom tab bar with contacts, phone and ringtones tabs plus a central dialpad button.
 * setActiveTab is the main entry point: it records the current tab, greys the tabs through
 * resetTabColors, tints the chosen one, and moves the dialpad button between hidden, normal and
 * large scales via setDialpadIconState. setDialpadIconType separately swaps the button between a
 * dialpad icon and a call icon and crossfades its background. None of the view fields are assigned
 * by the constructors, so they must be set before any of these methods run.
 */
package com.garvedor.android.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvedor.android.R;
import com.garvedor.android.classes.ThemeUtils;

public class DialpadTabBar extends LinearLayout {

    protected LinearLayout ringtonesTab;
    protected LinearLayout dialpadOverlay;
    protected LinearLayout contactsTab;
    protected LinearLayout dialpadButton;
    protected LinearLayout dialpadBackground;
    protected ImageView dialpadIcon;
    protected ImageView contactsIcon;
    protected TextView contactsLabel;
    protected ImageView ringtonesIcon;
    protected TextView ringtonesLabel;
    protected ImageView phoneIcon;
    protected TextView phoneLabel;

    TabListener listener;
    /**
     * Mirrors the last type passed to setDialpadIconType; it is not read back from the drawable.
     */
    DialpadIconType dialpadIconType = DialpadIconType.DIALPAD;

    private TabType currentTab = TabType.PHONE;
    private DialpadState dialpadState = DialpadState.HIDDEN;

    /**
     * Each state animates both axes over 150 ms and sets the overlay alpha at once. HIDDEN
     * disables clicks and makes the overlay fully opaque; NORMAL and LARGE re-enable clicks and
     * make the overlay fully transparent.
     */
    public void setDialpadIconState(DialpadState state) {

        if (state == DialpadState.HIDDEN) {
            dialpadButton.setClickable(false);

            // The current scale is checked first, so a call for a state the button is already in
            // starts no new animation; for example, NORMAL while the scale is already 0.9 changes
            // nothing visible.
            if (dialpadButton.getScaleX() > 0) {
                //Animate image over to hidden
                dialpadButton.animate().setDuration(150).scaleX(0).scaleY(0);
            }

            dialpadOverlay.setAlpha(1.0f);
        } else if (state == DialpadState.NORMAL) {

            dialpadButton.setClickable(true);

            if (dialpadButton.getScaleX() != 0.9f) {
                //Animate image over to normal
                dialpadButton.animate().setDuration(150).scaleX(0.9f).scaleY(0.9f);
            }

            dialpadOverlay.setAlpha(0.0f);
        } else if (state == DialpadState.LARGE) {

            dialpadButton.setClickable(true);

            if (dialpadButton.getScaleX() < 1) {
                //Animate image over to large
                dialpadButton.animate().setDuration(150).scaleX(1.0f).scaleY(1.0f);
            }

            dialpadOverlay.setAlpha(0.0f);
        }
    }

    public void setDialpadIconType(DialpadIconType type) {

        // The background must be a TransitionDrawable, or this cast fails; CALL runs the
        // transition forward to its second layer and any other type reverses it, each over 150 ms.
        TransitionDrawable drawable = (TransitionDrawable)dialpadBackground.getBackground();

        if (type == DialpadIconType.CALL) {

            drawable.startTransition(150);

            dialpadIcon.setImageDrawable(getContext().getResources().getDrawable(R.drawable.icon_call_white));
        } else {

            drawable.reverseTransition(150);

            // The dialpad icon is resolved from the current theme's icon_dialpad attribute, so it
            // follows the active theme instead of a fixed drawable.
            TypedValue value = new TypedValue();
            getContext().getTheme().resolveAttribute(R.attr.icon_dialpad, value, true);
            dialpadIcon.setImageResource(value.resourceId);
        }

        dialpadIconType = type;
    }

    /**
     * This overloads, rather than overrides, View.setOnClickListener because the parameter type
     * differs; a plain View listener still goes through the inherited method.
     */
    public void setOnClickListener(TabListener listener) {
        this.listener = listener;
    }

    /**
     * Any value other than CONTACTS or PHONE, null included, falls into the ringtones branch.
     */
    public void setActiveTab(TabType tab) {
        if (tab == TabType.CONTACTS) {

            //If we were on the phone tab, close the dialpad
            if (currentTab == TabType.PHONE)
                setDialpadIconState(DialpadState.HIDDEN);

            currentTab = TabType.CONTACTS;
            // Both tabs are greyed first, so only the tab tinted just below stays highlighted.
            resetTabColors();

            Drawable drawable = contactsIcon.getDrawable();

            // The yellow theme uses a fixed dark grey for the active tab; other themes take the
            // colour resource from ThemeUtils.getThemeColor.
            if (ThemeUtils.isYellowTheme()) {
                drawable.setColorFilter(Color.parseColor("#262626"), PorterDuff.Mode.SRC_IN);
                contactsLabel.setTextColor(Color.parseColor("#262626"));
            } else {
                drawable.setColorFilter(getResources().getColor(ThemeUtils.getThemeColor(getContext())), PorterDuff.Mode.SRC_IN);
                contactsLabel.setTextColor(getResources().getColor(ThemeUtils.getThemeColor(getContext())));
            }

        } else if (tab == TabType.PHONE) {

            currentTab = TabType.PHONE;
            resetTabColors();
            // Nothing is tinted for the phone tab here; it is marked only by clearing the overlay
            // and showing the dialpad button at normal scale.
            dialpadOverlay.setAlpha(0.0f);

            setDialpadIconState(DialpadState.NORMAL);

        } else {

            // As in the contacts branch, the dialpad button hides only when coming from the phone
            // tab; moving between contacts and ringtones leaves it alone.
            if (currentTab == TabType.PHONE)
                setDialpadIconState(DialpadState.HIDDEN);

            currentTab = TabType.RINGTONES;
            resetTabColors();

            Drawable drawable = ringtonesIcon.getDrawable();

            if (ThemeUtils.isYellowTheme()) {
                drawable.setColorFilter(Color.parseColor("#262626"), PorterDuff.Mode.SRC_IN);
                ringtonesLabel.setTextColor(Color.parseColor("#262626"));
            } else {
                drawable.setColorFilter(getResources().getColor(ThemeUtils.getThemeColor(getContext())), PorterDuff.Mode.SRC_IN);
                ringtonesLabel.setTextColor(getResources().getColor(ThemeUtils.getThemeColor(getContext())));
            }

        }
    }

    /**
     * Applies the inactive grey to the contacts and ringtones labels and icons only; the phone
     * views are never touched.
     */
    private void resetTabColors() {
        contactsLabel.setTextColor(Color.parseColor("#a8a8a8"));
        ringtonesLabel.setTextColor(Color.parseColor("#a8a8a8"));

        contactsIcon.getDrawable().setColorFilter(Color.parseColor("#a8a8a8"), PorterDuff.Mode.SRC_IN);
        ringtonesIcon.getDrawable().setColorFilter(Color.parseColor("#a8a8a8"), PorterDuff.Mode.SRC_IN);
    }

    public DialpadTabBar(Context context) {
        super(context);
    }

    public DialpadTabBar(Context context, AttributeSet atts) {
        super(context, atts);
    }

    public DialpadTabBar(Context context, AttributeSet atts, int style) {
        super(context, atts, style);
    }

    public interface TabListener {
        void onContactsClicked();
        void onRingtonesClicked();
        void onPhoneClicked();

        void onDialpadClicked();
        void onCallClicked();
    }

    public enum TabType {
        CONTACTS,
        PHONE,
        RINGTONES
    }

    public enum DialpadIconType {
        DIALPAD,
        CALL
    }

    public enum DialpadState {
        HIDDEN,
        NORMAL,
        LARGE
    }
}
