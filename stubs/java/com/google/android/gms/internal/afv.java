/*
 * Stand-in for the Remote Config defaults record (Firebase is not served here): the resource id the
 * defaults came from (a) and the settings' change count when they were applied (b).
 */
package com.google.android.gms.internal;

public final class afv {
    public final int a;
    public final long b;

    public afv(int a, long b) {
        this.a = a;
        this.b = b;
    }
}
