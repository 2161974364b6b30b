package com.garvedor.android.classes;

import android.content.Context;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

import org.json.JSONException;
import org.json.JSONObject;

// Screens, buttons and events the app reports. Facebook's logger keeps its events on the device: flushing is
// left to explicit calls, which the app never makes.
public final class AnalyticsHelper {
    private static final String TAG = "Analytics";
    public static boolean dimensionsSent = false;
    private static AppEventsLogger logger;

    public static void initialize(Context context) {
        if (FacebookSdk.isInitialized()) {
            AppEventsLogger.setFlushBehavior(AppEventsLogger.FlushBehavior.EXPLICIT_ONLY);
            logger = AppEventsLogger.newLogger(context.getApplicationContext());
        }
    }

    public static void initFacebookUser() {
        if (logger != null) {
            AppEventsLogger.setUserID(Preferences.getString("registerID", null));
        }
    }

    public static void trackScreen(String screen) {
        Log.d(TAG, "screen " + screen);
    }

    public static void trackEvent(String event) {
        Log.d(TAG, "event " + event);
    }

    public static void trackButton(String screen, String button) {
        Log.d(TAG, "button " + screen + " / " + button);
    }

    public static void logEvent(String event) {
        Log.d(TAG, "facebook event " + event);
        if (logger != null) {
            logger.logEvent(event);
        }
    }

    public static void logFacebookEvent(String pushToken) {
        if (logger != null) {
            AppEventsLogger.setPushNotificationsRegistrationId(pushToken);
        }
    }

    // The user's settings, sent along with feedback
    public static String getEventParamsJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("theme", Preferences.getString("theme", "Yellow"));
            json.put("language", DisplayUtils.getLanguage());
            json.put("premium", Preferences.getBoolean("premium", false));
            json.put("dialog_for_contacts", DisplayUtils.showPopupForContacts());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
