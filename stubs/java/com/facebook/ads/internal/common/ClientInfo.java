// Stand-in for Facebook Audience Network internals (not served): only the members the bundled fragment calls.
package com.facebook.ads.internal.common;

public final class ClientInfo {
    public static String getSessionId() { return null; }

    public static long getSessionTime() { return 0L; }
}
