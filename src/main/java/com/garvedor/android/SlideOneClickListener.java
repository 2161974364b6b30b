/*
 * Moves the start screen's slide pager to the first page, index 0, when the first indicator button
 * is tapped.
 */
package com.garvedor.android;

import android.view.View;

final class SlideOneClickListener implements View.OnClickListener {
    final StartActivity activity;

    SlideOneClickListener(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.slidePager.setCurrentItem(0);
    }
}
