/*
 * Stand-in for the Mobile Ads settings manager (Google Play services ads are not served here):
 * a() = the instance, a = its lock, b = the ads client once initialised.
 */
package com.google.android.gms.internal;

public final class ara {
    public static final Object a = new Object();
    private static final ara INSTANCE = new ara();

    public aor b;

    public static ara a() {
        return INSTANCE;
    }
}
