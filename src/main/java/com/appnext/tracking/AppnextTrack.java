/*
 * Reports an install to a remote service, retrying until the server answers 200, and sends
 * optional post-install actions. track checks the persisted appnextSent flag and calls
 * initTracking. That method stores the context and, when a guid is known, starts a background
 * advertising id lookup and schedules periodicPingTask on the main looper. Each tick starts a
 * thread for sendEvent and reposts itself 20 seconds later. A successful sendEvent sets the flag,
 * cancels the pending tick and clears the shared context.
 */
package com.appnext.tracking;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpRetryException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("NewApi")
public final class AppnextTrack {

    /**
     * Cache for getAdvertisingId. An empty value means no id has been found yet, so lookups repeat
     * until one succeeds.
     */
    private static String advertisingId = "";
    /**
     * Volatile because it is written on the caller's thread and read by ping threads; null also
     * serves as the stop signal checked in sendEvent.
     */
    private static volatile Context context;
    /**
     * Created in initTracking; sendEvent dereferences it, so initTracking must have run first.
     */
    private static Handler handler;
    /**
     * Runs on the main thread, so the request moves to a new thread. The repost happens at once,
     * not after the request, and a successful sendEvent removes that pending repost. For example,
     * initTracking at t=0 gives attempts near 1s, 21s and 41s until one returns 200.
     */
    private static Runnable periodicPingTask = new Runnable() {
        @SuppressLint("SetJavaScriptEnabled")
        public final void run() {
            new Thread(new Runnable() {
                public void run() {
                    AppnextTrack.sendEvent("v5");
                }
            }).start();
            AppnextTrack.handler.postDelayed(AppnextTrack.periodicPingTask, 20000);
        }
    };

    /**
     * Does nothing once appnextSent is true, until ReferralReceiver resets the flag for a new
     * referrer.
     */
    public synchronized static void track(Context context) {
        if (!context.getSharedPreferences("appnext", Context.MODE_PRIVATE).getBoolean("appnextSent", false)) {
            initTracking(context);
        }
    }

    /**
     * Package-private so ReferralReceiver can restart tracking without the appnextSent check.
     * Without a guid, the context is still stored but no ping is scheduled.
     */
    synchronized static void initTracking(Context context) {
        AppnextTrack.context = context;
        if (!getGuid(context).equals("")) {
            new Thread(new Runnable() {
                public final void run() {
                    // Fills the id cache off the main thread; sendEvent later gets the cached
                    // value through the same synchronized method.
                    AppnextTrack.getAdvertisingId(AppnextTrack.context);
                }
            }).start();
            AppnextTrack.handler = new Handler(Looper.getMainLooper());
            AppnextTrack.handler.postDelayed(AppnextTrack.periodicPingTask, 1000);
        }
    }

    private static void sendEvent(String event) {
        if (context == null) {
            handler.removeCallbacks(periodicPingTask);
        } else {
            try {
                String deviceId = getAdvertisingId(context);
                HashMap<String, String> params = new HashMap();
                params.put("email", "");
                params.put("did", deviceId);
                params.put("dtype", getDeviceType());
                params.put("pak", context.getPackageName());
                // Joins the event tag and the raw stored referrer, for example "v5" and
                // "utm_content=abc" give "v5 utm_content=abc".
                params.put("js", event + " " + context.getSharedPreferences("appnext", Context.MODE_PRIVATE).getString("ref", ""));
                params.put("guid", getGuid(context));
                sendHttpRequest("https://admin.appnext.com/AdminService.asmx/sit", params);
                // Only reached after a 200 response; any exception skips this, and the next tick
                // retries.
                context.getSharedPreferences("appnext", Context.MODE_PRIVATE).edit().putBoolean("appnextSent", true).apply();
                handler.removeCallbacks(periodicPingTask);
                // Ticks that are already running or queued then exit through the null branch.
                context = null;
            } catch (Throwable t) {
            }
        }
    }

    /**
     * Prefers the guid parsed in this process and falls back to the persisted utm_content, so
     * tracking still works after a restart; returns "" when neither exists.
     */
    private static String getGuid(Context context) {
        if (ReferralReceiver.guid != null && !ReferralReceiver.guid.equals("")) {
            return ReferralReceiver.guid;
        }
        return context.getSharedPreferences("appnext", Context.MODE_PRIVATE).getString("utm_content", "");
    }

    /**
     * Example: SDK 28, manufacturer "maker" and model "m1" give "android+28+maker+m1".
     */
    private static String getDeviceType() {
        try {
            return URLEncoder.encode("android " + Build.VERSION.SDK_INT + " " + Build.MANUFACTURER + " " + Build.MODEL, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "android";
        }
    }

    public static void postInstall(Context context, String action) {
        track(context);
        if (context == null || action == null) {
            Log.v("AppnextTrack", "postInstall: context and action cannot be null");
            return;
        }
        AppnextTrack.context = context;
        new Thread(new Runnable() {
            public final void run() {
                AppnextTrack.sendPostInstall(context, action);
            }
        }).start();
    }

    /**
     * Without a guid, nothing is sent. Any failure, including a non-200 reply, is dropped without
     * a retry.
     */
    private static void sendPostInstall(Context context, String action) {
        String guid = getGuid(context);
        if (!guid.equals("")) {
            try {
                sendHttpRequest("https://admin.appnext.com/PostInstall.aspx?clickid=" + URLEncoder.encode(guid, "UTF-8") + "&action=" + URLEncoder.encode(action, "UTF-8"), null);
            } catch (Throwable th) {
            }
        }
    }

    /**
     * A non-null map makes this a form POST of the encodeParams output; a null map sends a GET.
     * Both connect and read time out after 8 seconds.
     */
    static String sendHttpRequest(String url, HashMap<String, String> map) throws IOException {
        HttpURLConnection urlConnection = (HttpURLConnection) new URL(url).openConnection();
        try {
            urlConnection.setReadTimeout(8000);
            urlConnection.setConnectTimeout(8000);
            urlConnection.setDoInput(true);
            if (map != null) {
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoOutput(true);
                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                bufferedWriter.write(encodeParams(map));
                bufferedWriter.flush();
                bufferedWriter.close();
                os.close();
            }
            // Only 200 counts as success; every other code becomes an HttpRetryException carrying
            // the server message.
            int responseCode = urlConnection.getResponseCode();
            if (responseCode == 200) {
                // Lines are joined without separators, so a body of "a", newline, "b" comes back
                // as "ab".
                BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                StringBuilder resp = new StringBuilder();
                while (true) {
                    String line = reader.readLine();
                    if (line == null) {
                        break;
                    }
                    resp.append(line);
                }
                reader.close();
                return resp.toString();
            }
            String message = urlConnection.getResponseMessage();
            throw new HttpRetryException(message, responseCode);
        } finally {
            urlConnection.disconnect();
        }
    }

    /**
     * Pair order follows HashMap iteration. For example, {a:"x y", b:null} can yield "a=x+y&b=".
     */
    private static String encodeParams(HashMap<String, String> params) {
        boolean first = true;
        StringBuilder encodedParams = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            try {
                StringBuilder nameValuePair = new StringBuilder();
                if (first) {
                    first = false;
                } else {
                    nameValuePair.append("&");
                }
                encodedParams.append(nameValuePair.append(URLEncoder.encode(param.getKey(), "UTF-8")).append("=").append(URLEncoder.encode(param.getValue() == null ? "" : param.getValue(), "UTF-8")));
            } catch (UnsupportedEncodingException e) {
            }
        }
        return encodedParams.toString();
    }

    /**
     * Tries the helper only when the advertising id client class is present, then ConfigHelper,
     * then DeviceIdProvider, and the last only when ad tracking is not limited.
     */
    private synchronized static String getAdvertisingId(Context context) {
        String adsId;
        String res;
        if (!advertisingId.equals("")) {
            adsId = advertisingId;
        } else {
            res = "";
            try {
                Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
                res = AdsIDHelper.getAdsId(context);
            } catch (ClassNotFoundException e) {
            }
            if (res.equals("")) {
                res = ConfigHelper.getDeviceId(context);
                if (res.equals("")) {
                    try {
                        if (!DeviceIdProvider.getInfo(context).isLimitAdTrackingEnabled()) {
                            // Returned without being cached
                            return DeviceIdProvider.getInfo(context).getId();
                        }
                    } catch (Throwable t) {
                        res = "";
                    }
                }
            }
            // An empty result is stored as "", which the check above treats as not cached, so the
            // next call searches again.
            advertisingId = res;
            adsId = advertisingId;
        }
        return adsId;
    }
}
