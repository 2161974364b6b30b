/*
 * Stand-in for the Play services AdListener (Google ads are not served here):
 * b() = onAdLoaded, e() = onAdClicked.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void b() {
    }

    public void e() {
    }
}
