/*
 * Keeps the start screen's indicator buttons and slide animations in step with the pager. On each
 * page selection it resets all three buttons to the inactive background and marks the selected one
 * active. It then starts, resets or hides the slide fragments' dialogs and reports the slide's
 * screen name to analytics. Scroll and scroll-state events are ignored.
 */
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
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @SuppressWarnings("deprecation")
    @Override
    public final void onPageSelected(int position) {
        // All three buttons are reset first, so only the button chosen in the switch below keeps
        // the active background; otherwise the previously active one would stay highlighted.
        activity.slideOneButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.slide_button_bg));
        activity.slideTwoButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.slide_button_bg));
        activity.slideThreeButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.slide_button_bg));

        String screenName;

        // Positions follow the order in which StartActivity.onCreate added the fragments: 0 is the
        // dialog slide, 1 the spam slide, 2 the third slide.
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
                // When the fragment has no dialog view, no animation is set up.
                if (spamFragment.dialog != null) {
                    spamFragment.dialog.setTranslationY(70.0F);
                    spamFragment.dialog.setAlpha(0.0F);
                    // The view starts 70 px lower and fully transparent, then moves to 0 and fades
                    // to 1 over 700 ms after a 700 ms delay, so it settles 1.4 s after the
                    // selection. The animator is kept on the fragment.
                    spamFragment.animator = spamFragment.dialog.animate().translationY(0.0F).alpha(1.0F).setStartDelay(700L).setDuration(700L);
                }

                activity.slideOneFragment.resetDialog();

                screenName = "Slider Screen 2";
                break;
            }
            // Slide one's dialog is reset whenever page 1 or page 2 is selected, and slide two's
            // dialog is hidden whenever page 0 or page 2 is selected.
            case 2:
                activity.slideThreeButton.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.slide_button_bg_active));
                activity.slideOneFragment.resetDialog();
                activity.slideTwoFragment.hideDialog();

                screenName = "Slider Screen 3";
                break;
            // Any other position returns before tracking, so no screen name is sent.
            default:
                return;
        }

        AnalyticsHelper.trackScreen(screenName);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {

    }
}
