package com.appnext.tracking;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

/**
 * Device id for devices without Google Play services (Fire OS keeps the advertising id and its
 * limit flag in the secure settings). "" when there is none or tracking is limited.
 */
final class ConfigHelper {

    static String getDeviceId(Context context) {
        try {
            ContentResolver resolver = context.getContentResolver();
            if (Settings.Secure.getInt(resolver, "limit_ad_tracking", 0) != 0) {
                return "";
            }
            String id = Settings.Secure.getString(resolver, "advertising_id");
            return id == null ? "" : id;
        } catch (Throwable t) {
            return "";
        }
    }
}
