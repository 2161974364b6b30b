/*
 * A clickable span for the terms-of-service label in the agreement text. A tap opens
 * AppConfig.TERMS_URL with an ACTION_VIEW intent in a new task, and drawing keeps the label
 * underlined but not bold.
 */
package com.garvedor.android;

import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.garvedor.android.classes.AppConfig;

final class TermsSpan extends ClickableSpan {
    final StartAfterActivity activity;

    TermsSpan(StartAfterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View textView) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.TERMS_URL));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    @Override
    public final void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);

        // Underline and non-bold are applied after the superclass styling, so these two settings
        // win over anything it sets.
        ds.setUnderlineText(true);
        ds.setFakeBoldText(false);
    }
}
