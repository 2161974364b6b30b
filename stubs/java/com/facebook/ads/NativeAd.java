/* Stand-in for the Audience Network NativeAd (not served here); the app only names it. */
package com.facebook.ads;

public class NativeAd {
}
