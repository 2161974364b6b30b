/*
 * Binds MyProfileActivity's profile view fields to their layout views with the same notifier-based
 * sequence. onCreate makes this instance's notifier current only while the parent onCreate runs.
 * Each setContentView overload then triggers onViewChanged, which looks up every field by id. The
 * fields stay null until the parent sets a content view, and any id missing from the layout leaves
 * its field null.
 */
package com.garvedor.android;

import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class MyProfileActivity_ extends MyProfileActivity
    implements org.androidannotations.api.view.HasViews, org.androidannotations.api.view.OnViewChangedListener
{

    /**
     * This notifier is owned by this activity and fires only on this instance's content-view
     * changes.
     */
    private final org.androidannotations.api.view.OnViewChangedNotifier onViewChangedNotifier_ = new org.androidannotations.api.view.OnViewChangedNotifier();

    @Override
    public final void onCreate(Bundle bundle)
    {
        // The global notifier is swapped in only for the duration of super.onCreate and restored
        // afterward, so registration from later components does not land here.
        org.androidannotations.api.view.OnViewChangedNotifier onviewchangednotifier = org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        org.androidannotations.api.view.OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(bundle);
        org.androidannotations.api.view.OnViewChangedNotifier.replaceNotifier(onviewchangednotifier);
    }

    @Override
    public final <T extends View> T internalFindViewById(int i)
    {
        // Returns null for an id absent from the current layout.
        return findViewById(i);
    }

    @Override
    public final void onViewChanged(org.androidannotations.api.view.HasViews hasviews)
    {
        // Every binding is redone on each content change, so all fields reflect the most recent
        // layout.
        coordinatorLayout = (CoordinatorLayout)hasviews.internalFindViewById(com.garvedor.android.R.id.coordinatorLayout);
        photoView = (ImageView)hasviews.internalFindViewById(com.garvedor.android.R.id.photo);
        imageAdd = (LinearLayout)hasviews.internalFindViewById(com.garvedor.android.R.id.imageAdd);
        nameView = (TextView)hasviews.internalFindViewById(com.garvedor.android.R.id.name);
        locationView = (TextView)hasviews.internalFindViewById(com.garvedor.android.R.id.location);
        numberView = (TextView)hasviews.internalFindViewById(com.garvedor.android.R.id.number);
        // The editable name field is separate from the read-only nameView; both are bound here.
        nameEditText = (EditText)hasviews.internalFindViewById(com.garvedor.android.R.id.nameEdit);
        emailView = (TextView)hasviews.internalFindViewById(com.garvedor.android.R.id.emailValue);
        workView = (TextView)hasviews.internalFindViewById(com.garvedor.android.R.id.workValue);
        websiteView = (TextView)hasviews.internalFindViewById(com.garvedor.android.R.id.websiteValue);
        emailLabel = (TextView)hasviews.internalFindViewById(com.garvedor.android.R.id.emailLabel);
        workLabel = (TextView)hasviews.internalFindViewById(com.garvedor.android.R.id.workLabel);
        websiteLabel = (TextView)hasviews.internalFindViewById(com.garvedor.android.R.id.websiteLabel);
        // Each of the three social-account rows has a connect row, a tick image, an options image
        // and an add label. The add labels are bound at the end.
        facebookConnect = (RelativeLayout)hasviews.internalFindViewById(com.garvedor.android.R.id.facebookConnect);
        facebookTick = (ImageView)hasviews.internalFindViewById(com.garvedor.android.R.id.facebookTick);
        facebookOptions = (ImageView)hasviews.internalFindViewById(com.garvedor.android.R.id.facebookOptions);
        twitterConnect = (RelativeLayout)hasviews.internalFindViewById(com.garvedor.android.R.id.twitterConnect);
        twitterTick = (ImageView)hasviews.internalFindViewById(com.garvedor.android.R.id.twitterTick);
        twitterOptions = (ImageView)hasviews.internalFindViewById(com.garvedor.android.R.id.twitterOptions);
        googleConnect = (RelativeLayout)hasviews.internalFindViewById(com.garvedor.android.R.id.googleConnect);
        googleTick = (ImageView)hasviews.internalFindViewById(com.garvedor.android.R.id.googleTick);
        googleOptions = (ImageView)hasviews.internalFindViewById(com.garvedor.android.R.id.googleOptions);
        facebookAdd = (TextView)hasviews.internalFindViewById(com.garvedor.android.R.id.facebookAdd);
        twitterAdd = (TextView)hasviews.internalFindViewById(com.garvedor.android.R.id.twitterAdd);
        googleAdd = (TextView)hasviews.internalFindViewById(com.garvedor.android.R.id.googleAdd);
    }

    @Override
    public final void setContentView(int i)
    {
        super.setContentView(i);
        // Notifying after super.setContentView makes the lookups see the new hierarchy.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public final void setContentView(View view, android.view.ViewGroup.LayoutParams layoutparams)
    {
        super.setContentView(view, layoutparams);
        // This overload rebinds the fields in the same way for a supplied view and layout
        // parameters.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public final void setContentView(View view)
    {
        super.setContentView(view);
        // This overload also rebinds, so the fields stay in step with the view that was passed in.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

}
