/*
 * Binds the tab bar's child views and click handling once its layout is in place. Each constructor
 * registers this view with its own notifier. The first onFinishInflate inflates the menu layout
 * into the view and fires that notifier, which calls onViewChanged. onViewChanged looks up the
 * inherited view fields and attaches click listeners that forward taps to the bar's listener.
 * Registration must therefore happen in the constructor, before inflation completes.
 */
package com.garvedor.android.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.garvedor.android.R;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MenuView_ extends DialpadTabBar implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ =
        new OnViewChangedNotifier();
    /**
     * Guards onFinishInflate so the layout is inflated and bound only on its first call; a second
     * call would inflate the menu views into this view again.
     */
    private boolean alreadyInflated_ = false;

    public MenuView_(Context context) {
        super(context);
        init_();
    }

    public MenuView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public MenuView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    /**
     * Makes this view's notifier the current one so the registration lands in it rather than in
     * whatever notifier was active. It then restores the previous notifier so a registration
     * already in progress elsewhere is not disturbed.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public final void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            // The menu layout is inflated before notifying so the lookups in onViewChanged can
            // find its children.
            inflate(getContext(), R.layout.view_menu, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public final <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        contactsTab = hasViews.internalFindViewById(R.id.contacts);
        dialpadOverlay = hasViews.internalFindViewById(R.id.phone);
        ringtonesTab = hasViews.internalFindViewById(R.id.ringtones);
        dialpadButton = hasViews.internalFindViewById(R.id.dialpad);
        dialpadBackground = hasViews.internalFindViewById(R.id.dialpadIconBackground);
        dialpadIcon = hasViews.internalFindViewById(R.id.dialpadIcon);
        contactsIcon = hasViews.internalFindViewById(R.id.contactIcon);
        contactsLabel = hasViews.internalFindViewById(R.id.contactText);
        ringtonesIcon = hasViews.internalFindViewById(R.id.ringtoneIcon);
        ringtonesLabel = hasViews.internalFindViewById(R.id.ringtoneText);
        phoneIcon = hasViews.internalFindViewById(R.id.phoneIcon);
        phoneLabel = hasViews.internalFindViewById(R.id.phoneText);

        // Each lookup may return null when the layout lacks that id, so listeners are attached
        // only to views that exist.
        if (contactsTab != null) {
            contactsTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    DialpadTabBar tabBar = MenuView_.this;
                    // The listener is read at click time, so it may be set or replaced after
                    // binding; taps made while it is null are ignored.
                    if (tabBar.listener != null) {
                        tabBar.listener.onContactsClicked();
                    }
                }
            });
        }
        if (ringtonesTab != null) {
            ringtonesTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    DialpadTabBar tabBar = MenuView_.this;
                    if (tabBar.listener != null) {
                        tabBar.listener.onRingtonesClicked();
                    }
                }
            });
        }
        if (dialpadOverlay != null) {
            dialpadOverlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    DialpadTabBar tabBar = MenuView_.this;
                    if (tabBar.listener != null) {
                        tabBar.listener.onPhoneClicked();
                    }
                }
            });
        }
        if (dialpadButton != null) {
            dialpadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    DialpadTabBar tabBar = MenuView_.this;
                    if (tabBar.listener != null) {
                        // In call mode the dialpad button places the call instead of opening the dialpad.
                        if (tabBar.dialpadIconType == DialpadTabBar.DialpadIconType.CALL) {
                            tabBar.listener.onCallClicked();
                            // Returning here keeps a call tap from also reporting a dialpad click.
                            return;
                        }
                        tabBar.listener.onDialpadClicked();
                    }
                }
            });
        }
    }
}
