/* Stand-in for the Mobile Ads client factory (Google Play services ads are not served here). */
package com.google.android.gms.internal;

public final class apb {
    public static aor b() {
        return new aor();
    }
}
