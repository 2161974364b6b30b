package com.garvedor.android.classes;

// Build settings: the addresses of the legal pages and the AdMob application id (none set: AdMob is not set up)
public final class AppConfig {
    public static final String PRIVACY_POLICY_URL = "http://127.0.0.1/privacy.html";
    public static final String TERMS_URL = "http://127.0.0.1/terms.html";
    public static String admobAppId = null;
}
