/*
 * Static shortcuts that read one Firebase Remote Config value by key. Every read uses the
 * "configns:firebase" namespace, so callers see the values activated there.
 */
package com.garvedor.android.classes;

public final class RemoteConfig {
    public static boolean getBooleanConfig(String str) {
        return com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().getBoolean(str, "configns:firebase");
    }

    public static String getStringConfig(String str) {
        return com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().getString(str, "configns:firebase");
    }

    public static Long getLongConfig(String str) {
        return com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().getLong(str, "configns:firebase");
    }
}
