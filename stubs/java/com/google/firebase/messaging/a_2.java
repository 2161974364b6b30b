/*
 * Stand-in for RemoteMessage (Firebase is not served here): a = the message's bundle, b = its data map,
 * which the app fills from the bundle.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Map;

public final class a_2 {
    public final Bundle a;
    public Map<String, String> b;

    public a_2(Bundle bundle) {
        this.a = bundle;
    }
}
