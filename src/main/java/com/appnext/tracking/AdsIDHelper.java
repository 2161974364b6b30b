package com.appnext.tracking;

import android.content.Context;

import java.lang.reflect.Method;

/**
 * Reads the advertising id through Google Play services' AdvertisingIdClient when that library is
 * in the app. AppnextTrack calls it only after finding the class; any failure gives "".
 */
final class AdsIDHelper {

    static String getAdsId(Context context) {
        try {
            Class<?> client = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
            Object info = client.getMethod("getAdvertisingIdInfo", Context.class).invoke(null, context);
            Method limited = info.getClass().getMethod("isLimitAdTrackingEnabled");
            if ((Boolean) limited.invoke(info)) {
                return "";
            }
            Object id = info.getClass().getMethod("getId").invoke(info);
            return id == null ? "" : id.toString();
        } catch (Throwable t) {
            return "";
        }
    }
}
