/*
 * Stand-in for FirebaseApp (Firebase is not served here), under the name the app calls:
 * c() = getInstance(), a(context, options) = initializeApp. It only records that the app was set up.
 */
package com.google.firebase;

import android.content.Context;

public final class a_2 {
    private static a_2 instance;

    private final Context context;

    private a_2(Context context) {
        this.context = context;
    }

    public static synchronized a_2 c() {
        if (instance == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process.");
        }
        return instance;
    }

    public Context context() {
        return context;
    }

    public static synchronized a_2 a(Context context, c_2 options) {
        if (instance == null) {
            instance = new a_2(context.getApplicationContext());
        }
        return instance;
    }
}
