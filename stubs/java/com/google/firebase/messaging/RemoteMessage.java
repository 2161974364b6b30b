/*
 * Stand-in for RemoteMessage (Firebase is not served here): bundle = the message's extras, data = its data
 * map, which the app fills from the bundle.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Map;

public final class RemoteMessage {
    public final Bundle bundle;
    public Map<String, String> data;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }
}
