/* Stand-in for a native ad's image (Google ads are not served here): a() = the drawable. */
package com.google.android.gms.ads.formats;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

public final class Image {
    private final Drawable drawable = new ColorDrawable(0xFF4FC3F7);

    public Drawable a() {
        return drawable;
    }
}
