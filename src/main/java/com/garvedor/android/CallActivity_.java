/*
 * Extends CallDialogActivity so that its view fields are filled in whenever a layout is set.
 * onCreate installs this activity's own notifier and registers the activity with it around the
 * parent's onCreate. Each setContentView variant then fires that notifier, and onViewChanged looks
 * up each view by ID and casts it into the matching inherited field. The fields hold views only
 * after a content view has been set.
 */
package com.garvedor.android;

import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CallActivity_ extends CallDialogActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        // The swap must come before registration, because registration goes to whichever notifier
        // is installed at that moment; the previous notifier is kept in state.
        OnViewChangedNotifier state = OnViewChangedNotifier.replaceNotifier(viewInjector);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        // Putting the previous notifier back keeps later registrations from landing in this
        // activity's notifier.
        OnViewChangedNotifier.replaceNotifier(state);
    }

    @Override
    public final <T extends View> T internalFindViewById(int id)
    {
        return findViewById(id);
    }

    @Override
    public final void setContentView(int layoutResID)
    {
        super.setContentView(layoutResID);
        // Firing after super.setContentView means the views already exist when onViewChanged
        // searches for them.
        viewInjector.notifyViewChanged(this);
    }

    @Override
    public final void setContentView(View view, android.view.ViewGroup.LayoutParams params)
    {
        super.setContentView(view, params);
        viewInjector.notifyViewChanged(this);
    }

    @Override
    public final void setContentView(View view)
    {
        super.setContentView(view);
        viewInjector.notifyViewChanged(this);
    }

    @Override
    public final void onViewChanged(HasViews finder)
    {
        // A missing ID leaves the field null, while a view of another type under that ID throws
        // ClassCastException here.
        contentLayout = (LinearLayout)finder.internalFindViewById(R.id.buttons);
        detailsLayout = (LinearLayout)finder.internalFindViewById(R.id.descriptionContainer);
        closeButton = (ImageButton)finder.internalFindViewById(R.id.closeButton);
        callButton = (AppCompatButton)finder.internalFindViewById(R.id.callButton);
        smsButton = (AppCompatButton)finder.internalFindViewById(R.id.smsButton);
        historyButton = (AppCompatButton)finder.internalFindViewById(R.id.historyButton);
        blockButton = (AppCompatButton)finder.internalFindViewById(R.id.blockButton);
        detailsButton = (AppCompatButton)finder.internalFindViewById(R.id.detailsButton);
        nameText = (TextView)finder.internalFindViewById(R.id.name);
        numberText = (TextView)finder.internalFindViewById(R.id.number);
        statusText = (TextView)finder.internalFindViewById(R.id.description);
        statusIcon = (ImageView)finder.internalFindViewById(R.id.descriptionIcon);
        timeText = (TextView)finder.internalFindViewById(R.id.time);
        photoView = (ImageView)finder.internalFindViewById(R.id.picture);
        adContainer = (LinearLayout)finder.internalFindViewById(R.id.adViewContainer);
        contactContainer = (RelativeLayout)finder.internalFindViewById(R.id.profileContainer);
        closeArea = (RelativeLayout)finder.internalFindViewById(R.id.rootContainer);
        backgroundContainer = (LinearLayout)finder.internalFindViewById(R.id.background);
    }
}
