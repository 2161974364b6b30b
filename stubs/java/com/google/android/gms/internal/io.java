/* Stand-in for the Play services ads logger (not served here): c(message, error) logs an error. */
package com.google.android.gms.internal;

import android.util.Log;

public final class io {
    public static void c(String message, Throwable error) {
        Log.e("Ads", message, error);
    }
}
