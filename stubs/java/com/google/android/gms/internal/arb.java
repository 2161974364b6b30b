/* Stand-in for the Mobile Ads initialisation callback (Google Play services ads are not served here). */
package com.google.android.gms.internal;

import android.content.Context;

public final class arb implements Runnable {
    public arb(MobileAdsSettingManager manager, Context context) {
    }

    @Override
    public void run() {
    }
}
