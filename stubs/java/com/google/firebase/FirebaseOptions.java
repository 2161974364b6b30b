/*
 * Stand-in for FirebaseOptions (Firebase is not served here). There is no project configuration to
 * read, so it carries none.
 */
package com.google.firebase;

import android.content.Context;

public final class FirebaseOptions {
    public static FirebaseOptions fromResource(Context context) {
        return new FirebaseOptions();
    }
}
