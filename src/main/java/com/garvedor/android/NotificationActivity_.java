package com.garvedor.android;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

public final class NotificationActivity_ extends NotificationsActivity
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
        toolbar = (Toolbar)hasviews.b(R.id.toolbar);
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
