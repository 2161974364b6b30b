// Stand-in for Facebook Audience Network internals (not served): only the members the bundled fragment calls.
package com.facebook.ads.internal.icons;

public final class StackTraceInfo {
    public StackTraceInfo(String trace, String type) { }
}
