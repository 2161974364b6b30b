// Stand-in for Play services ads signal-collection internals (not served), under the names the bundled
// aao/abz call (only the members they call): the ads flags (a flag is read through
// com.google.android.gms.ads.internal.ax.r()).
package com.google.android.gms.internal;

public final class asi {
    public static final class Flag<T> {
        public final T defaultValue;

        Flag(T defaultValue) {
            this.defaultValue = defaultValue;
        }
    }

    public static final Flag<Integer> bp = new Flag<>(2000);
    public static final Flag<Integer> bs = new Flag<>(0);
    public static final Flag<Boolean> br = new Flag<>(false);
    public static final Flag<Boolean> bt = new Flag<>(false);
    public static final Flag<Boolean> bu = new Flag<>(false);
    public static final Flag<Boolean> bv = new Flag<>(false);
    public static final Flag<Boolean> bw = new Flag<>(false);
}
