/*
 * Binds MainActivity's view fields to the views of its layout through the AndroidAnnotations
 * notifier mechanism. onCreate routes listener registration to this instance's own notifier. Every
 * setContentView overload then fires that notifier, which calls onViewChanged, and onViewChanged
 * assigns each field by looking up its resource id. The fields stay null until MainActivity's
 * onCreate calls a setContentView variant, so code running before that must not touch them. Views
 * missing from the current layout are also left null.
 */
package com.garvedor.android;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvedor.android.widgets.DialPadView;
import com.garvedor.android.widgets.DialpadTabBar;
import com.garvedor.android.widgets.NonSwipeableViewPager;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MainActivity_ extends MainActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Each activity instance has its own notifier, so bindings from one instance never reach
     * another.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public final void onCreate(Bundle bundle)
    {
        // The previous global notifier is saved so it can be restored after super.onCreate.
        OnViewChangedNotifier onviewchangednotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // This registers with the notifier just installed, so this activity is notified when its
        // own content view is set.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The parent's onCreate is expected to call setContentView while this notifier is active;
        // that call is what fills the view fields.
        super.onCreate(bundle);
        // Restoring the previous notifier keeps later activities or views from registering on this
        // instance's notifier.
        OnViewChangedNotifier.replaceNotifier(onviewchangednotifier);
    }

    @Override
    public final <T extends View> T internalFindViewById(int i)
    {
        // Returns null when the id is not in the current layout; the casts in onViewChanged then
        // just store null.
        return findViewById(i);
    }

    @Override
    public final void onViewChanged(HasViews hasviews)
    {
        // Every field is reassigned on each content-view change. A second layout therefore
        // replaces all references, and ids absent from it leave their fields null.
        drawerLayout = (DrawerLayout)hasviews.internalFindViewById(com.garvedor.android.R.id.navigationDrawer);
        navigationView = (NavigationView)hasviews.internalFindViewById(com.garvedor.android.R.id.navigationView);
        coordinatorLayout = (CoordinatorLayout)hasviews.internalFindViewById(com.garvedor.android.R.id.coordinatorLayout);
        appBarLayout = (AppBarLayout)hasviews.internalFindViewById(com.garvedor.android.R.id.appBarLayout);
        collapsibleHeader = (RelativeLayout)hasviews.internalFindViewById(com.garvedor.android.R.id.toolbarWrapper);
        // Several fields are bound to ids with different names, for example upgradeBanner to
        // premiumPurchaseButton and headerSpacer to profileContainer. Search by the id, not the
        // field name, when editing the layout.
        upgradeBanner = (RelativeLayout)hasviews.internalFindViewById(com.garvedor.android.R.id.premiumPurchaseButton);
        upgradeDivider = hasviews.internalFindViewById(com.garvedor.android.R.id.premiumSeperator);
        settingsRow = (RelativeLayout)hasviews.internalFindViewById(com.garvedor.android.R.id.settingsButton);
        notificationsPanel = (RelativeLayout)hasviews.internalFindViewById(com.garvedor.android.R.id.notificationsButton);
        requestsButton = (RelativeLayout)hasviews.internalFindViewById(com.garvedor.android.R.id.requestsButton);
        shareButton = (RelativeLayout)hasviews.internalFindViewById(com.garvedor.android.R.id.shareButton);
        reportButton = (RelativeLayout)hasviews.internalFindViewById(com.garvedor.android.R.id.reportButton);
        faqButton = (RelativeLayout)hasviews.internalFindViewById(com.garvedor.android.R.id.faqButton);
        headerSpacer = (RelativeLayout)hasviews.internalFindViewById(com.garvedor.android.R.id.profileContainer);
        accountName = (TextView)hasviews.internalFindViewById(com.garvedor.android.R.id.navName);
        accountNumber = (TextView)hasviews.internalFindViewById(com.garvedor.android.R.id.navNumber);
        profileImage = (ImageView)hasviews.internalFindViewById(com.garvedor.android.R.id.navPhoto);
        proBadge = (ImageView)hasviews.internalFindViewById(com.garvedor.android.R.id.navProBadge);
        dialPad = (DialPadView)hasviews.internalFindViewById(com.garvedor.android.R.id.dialPad);
        selectionBarLayout = (RelativeLayout)hasviews.internalFindViewById(com.garvedor.android.R.id.selectionBarLayout);
        selectionCloseButton = (ImageButton)hasviews.internalFindViewById(com.garvedor.android.R.id.selectionCloseButton);
        selectionAllButton = (ImageButton)hasviews.internalFindViewById(com.garvedor.android.R.id.selectionAllButton);
        selectionRemoveButton = (ImageButton)hasviews.internalFindViewById(com.garvedor.android.R.id.selectionRemoveButton);
        selectionBlockButton = (ImageButton)hasviews.internalFindViewById(com.garvedor.android.R.id.selectionBlockButton);
        selectionText = (TextView)hasviews.internalFindViewById(com.garvedor.android.R.id.selectionText);
        menuButton = (ImageButton)hasviews.internalFindViewById(com.garvedor.android.R.id.menuButton);
        // The id named notificationBadge belongs to notificationsCountLayout, not to this field,
        // which is bound to menuNotification.
        notificationBadge = hasviews.internalFindViewById(com.garvedor.android.R.id.menuNotification);
        moreButton = (ImageButton)hasviews.internalFindViewById(com.garvedor.android.R.id.optionButton);
        addButton = (FloatingActionButton)hasviews.internalFindViewById(com.garvedor.android.R.id.fab);
        ringtonesRow = (RelativeLayout)hasviews.internalFindViewById(com.garvedor.android.R.id.ringtonesButton);
        notificationsCountLayout = (LinearLayout)hasviews.internalFindViewById(com.garvedor.android.R.id.notificationBadge);
        notificationsCount = (TextView)hasviews.internalFindViewById(com.garvedor.android.R.id.notificationCount);
        // The settings badge ids feed the callIssues fields.
        callIssuesLayout = (LinearLayout)hasviews.internalFindViewById(com.garvedor.android.R.id.settingsBadge);
        callIssuesCount = (TextView)hasviews.internalFindViewById(com.garvedor.android.R.id.settingsCount);
        requestLayout = (LinearLayout)hasviews.internalFindViewById(com.garvedor.android.R.id.requestsBadge);
        requestCount = (TextView)hasviews.internalFindViewById(com.garvedor.android.R.id.requestsCount);
        // Fields bound without a cast stay plain Views.
        verifyPrompt = (TextView)hasviews.internalFindViewById(com.garvedor.android.R.id.activateBtn);
        versionText = (TextView)hasviews.internalFindViewById(com.garvedor.android.R.id.version);
        viewPager = (NonSwipeableViewPager)hasviews.internalFindViewById(com.garvedor.android.R.id.viewPager);
        filterAnchor = hasviews.internalFindViewById(com.garvedor.android.R.id.optionAnchor);
        contentOverlay = hasviews.internalFindViewById(com.garvedor.android.R.id.shadow);
        tabBar = (DialpadTabBar)hasviews.internalFindViewById(com.garvedor.android.R.id.menuView);
        toolbar = (Toolbar)hasviews.internalFindViewById(com.garvedor.android.R.id.toolbar);
        toolbarSearchLayout = (RelativeLayout)hasviews.internalFindViewById(com.garvedor.android.R.id.toolbarSearchLayout);
        toolbarSearchText = (TextView)hasviews.internalFindViewById(com.garvedor.android.R.id.toolbarSearchText);
        headerLayout = (RelativeLayout)hasviews.internalFindViewById(com.garvedor.android.R.id.headerLayout);
        searchButton = (ImageButton)hasviews.internalFindViewById(com.garvedor.android.R.id.searchButton);
        searchPanel = (RelativeLayout)hasviews.internalFindViewById(com.garvedor.android.R.id.searchPanel);
        callsRow = (RelativeLayout)hasviews.internalFindViewById(com.garvedor.android.R.id.callsRow);
        contactsRow = (RelativeLayout)hasviews.internalFindViewById(com.garvedor.android.R.id.contactsRow);
        favoritesRow = (RelativeLayout)hasviews.internalFindViewById(com.garvedor.android.R.id.favoritesRow);
        aboutRow = (RelativeLayout)hasviews.internalFindViewById(com.garvedor.android.R.id.aboutRow);
        dialButton = (ImageButton)hasviews.internalFindViewById(com.garvedor.android.R.id.dialButton);
        messageButton = (ImageButton)hasviews.internalFindViewById(com.garvedor.android.R.id.messageButton);
        contactButton = (ImageButton)hasviews.internalFindViewById(com.garvedor.android.R.id.contactButton);
        favoriteButton = (ImageButton)hasviews.internalFindViewById(com.garvedor.android.R.id.favoriteButton);
    }

    @Override
    public final void setContentView(int i)
    {
        // The content view must be set before notifying; otherwise the lookups would run against
        // the old hierarchy.
        super.setContentView(i);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public final void setContentView(View view, android.view.ViewGroup.LayoutParams layoutparams)
    {
        // This overload needs the same rebinding, so the fields track the view passed in.
        super.setContentView(view, layoutparams);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public final void setContentView(View view)
    {
        // All three overloads notify, so any way of setting content keeps the fields current.
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

}
