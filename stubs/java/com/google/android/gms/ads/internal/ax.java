// Stand-in for Play services ads signal-collection internals (not served), under the names the bundled
// aao/abz call (only the members they call): r() = the flag reader; each flag reads as its default.
package com.google.android.gms.ads.internal;

import com.google.android.gms.internal.asi;

public final class ax {
    public static final class Flags {
        public <T> T a(asi.Flag<T> flag) {
            return flag.defaultValue;
        }
    }

    private static final Flags FLAGS = new Flags();

    public static Flags r() {
        return FLAGS;
    }
}
