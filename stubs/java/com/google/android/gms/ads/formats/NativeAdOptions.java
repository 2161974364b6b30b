/* Stand-in for the Play services NativeAdOptions (Google ads are not served here), built by its Builder. */
package com.google.android.gms.ads.formats;

public final class NativeAdOptions {
    public static final class Builder {
        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
