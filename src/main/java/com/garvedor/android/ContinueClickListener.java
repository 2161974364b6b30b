/*
 * Gates the move from the intro slides to the next start screen. On a click it checks the network,
 * then the runtime permissions, then the SIM country code, and shows a toast for the first check
 * that fails. Only when all three pass does it open StartAfterActivity_ and finish the slide
 * screen.
 */
package com.garvedor.android;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.garvedor.android.classes.DisplayUtils;

final class ContinueClickListener implements View.OnClickListener {
    final StartActivity activity;

    ContinueClickListener(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Toast toast;

        NetworkChecker networkChecker = new NetworkChecker(activity.getApplicationContext());

        if (!networkChecker.isConnected()) {
            toast = Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.connection_error), Toast.LENGTH_SHORT);
        } else {
            if (!DisplayUtils.hasPermissions(activity)) {
                toast = Toast.makeText(activity.getApplicationContext(), R.string.request_permissions_text, Toast.LENGTH_LONG);
            } else {
                String simCountryIso = DisplayUtils.getSimCountryIso(activity);

                // A null country code is treated as no usable SIM card.
                if (simCountryIso == null) {
                    toast = Toast.makeText(activity.getApplicationContext(), R.string.need_sim_card, Toast.LENGTH_LONG);
                } else {
                    Intent intent = new Intent(activity, StartAfterActivity_.class);
                    // The slide screen is finished right after the start, so it is not left below
                    // the next screen.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                    activity.finish();
                    // This return skips the toast.show() below; every other branch has assigned
                    // toast by that point.
                    return;
                }
            }
        }

        toast.show();
    }
}
