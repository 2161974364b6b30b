/*
 * Reacts to page changes in the intro pager. Returning to page 0 replays the first step's entry
 * animation, reaching page 1 resets that step's dialog, and pages 1 and 2 are reported to
 * analytics as screens.
 */
package com.garvedor.android;

import android.support.v4.view.ViewPager;

import com.garvedor.android.classes.AnalyticsHelper;

final class PresentationPageChangeListener implements ViewPager.OnPageChangeListener {

    final PresentationActivity activity;

    PresentationPageChangeListener(PresentationActivity presentationActivity) {
        activity = presentationActivity;
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
        String screenName = "";
        switch (position) {
            case 0:
                activity.pageOne.animateIn();
                break;
            case 1:
                activity.pageOne.resetDialog();
                screenName = "Presentation Screen 2";
                break;
            case 2:
                screenName = "Presentation Screen 3";
                break;
        }
        // Page 0 and any index beyond 2 leave the name empty, so they are not reported from here.
        if (!screenName.equals("")) {
            AnalyticsHelper.trackScreen(screenName);
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }
}
