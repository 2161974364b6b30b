/*
 * Stand-in for html-textview's HtmlHttpImageGetter (not served here). Images are not fetched: each one shows as
 * an empty drawable of the text's line height.
 */
package org.sufficientlysecure.htmltextview;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

public class HtmlHttpImageGetter implements Html.ImageGetter {
    private final TextView view;

    public HtmlHttpImageGetter(TextView view) {
        this.view = view;
    }

    @Override
    public Drawable getDrawable(String source) {
        Drawable drawable = new ColorDrawable(0);
        drawable.setBounds(0, 0, view.getLineHeight(), view.getLineHeight());
        return drawable;
    }
}
