package com.garvedor.android;

import android.support.v4.view.ViewPager;

import com.garvedor.android.classes.AnalyticsHelper;

final class PresentationPageChangeListener implements ViewPager.f {

    final PresentationActivity activity;

    PresentationPageChangeListener(PresentationActivity presentationActivity) {
        activity = presentationActivity;
    }

    @Override
    public final void a(int position, float positionOffset) {
    }

    @Override
    public final void b(int position) {
        String screenName = "";
        switch (position) {
            case 0:
                ((PresentationActivity) activity).pageOne.animateIn();
                break;
            case 1:
                ((PresentationActivity) activity).pageOne.restartAnimation();
                screenName = "Presentation Screen 2";
                break;
            case 2:
                screenName = "Presentation Screen 3";
                break;
        }
        if (!screenName.equals("")) {
            AnalyticsHelper.trackScreen(screenName);
        }
    }

    @Override
    public final void a(int state) {
    }
}
