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
        coordinatorLayout = (CoordinatorLayout)hasviews.b(com.garvedor.android.R.id.coordinatorLayout);
        photoView = (ImageView)hasviews.b(com.garvedor.android.R.id.photo);
        imageAdd = (LinearLayout)hasviews.b(com.garvedor.android.R.id.imageAdd);
        nameView = (TextView)hasviews.b(com.garvedor.android.R.id.name);
        locationView = (TextView)hasviews.b(com.garvedor.android.R.id.location);
        numberView = (TextView)hasviews.b(com.garvedor.android.R.id.number);
        nameEditText = (EditText)hasviews.b(com.garvedor.android.R.id.nameEdit);
        emailView = (TextView)hasviews.b(com.garvedor.android.R.id.emailValue);
        workView = (TextView)hasviews.b(com.garvedor.android.R.id.workValue);
        websiteView = (TextView)hasviews.b(com.garvedor.android.R.id.websiteValue);
        emailLabel = (TextView)hasviews.b(com.garvedor.android.R.id.emailLabel);
        workLabel = (TextView)hasviews.b(com.garvedor.android.R.id.workLabel);
        websiteLabel = (TextView)hasviews.b(com.garvedor.android.R.id.websiteLabel);
        facebookConnect = (RelativeLayout)hasviews.b(com.garvedor.android.R.id.facebookConnect);
        facebookTick = (ImageView)hasviews.b(com.garvedor.android.R.id.facebookTick);
        facebookOptions = (ImageView)hasviews.b(com.garvedor.android.R.id.facebookOptions);
        twitterConnect = (RelativeLayout)hasviews.b(com.garvedor.android.R.id.twitterConnect);
        twitterTick = (ImageView)hasviews.b(com.garvedor.android.R.id.twitterTick);
        twitterOptions = (ImageView)hasviews.b(com.garvedor.android.R.id.twitterOptions);
        googleConnect = (RelativeLayout)hasviews.b(com.garvedor.android.R.id.googleConnect);
        googleTick = (ImageView)hasviews.b(com.garvedor.android.R.id.googleTick);
        googleOptions = (ImageView)hasviews.b(com.garvedor.android.R.id.googleOptions);
        facebookAdd = (TextView)hasviews.b(com.garvedor.android.R.id.facebookAdd);
        twitterAdd = (TextView)hasviews.b(com.garvedor.android.R.id.twitterAdd);
        googleAdd = (TextView)hasviews.b(com.garvedor.android.R.id.googleAdd);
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
