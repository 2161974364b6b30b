/*
 * Binds NotificationDetailActivity's toolbar, icon, title, description, link button and time
 * fields to their layout views. This instance's notifier is active during the parent onCreate, and
 * each setContentView overload makes it call onViewChanged. The fields stay null until a content
 * view is set.
 */
package com.garvedor.android;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvedor.android.widgets.ColoredButton;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NotificationDetailActivity_ extends NotificationDetailActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public final void onCreate(Bundle bundle)
    {
        // The prior global notifier is kept and restored after super.onCreate, limiting this
        // registration to this activity.
        OnViewChangedNotifier onviewchangednotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(onviewchangednotifier);
    }

    @Override
    public final <T extends View> T internalFindViewById(int i)
    {
        return findViewById(i);
    }

    @Override
    public final void onViewChanged(HasViews hasviews)
    {
        // R resolves within the same package here, so the ids are unqualified.
        toolbar = (Toolbar)hasviews.internalFindViewById(R.id.toolbar);
        notificationIcon = (ImageView)hasviews.internalFindViewById(R.id.icon);
        titleView = (TextView)hasviews.internalFindViewById(R.id.title);
        descriptionView = (TextView)hasviews.internalFindViewById(R.id.description);
        linkButton = (ColoredButton)hasviews.internalFindViewById(R.id.link);
        timeView = (TextView)hasviews.internalFindViewById(R.id.time);
    }

    @Override
    public final void setContentView(int i)
    {
        super.setContentView(i);
        // Rebinding after the content change means the fields never point at views from an earlier
        // layout.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public final void setContentView(View view, android.view.ViewGroup.LayoutParams layoutparams)
    {
        super.setContentView(view, layoutparams);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public final void setContentView(View view)
    {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

}
