/* Stand-in for the Play services NativeAdOptions (Google ads are not served here), built by d_2.a_2.a(). */
package com.google.android.gms.ads.formats;

public final class d_2 {
    public static final class a_2 {
        public d_2 a() {
            return new d_2();
        }
    }
}
