// Stand-in for Facebook Audience Network internals (not served): only the members the bundled fragment calls.
package com.facebook.ads.internal.common;

public final class SdkConstants {
    public static final String CRASH = "crash";
}
