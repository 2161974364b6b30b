package com.garvedor.android.classes;

public final class RemoteConfig {
    public static boolean getBooleanConfig(String str) {
        return com.google.firebase.a.a_2.a().c(str, "configns:firebase");
    }

    public static String getStringConfig(String str) {
        return com.google.firebase.a.a_2.a().b(str, "configns:firebase");
    }

    public static Long getLongConfig(String str) {
        return com.google.firebase.a.a_2.a().a(str, "configns:firebase");
    }
}
