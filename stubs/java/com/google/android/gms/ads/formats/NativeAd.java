/* Stand-in for the Play services NativeAd (Google ads are not served here): the base of the native ads. */
package com.google.android.gms.ads.formats;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

public class NativeAd {
    /** A native ad's image: a plain colour. */
    public static final class Image {
        private final Drawable drawable = new ColorDrawable(0xFF4FC3F7);

        public Drawable getDrawable() {
            return drawable;
        }
    }
}
