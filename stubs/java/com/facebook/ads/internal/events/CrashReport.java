// Stand-in for Facebook Audience Network internals (not served): only the members the bundled fragment calls.
package com.facebook.ads.internal.events;

import com.facebook.ads.internal.icons.StackTraceInfo;

public final class CrashReport {
    public CrashReport(String sessionId, long sessionTime, StackTraceInfo info) { }
}
