// Stand-in for Play services ads signal-collection internals (not served), under the names the bundled
// aao/abz call (only the members they call): the signal utilities.
package com.google.android.gms.internal;

import android.util.DisplayMetrics;
import android.util.Log;

public final class abl {
    public static long a() {
        return System.currentTimeMillis();
    }

    public static String a(Throwable t) {
        return Log.getStackTraceString(t);
    }

    public static boolean a(DisplayMetrics metrics) {
        return metrics != null && metrics.density != 0.0f;
    }

    public static long a(double value, int threshold, DisplayMetrics metrics) {
        return Math.round(value / metrics.density);
    }
}
