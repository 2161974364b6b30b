/*
 * Moves the start screen's slide pager to the second page, index 1, when the second indicator
 * button is tapped.
 */
package com.garvedor.android;

import android.view.View;

final class SlideTwoClickListener implements View.OnClickListener {
    final StartActivity activity;

    SlideTwoClickListener(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.slidePager.setCurrentItem(1);
    }
}
