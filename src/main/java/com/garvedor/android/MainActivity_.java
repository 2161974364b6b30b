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

public final class MainActivity_ extends MainActivity
    implements org.a.a.a.a_2, org.a.a.a.b_2
{

    private final org.a.a.a.c_2 onViewChangedNotifier_ = new org.a.a.a.c_2();

    @Override
    public final void onCreate(Bundle bundle)
    {
        org.a.a.a.c_2 onviewchangednotifier = org.a.a.a.c_2.a(onViewChangedNotifier_);
        org.a.a.a.c_2.a((org.a.a.a.b_2)this);
        super.onCreate(bundle);
        org.a.a.a.c_2.a(onviewchangednotifier);
    }

    @Override
    public final <T extends View> T b(int i)
    {
        return findViewById(i);
    }

    @Override
    public final void a(org.a.a.a.a_2 hasviews)
    {
        drawerLayout = (DrawerLayout)hasviews.b(com.garvedor.android.R.id.navigationDrawer);
        navigationView = (NavigationView)hasviews.b(com.garvedor.android.R.id.navigationView);
        coordinatorLayout = (CoordinatorLayout)hasviews.b(com.garvedor.android.R.id.coordinatorLayout);
        appBarLayout = (AppBarLayout)hasviews.b(com.garvedor.android.R.id.appBarLayout);
        toolbarWrapper = (RelativeLayout)hasviews.b(com.garvedor.android.R.id.toolbarWrapper);
        premiumPurchaseButton = (RelativeLayout)hasviews.b(com.garvedor.android.R.id.premiumPurchaseButton);
        premiumSeparator = hasviews.b(com.garvedor.android.R.id.premiumSeperator);
        settingsButton = (RelativeLayout)hasviews.b(com.garvedor.android.R.id.settingsButton);
        notificationsButton = (RelativeLayout)hasviews.b(com.garvedor.android.R.id.notificationsButton);
        requestsButton = (RelativeLayout)hasviews.b(com.garvedor.android.R.id.requestsButton);
        shareButton = (RelativeLayout)hasviews.b(com.garvedor.android.R.id.shareButton);
        reportButton = (RelativeLayout)hasviews.b(com.garvedor.android.R.id.reportButton);
        faqButton = (RelativeLayout)hasviews.b(com.garvedor.android.R.id.faqButton);
        profileContainer = (RelativeLayout)hasviews.b(com.garvedor.android.R.id.profileContainer);
        navName = (TextView)hasviews.b(com.garvedor.android.R.id.navName);
        navNumber = (TextView)hasviews.b(com.garvedor.android.R.id.navNumber);
        navPhoto = (ImageView)hasviews.b(com.garvedor.android.R.id.navPhoto);
        navProBadge = (ImageView)hasviews.b(com.garvedor.android.R.id.navProBadge);
        dialPad = (DialPadView)hasviews.b(com.garvedor.android.R.id.dialPad);
        selectionBarLayout = (RelativeLayout)hasviews.b(com.garvedor.android.R.id.selectionBarLayout);
        selectionCloseButton = (ImageButton)hasviews.b(com.garvedor.android.R.id.selectionCloseButton);
        selectionAllButton = (ImageButton)hasviews.b(com.garvedor.android.R.id.selectionAllButton);
        selectionRemoveButton = (ImageButton)hasviews.b(com.garvedor.android.R.id.selectionRemoveButton);
        selectionBlockButton = (ImageButton)hasviews.b(com.garvedor.android.R.id.selectionBlockButton);
        selectionText = (TextView)hasviews.b(com.garvedor.android.R.id.selectionText);
        menuButton = (ImageButton)hasviews.b(com.garvedor.android.R.id.menuButton);
        menuNotification = hasviews.b(com.garvedor.android.R.id.menuNotification);
        optionButton = (ImageButton)hasviews.b(com.garvedor.android.R.id.optionButton);
        fab = (FloatingActionButton)hasviews.b(com.garvedor.android.R.id.fab);
        ringtonesButton = (RelativeLayout)hasviews.b(com.garvedor.android.R.id.ringtonesButton);
        notificationBadge = (LinearLayout)hasviews.b(com.garvedor.android.R.id.notificationBadge);
        notificationCount = (TextView)hasviews.b(com.garvedor.android.R.id.notificationCount);
        settingsBadge = (LinearLayout)hasviews.b(com.garvedor.android.R.id.settingsBadge);
        settingsCount = (TextView)hasviews.b(com.garvedor.android.R.id.settingsCount);
        requestsBadge = (LinearLayout)hasviews.b(com.garvedor.android.R.id.requestsBadge);
        requestsCount = (TextView)hasviews.b(com.garvedor.android.R.id.requestsCount);
        activateBtn = (TextView)hasviews.b(com.garvedor.android.R.id.activateBtn);
        version = (TextView)hasviews.b(com.garvedor.android.R.id.version);
        viewPager = (NonSwipeableViewPager)hasviews.b(com.garvedor.android.R.id.viewPager);
        optionAnchor = hasviews.b(com.garvedor.android.R.id.optionAnchor);
        shadow = hasviews.b(com.garvedor.android.R.id.shadow);
        menuView = (DialpadTabBar)hasviews.b(com.garvedor.android.R.id.menuView);
        toolbar = (Toolbar)hasviews.b(com.garvedor.android.R.id.toolbar);
        toolbarSearchLayout = (RelativeLayout)hasviews.b(com.garvedor.android.R.id.toolbarSearchLayout);
        toolbarSearchText = (TextView)hasviews.b(com.garvedor.android.R.id.toolbarSearchText);
    }

    @Override
    public final void setContentView(int i)
    {
        super.setContentView(i);
        onViewChangedNotifier_.a((org.a.a.a.a_2)this);
    }

    @Override
    public final void setContentView(View view, android.view.ViewGroup.LayoutParams layoutparams)
    {
        super.setContentView(view, layoutparams);
        onViewChangedNotifier_.a((org.a.a.a.a_2)this);
    }

    @Override
    public final void setContentView(View view)
    {
        super.setContentView(view);
        onViewChangedNotifier_.a((org.a.a.a.a_2)this);
    }

}
