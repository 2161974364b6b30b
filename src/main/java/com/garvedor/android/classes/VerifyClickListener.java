/*
 * Dialog button listener that starts verification: it calls verify() directly when the context is
 * a VerifiableActivity, otherwise it opens the main activity with the verify extra set to true.
 */
package com.garvedor.android.classes;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.garvedor.android.MainActivity_;
import com.garvedor.android.VerifiableActivity;

final class VerifyClickListener implements DialogInterface.OnClickListener {
    final Context context;

    VerifyClickListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (context instanceof VerifiableActivity) {
            ((VerifiableActivity)context).verify();
        } else {
            Intent intent = new Intent(context, MainActivity_.class);
            intent.putExtra("verify", true);
            context.startActivity(intent);
        }
    }
}
