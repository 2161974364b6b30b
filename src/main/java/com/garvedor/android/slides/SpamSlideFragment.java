/*
 * Second intro slide. It reuses slide_layout but styles the dialog mock-up with the spam
 * background and red name and location text, and sets the second slide's strings. It starts no
 * animation itself, and hideDialog only cancels and hides.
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

public final class SpamSlideFragment extends Fragment {
    public LinearLayout dialog;
    /**
     * Public, so code outside this class can store a running animation here for hideDialog to
     * cancel.
     */
    public ViewPropertyAnimator animator;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View root = inflater.inflate(R.layout.slide_layout, container, false);
        dialog = (LinearLayout) root.findViewById(R.id.dialog);
        TextView dialogName = (TextView) root.findViewById(R.id.dialogName);
        TextView dialogLocation = (TextView) root.findViewById(R.id.dialogLocation);
        TextView title = (TextView) root.findViewById(R.id.title);
        TextView description = (TextView) root.findViewById(R.id.description);

        dialog.setBackgroundResource(R.drawable.dialog_spam);
        dialogName.setTextColor(Color.parseColor("#E73A3B"));
        dialogName.setText(getString(R.string.slide_spam_dialog_name));
        // The same red as the name, with a CC alpha prefix, so the location line is slightly
        // faded.
        dialogLocation.setTextColor(Color.parseColor("#CCE73A3B"));
        dialogLocation.setText(getString(R.string.slide_spam_dialog_description));

        title.setText(getString(R.string.slide2_title));
        description.setText(getString(R.string.slide2_description));
        return root;
    }

    /**
     * Leaves the dialog 70 px down and transparent. It is a no-op until onCreateView has found the
     * dialog.
     */
    public final void hideDialog() {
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
