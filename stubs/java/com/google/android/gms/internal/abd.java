// Stand-in for Play services ads signal-collection internals (not served), under the names the bundled
// aao/abz call (only the members they call): a decoded stack signal.
package com.google.android.gms.internal;

public class abd {
    public long a;

    public abd(String signal) {
    }
}
