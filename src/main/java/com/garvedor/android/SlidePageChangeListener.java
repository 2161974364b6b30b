package com.garvedor.android;

import android.support.v4.view.ViewPager;

import com.garvedor.android.classes.AnalyticsHelper;
import com.garvedor.android.slides.SpamSlideFragment;

final class SlidePageChangeListener implements ViewPager.OnPageChangeListener {
    final StartActivity activity;

    SlidePageChangeListener(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a(int position, float positionOffset) {

    }

    @SuppressWarnings("deprecation")
    @Override
    public final void b(int position) {
        activity.slideOneButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.slide_button_bg));
        activity.slideTwoButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.slide_button_bg));
        activity.slideThreeButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.slide_button_bg));

        String screenName;

        switch (position) {
            case 0:
                activity.slideOneButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.slide_button_bg_active));
                activity.slideOneFragment.animateIn();
                activity.slideTwoFragment.hideDialog();

                screenName = "Slider Screen 1";
                break;
            case 1: {
                activity.slideTwoButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.slide_button_bg_active));

                // Slide the dialog view up while fading it in
                SpamSlideFragment spamFragment = activity.slideTwoFragment;
                if (spamFragment.dialogView != null) {
                    spamFragment.dialogView.setTranslationY(70.0F);
                    spamFragment.dialogView.setAlpha(0.0F);
                    spamFragment.dialogAnimator = spamFragment.dialogView.animate().translationY(0.0F).alpha(1.0F).setStartDelay(700L).setDuration(700L);
                }

                activity.slideOneFragment.resetDialog();

                screenName = "Slider Screen 2";
                break;
            }
            case 2:
                activity.slideThreeButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.slide_button_bg_active));
                activity.slideOneFragment.resetDialog();
                activity.slideTwoFragment.hideDialog();

                screenName = "Slider Screen 3";
                break;
            default:
                return;
        }

        AnalyticsHelper.trackScreen(screenName);
    }

    @Override
    public final void a(int state) {

    }
}
