/*
 * Handles a broadcast carrying a "referrer" extra, forwards it on first use to the package's other
 * receivers, and turns the referrer into stored tracking parameters. onReceive decodes the
 * referrer, saves the raw string under "ref" and splits it into pairs. It publishes utm_content
 * through the static guid, persists the UTM keys with appnextSent reset, and calls
 * AppnextTrack.initTracking. If parsing throws, it calls AppnextTrack.track instead and posts a
 * crash report in the background through ReferralReportTask.
 */
package com.appnext.tracking;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ReferralReceiver extends BroadcastReceiver {
    /**
     * Only these five keys are persisted; other referrer pairs are parsed and then dropped.
     */
    private static final String[] UTM_KEYS = {"utm_source", "utm_medium", "utm_term", "utm_content", "utm_campaign"};
    private static final String PREFS_NAME = "appnext";
    /**
     * Static so it outlives this receiver instance; AppnextTrack.getGuid reads it before the
     * stored value.
     */
    public static String guid = "";
    Context context;
    /**
     * Forwarding is tried once per process, on the first broadcast only, even if it fails.
     */
    private static boolean isFirstRun = true;

    @SuppressLint("SetJavaScriptEnabled")
    public final void onReceive(Context context, Intent intent) {
        Throwable failure = null;
        try {
            this.context = context;
            if (isFirstRun) {
                isFirstRun = false;
                try {
                    List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(intent, 0);
                    // Forwarding only runs when this class resolves first, so just one receiver
                    // fans out. Every other enabled, exported receiver in the same package gets a
                    // fresh instance and the intent retargeted to its class, and errors from those
                    // receivers are ignored.
                    if (receivers.size() > 0 && receivers.get(0).activityInfo.name.equals(getClass().getName())) {
                        for (ResolveInfo resolveInfo : receivers) {
                            ActivityInfo ai = resolveInfo.activityInfo;
                            if (ai.enabled && ai.exported && ai.packageName.equals(context.getPackageName())) {
                                String name = ai.name;
                                if (!ai.name.equals(getClass().getName())) {
                                    try {
                                        BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(name).newInstance();
                                        intent.setClassName(context, name);
                                        receiver.onReceive(context, intent);
                                    } catch (Throwable th) {
                                    }
                                }
                            }
                        }
                    }
                } catch (Throwable ignored) {
                }
            }
        } catch (Throwable t) {
            failure = t;
        }
        if (failure == null) {
            try {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    // Forces the extras to be unparcelled so a malformed bundle fails here
                    bundle.containsKey(null);
                }
            } catch (Throwable ignored) {
                // A broken extras bundle ends the call quietly, with no report.
                return;
            }
            try {
                String referrer;
                Map<String, String> map = new HashMap<>();
                String params = intent.getStringExtra("referrer");
                // An absent or empty referrer ends the call with nothing saved and no report.
                if (params != null && params.length() != 0) {
                    try {
                        referrer = URLDecoder.decode(params, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        return;
                    }
                    SharedPreferences.Editor editor = context.getSharedPreferences("appnext", Context.MODE_PRIVATE).edit();
                    // Stores the undecoded extra, while the parsing below uses the decoded copy.
                    editor.putString("ref", intent.getStringExtra("referrer"));
                    editor.apply();
                    for (String p : referrer.split("&")) {
                        // Example: "utm_source=x&utm_content=abc&flag" gives x, abc and "" and
                        // sets guid to "abc". For "k=a=b" only "a" is kept, and a repeated name
                        // keeps its last value.
                        String[] nameValuePair = p.split("=");
                        map.put(nameValuePair[0], nameValuePair.length > 1 ? nameValuePair[1] : "");
                    }
                    if (map.get("utm_content") != null) {
                        guid = map.get("utm_content");
                    }
                    // Saving first lets the getGuid fallback find utm_content, and resetting
                    // appnextSent re-arms track.
                    saveUtmParams(context, map);
                    AppnextTrack.initTracking(context);
                }
                return;
            } catch (Throwable t) {
                failure = t;
            }
        }
        // Reached only with a recorded failure, since every other path returns above.
        AppnextTrack.track(context);
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        failure.printStackTrace(pw);
        String stack = sw.toString();
        pw.close();
        String link = "";
        try {
            link = intent.getDataString();
        } catch (Throwable ignored) {
        }
        new ReferralReportTask("referral crash", link, stack, getPackage(), getDeviceType(), "").execute();
    }

    /**
     * Keys missing from the map keep any value stored earlier instead of being cleared.
     */
    private static void saveUtmParams(Context context, Map<String, String> utmParams) {
        SharedPreferences.Editor editor = context.getSharedPreferences("appnext", Context.MODE_PRIVATE).edit();
        for (String utmKey : UTM_KEYS) {
            String value = utmParams.get(utmKey);
            if (value != null) {
                editor.putString(utmKey, value);
            }
        }
        editor.putBoolean("appnextSent", false);
        editor.apply();
    }

    @SuppressWarnings("unused")
	private static Map<String, String> loadUtmParams(Context context) {
        Map<String, String> utmParams = new HashMap();
        SharedPreferences preferences = context.getSharedPreferences("appnext", Context.MODE_PRIVATE);
        for (String utmKey : UTM_KEYS) {
            String value = preferences.getString(utmKey, null);
            if (value != null) {
                utmParams.put(utmKey, value);
            }
        }
        return utmParams;
    }

    private String getDeviceType() {
        try {
            return URLEncoder.encode("android " + Build.VERSION.SDK_INT + " " + Build.MANUFACTURER + " " + Build.MODEL, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "android";
        }
    }

    /**
     * Uses the context stored by onReceive; any failure gives an empty package name.
     */
    private String getPackage() {
        try {
            return this.context.getPackageName();
        } catch (Throwable th) {
            return "";
        }
    }

    private class ReferralReportTask extends AsyncTask<Void, Void, Void> {
        String dataUrl;
        String deviceType;
        String event;
        String extra;
        String packageName;
        String stackTrace;

        public ReferralReportTask(String event, String url, String stackTrace, String packageName, String deviceType, String extra) {
            this.event = event;
            this.dataUrl = url;
            this.stackTrace = stackTrace;
            this.packageName = packageName;
            this.deviceType = deviceType;
            this.extra = extra;
        }

        /**
         * Sends one POST with fixed single-letter keys; a failed send is dropped and not retried.
         */
        protected Void doInBackground(Void... params) {
            HashMap<String, String> requestParams = new HashMap<>();
            requestParams.put("e", this.event);
            requestParams.put("r", this.dataUrl);
            requestParams.put("y", this.stackTrace);
            requestParams.put("g", this.packageName);
            requestParams.put("p", this.deviceType);
            requestParams.put("d", this.extra);
            try {
                AppnextTrack.sendHttpRequest("https://admin.appnext.com/AdminService.asmx/ery", requestParams);
            } catch (Throwable th) {
            }
            return null;
        }
    }
}
