/*
 * Moves the start screen's slide pager to the third page, index 2, when the third indicator button
 * is tapped.
 */
package com.garvedor.android;

import android.view.View;

final class SlideThreeClickListener implements View.OnClickListener {
    final StartActivity activity;

    SlideThreeClickListener(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.slidePager.setCurrentItem(2);
    }
}
