// Stand-in for Facebook Audience Network internals (not served): only the members the bundled fragment calls.
package com.facebook.ads.internal.icons;

import android.content.Context;

import com.facebook.ads.internal.events.CrashReport;

public final class ReportSender {
    public static void send(CrashReport report, Context context) { }
}
