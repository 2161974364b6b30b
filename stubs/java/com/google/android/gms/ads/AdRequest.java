/* Stand-in for the Play services AdRequest under its real name (Google ads are not served here). */
package com.google.android.gms.ads;

public final class AdRequest extends c_2 {
    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
