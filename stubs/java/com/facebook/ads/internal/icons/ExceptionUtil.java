// Stand-in for Facebook Audience Network internals (not served): only the members the bundled fragment calls.
package com.facebook.ads.internal.icons;

public final class ExceptionUtil {
    public static String getStackTrace(Throwable t) { return android.util.Log.getStackTraceString(t); }
}
