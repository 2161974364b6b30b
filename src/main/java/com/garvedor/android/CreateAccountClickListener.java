/*
 * Handles the create-account button on the screen after the slides. It records the tap with the
 * analytics helper, then replaces the current activity with CreateProfileActivity_ by starting it
 * with clear-top and new-task flags and finishing itself.
 */
package com.garvedor.android;

import android.content.Intent;
import android.view.View;

import com.garvedor.android.classes.AnalyticsHelper;

final class CreateAccountClickListener implements View.OnClickListener {
    final StartAfterActivity activity;

    CreateAccountClickListener(StartAfterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        AnalyticsHelper.trackButton("Start After", "createAccount");
        Intent intent = new Intent(activity, CreateProfileActivity_.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
