/*
 * Stand-in for FirebaseOptions (Firebase is not served here): a(context) = fromResource. There is no
 * project configuration to read, so it carries none.
 */
package com.google.firebase;

import android.content.Context;

public final class c_2 {
    public static c_2 a(Context context) {
        return new c_2();
    }
}
