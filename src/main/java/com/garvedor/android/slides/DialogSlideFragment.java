/*
 * First intro slide. It fills the shared slide_layout with a dialog mock-up in the normal styling
 * plus the first slide's title and description, then starts the dialog's entrance animation.
 * animateIn and resetDialog share the animator field, so a reset can cancel a running entrance and
 * return the dialog to its hidden start pose.
 */
package com.garvedor.android.slides;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvedor.android.R;

public final class DialogSlideFragment extends Fragment {
    ViewPropertyAnimator animator;
    private LinearLayout dialog;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View root = inflater.inflate(R.layout.slide_layout, container, false);
        this.dialog = (LinearLayout) root.findViewById(R.id.dialog);
        TextView dialogName = (TextView) root.findViewById(R.id.dialogName);
        TextView dialogLocation = (TextView) root.findViewById(R.id.dialogLocation);
        TextView title = (TextView) root.findViewById(R.id.title);
        TextView description = (TextView) root.findViewById(R.id.description);

        dialog.setBackgroundResource(R.drawable.dialog_normal);
        dialogName.setTextColor(Color.parseColor("#262626"));
        dialogName.setText(getString(R.string.slide_dialog_name));
        // The same grey as the name, with a CC alpha prefix, so the location line is slightly
        // faded.
        dialogLocation.setTextColor(Color.parseColor("#CC262626"));
        dialogLocation.setText(getString(R.string.slide_dialog_location));

        title.setText(getString(R.string.slide1_title));
        description.setText(getString(R.string.slide1_description));
        // Called once the dialog is found. It waits 700 ms, then lifts the dialog 70 px back to
        // its place while fading it in over 700 ms.
        animateIn();
        return root;
    }

    public final void animateIn() {
        if (dialog == null)
            return;
        dialog.setTranslationY(70);
        dialog.setAlpha(0);
        animator = dialog.animate().translationY(0).alpha(1).setStartDelay(700).setDuration(700);
    }

    /**
     * Puts the dialog back 70 px down and transparent so animateIn can replay it. It does nothing
     * before onCreateView has found the dialog.
     */
    public final void resetDialog() {
        if (dialog == null)
            return;
        if (animator != null)
            animator.cancel();
        dialog.setTranslationY(70);
        dialog.setAlpha(0);
    }

    @Override
    public final void onResume() {
        super.onResume();
    }
}
