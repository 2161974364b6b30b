/*
 * Stand-in for the Mobile Ads settings manager (Google Play services ads are not served here):
 * its lock, and the ads client once initialised.
 */
package com.google.android.gms.internal;

public final class MobileAdsSettingManager {
    public static final Object lock = new Object();
    private static final MobileAdsSettingManager INSTANCE = new MobileAdsSettingManager();

    public aor client;

    public static MobileAdsSettingManager getInstance() {
        return INSTANCE;
    }
}
