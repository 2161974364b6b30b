/* Stand-in for the Play services AdRequest (Google ads are not served here), built by its Builder. */
package com.google.android.gms.ads;

public final class AdRequest {
    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
