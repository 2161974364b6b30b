/*
 * Sets up process-wide services when the app starts, then keeps ContactCache in step with the
 * device's contacts. onCreate runs in a fixed order: Firebase, the shared Preferences store,
 * display and phone-number helpers, remote config settings, defaults and fetch, analytics and
 * caches, optional ads, tracking, the contact observers and finally the install_time record. Two
 * ContentObservers then react to contact edits and deletions, using the timestamps and highest id
 * kept in the fields. Static methods let other code request call-history and contacts refreshes by
 * broadcast, with a one-shot flag for the call history.
 */
package com.garvedor.android;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Build;
import android.os.Handler;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.util.Log;

import com.appnext.tracking.AppnextTrack;
import com.bugsnag.android.Bugsnag;
import com.google.android.gms.internal.aor;
import com.google.android.gms.internal.aox;
import com.google.android.gms.internal.apb;
import com.google.android.gms.internal.arb;
import com.google.android.gms.internal.io;
import com.google.android.gms.internal.MobileAdsSettingManager;
import com.google.firebase.remoteconfig.DefaultsResource;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.garvedor.android.classes.AnalyticsHelper;
import com.garvedor.android.classes.AppConfig;
import com.garvedor.android.classes.DisplayUtils;
import com.garvedor.android.classes.PhoneNumber;
import com.garvedor.android.classes.Preferences;
import com.garvedor.android.classes.RemoteConfigEmptyListener;
import com.garvedor.android.classes.RemoteConfigFetchListener;
import com.garvedor.android.classes.RingtoneRepository;
import com.garvedor.android.database.ContactCache;
import com.garvedor.android.database.LookupCache;
import com.garvedor.android.database.ContactsDatabaseHelper;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public class MageApplication extends android.support.multidex.MultiDexApplication {
    /**
     * Created with the application object on the main thread, so the delayed cache reload below
     * runs there.
     */
    Handler handler = new Handler();
    /**
     * Static, so one pending request is shared across the process; requestCallHistoryRefresh sets
     * it and the first consumeCallHistoryRefresh clears it.
     */
    private static boolean callHistoryRefreshPending = false;
    private ContactsObserver contactsObserver = new ContactsObserver();
    /**
     * Both check times start at process start, so the observers do not report contact changes made
     * before that.
     */
    private long lastDeletedCheckTime = System.currentTimeMillis();
    private long lastContactsCheckTime = System.currentTimeMillis();
    /**
     * Highest contact _id seen so far; ids above it are treated as new contacts. It stays 0 below
     * API 18, where it is never read.
     */
    private Long lastContactId = 0L;


    /**
     * Returns true once per request: after requestCallHistoryRefresh the first call returns true
     * and clears the flag, and later calls return false until the next request.
     */
    public static boolean consumeCallHistoryRefresh() {
        if (callHistoryRefreshPending) {
            callHistoryRefreshPending = false;
            return true;
        }
        return false;
    }

    public static void requestCallHistoryRefresh(Context context) {
        // The flag is set before the broadcast, so a later consumeCallHistoryRefresh still returns
        // true even when no receiver handled the broadcast.
        callHistoryRefreshPending = true;
        context.sendBroadcast(new Intent("REFRESH_CALL_HISTORY"));
    }

    public static void requestContactsRefresh(Context context) {
        context.sendBroadcast(new Intent("REFRESH_CONTACTS"));
    }

    @Override
    public void onCreate() {
        super.onCreate();

        try {
            com.google.firebase.FirebaseApp.getInstance();
        } catch (Exception ignored){
            com.google.firebase.FirebaseApp.initializeApp(this, com.google.firebase.FirebaseOptions.fromResource(this));
        }

        // Preferences must be assigned here, before the install_time check at the end reads and
        // writes through it.
        Preferences.preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        DisplayUtils.initialize(this);
        PhoneNumber.init(getApplicationContext());

        Bugsnag.init(this);

        FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings.Builder settingsBuilder = new FirebaseRemoteConfigSettings.Builder();
        settingsBuilder.setDeveloperModeEnabled(false);
        FirebaseRemoteConfigSettings remoteConfigSettings = settingsBuilder.build();
        // The flag from the settings is copied into the metadata under the write lock. settingsChanged()
        // runs only when the flag actually changes, so a relaunch with the same setting does no extra work.
        firebaseRemoteConfig.lock.writeLock().lock();
        try {
            boolean previousDeveloperMode = firebaseRemoteConfig.metadata.developerModeEnabled;
            boolean developerMode = remoteConfigSettings.isDeveloperModeEnabled();
            firebaseRemoteConfig.metadata.developerModeEnabled = developerMode;
            if (previousDeveloperMode != developerMode) {
                firebaseRemoteConfig.settingsChanged();
            }
        } finally {
            firebaseRemoteConfig.lock.writeLock().unlock();
        }

        // Init default values from the XML resource unless they were already applied
        boolean defaultsApplied = false;
        // Defaults count as already applied when the record stored under configns:firebase has the
        // same resource id as R.xml.remote_config and the same version as the metadata. The check runs
        // under the read lock.
        firebaseRemoteConfig.lock.readLock().lock();
        try {
            if (firebaseRemoteConfig.metadata != null && firebaseRemoteConfig.metadata.defaultsResources != null && firebaseRemoteConfig.metadata.defaultsResources.get("configns:firebase") != null) {
                DefaultsResource appliedDefaults = firebaseRemoteConfig.metadata.defaultsResources.get("configns:firebase");
                if (R.xml.remote_config == appliedDefaults.resourceId && firebaseRemoteConfig.metadata.version == appliedDefaults.version) {
                    defaultsApplied = true;
                    if (Log.isLoggable("FirebaseRemoteConfig", Log.DEBUG)) {
                        Log.d("FirebaseRemoteConfig", "Skipped setting defaults from resource file as this resource file was already applied.");
                    }
                }
            }
        } finally {
            firebaseRemoteConfig.lock.readLock().unlock();
        }

        if (!defaultsApplied) {
            Map<String, Object> map = new HashMap<>();
            try {
                Resources resources = firebaseRemoteConfig.context.getResources();
                int resId = R.xml.remote_config;
                XmlResourceParser remoteConfigDefaultsXml = resources.getXml(resId);
                int eventType = remoteConfigDefaultsXml.getEventType();
                String name = null;
                String key = null;
                String value = null;
                // The loop remembers the tag being read and stores text found inside key or value
                // tags. On the closing entry tag it adds the pair once both are set: an entry with
                // key sync and value true adds sync mapped to the string true.
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                        case XmlPullParser.START_TAG:
                            name = remoteConfigDefaultsXml.getName();
                            break;
                        case XmlPullParser.TEXT:
                            if ("key".equals(name)) {
                                key = remoteConfigDefaultsXml.getText();
                            } else if ("value".equals(name)) {
                                value = remoteConfigDefaultsXml.getText();
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            // The name is cleared at every closing tag, so whitespace text between
                            // elements is not taken as a key or value.
                            name = null;
                            if ("entry".equals(remoteConfigDefaultsXml.getName()) && key != null && value != null) {
                                map.put(key, value);
                                key = null;
                                value = null;
                            }
                            break;
                    }
                    eventType = remoteConfigDefaultsXml.next();
                }
                // The resource id and current version are recorded before the map is handed over, so the
                // check above skips the parse on the next start.
                DefaultsResource defaultsResource = new DefaultsResource(resId, firebaseRemoteConfig.metadata.version);
                firebaseRemoteConfig.metadata.defaultsResources.put("configns:firebase", defaultsResource);
                firebaseRemoteConfig.setDefaults(map, "configns:firebase");

            } catch (Exception exception) {
                Log.e("FirebaseRemoteConfig", "Caught exception while parsing XML resource. Skipping setDefaults.", exception);
            }
        }

        long cacheExpiry = 3600L;
        if (firebaseRemoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
            cacheExpiry = 0L;
        }

        firebaseRemoteConfig.fetch(cacheExpiry)
                .addOnSuccessListener(new RemoteConfigFetchListener(firebaseRemoteConfig))
                .addOnFailureListener(new RemoteConfigEmptyListener());

        AnalyticsHelper.initialize(this);
        RingtoneRepository.init(getApplicationContext());
        LookupCache.setContext(getApplicationContext());
        ContactCache.init(getApplicationContext());

        if (DisplayUtils.isAdsEnabled()) {
            Context context = getApplicationContext();
            String admobAppId = AppConfig.admobAppId;

            MobileAdsSettingManager settingManager = MobileAdsSettingManager.getInstance();
            // Setup runs under the manager's lock and only while its client is null, so it is
            // built at most once even with concurrent callers. A RemoteException is logged rather
            // than thrown, so startup continues.
            synchronized (MobileAdsSettingManager.lock) {
                if (settingManager.client == null) {
                    if (context == null) {
                        throw new IllegalArgumentException("Context cannot be null.");
                    }
                    try {
                        aor adsClient = apb.b();
                        settingManager.client = aor.a(context, false, new aox(adsClient, context));
                        settingManager.client.initialize();
                        if (admobAppId != null)  settingManager.client.a(admobAppId, com.google.android.gms.dynamic.ObjectWrapper.wrap(new arb(settingManager, context)));
                    } catch (RemoteException exception) {
                        io.c("MobileAdsSettingManager initialization failed", exception);
                    }
                }
            }
        }

        try {
            // Tracking failures are swallowed so they cannot stop the contact observers and the
            // install_time setup that follow.
            AppnextTrack.track(getApplicationContext());
        } catch (Exception ignored) {
        }

        // Listen for contact changes
        getApplicationContext().getContentResolver().registerContentObserver
                (ContactsContract.Contacts.CONTENT_URI, false, contactsObserver);


        // The DeletedContacts table and the last-updated column used by the observers exist only
        // from API 18. Older devices get only the general observer, which falls back to a full
        // reload.
        if (Build.VERSION.SDK_INT >= 18) {
            // Grab most recent id for comparison to know when a contact is new
            Cursor cursor = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null,
                    null, null, "_id Desc");
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    lastContactId = cursor.getLong(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                }
                cursor.close();
            }

            // Listen for deleted contacts
            getApplicationContext().getContentResolver().registerContentObserver
                    (ContactsContract.DeletedContacts.CONTENT_URI, false, new DeletedContactsObserver());
        }


        // A stored value below 0, including the -1 default, means install_time was never set.
        if (Preferences.getLong("install_time", -1) < 0) {
            // check for registration
            String registerID = Preferences.getString("registerID", "");
            // An empty registerID means no earlier registration. Otherwise install_time is set 7
            // days back: 7 * 24 * 60 * 60 * 1000 = 604,800,000 ms, which still fits in an int.
            if (registerID.equals("")) {
                // not registered so set install time to current time
                Preferences.putLong("install_time", System.currentTimeMillis());
            } else {
                // registered before install_time was stored, so count the install as a week ago
                Preferences.putLong("install_time", System.currentTimeMillis() - (7 * 24 * 60 * 60 * 1000)); // this is in ms so 7 days ago
            }
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        android.support.multidex.MultiDex.install(this);
    }

    /**
     * Removes contacts deleted since the last check from the cache.
     */
    private final class DeletedContactsObserver extends ContentObserver {
        DeletedContactsObserver() {
            super(null);
        }

        @Override
        public final void onChange(boolean self) {
            super.onChange(self);

            // Only deletions stamped after the last check are read, and each id is removed from
            // ContactCache. The check time then moves to when this check began, even when the
            // query returned no cursor.
            long checkTime = System.currentTimeMillis();
            String[] args = { String.valueOf(lastDeletedCheckTime) };
            Cursor cursor = getContentResolver().query(ContactsContract.DeletedContacts.CONTENT_URI,
                    null, "contact_deleted_timestamp > ?", args,
                    null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    long deletedContactId = cursor.getLong(cursor.getColumnIndex
                            (ContactsContract.DeletedContacts.CONTACT_ID));
                    ContactCache.removeContactById(deletedContactId);
                }
                cursor.close();
            }

            lastDeletedCheckTime = checkTime;
        }
    }

    /**
     * Adds or updates cached contacts changed since the last check.
     */
    private final class ContactsObserver extends ContentObserver {
        ContactsObserver() {
            super(null);
        }

        @Override
        public final void onChange(boolean self) {
            super.onChange(self);

            if (Build.VERSION.SDK_INT >= 18) {
                String[] projection = new String[]{
                        ContactsContract.Contacts._ID,
                        ContactsContract.Contacts.DISPLAY_NAME,
                        ContactsContract.Contacts.CONTACT_LAST_UPDATED_TIMESTAMP
                };
                String[] args = { String.valueOf(lastContactsCheckTime) };
                // The time is taken before the query and the filter uses >=, so a change made
                // while the cursor is read is seen again next time instead of being missed.
                long updateTime = System.currentTimeMillis();

                Cursor cursor = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, projection,
                        "contact_last_updated_timestamp >= ?", args,
                        null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        Long contactId = cursor.getLong(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                        String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                        String updated = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.CONTACT_LAST_UPDATED_TIMESTAMP));
                        new StringBuilder("contact: ").append(contactId).append(" name: ").append(name).append(" update: ").append(updated);

                        // An id above lastContactId is new. With lastContactId 120, ids 118 and
                        // 121 update 118 and add 121, and lastContactId becomes 121.
                        if (contactId > lastContactId) {
                            lastContactId = contactId;
                            new StringBuilder("added contact: ").append(contactId).append(" name: ").append(name);
                            ContactCache.addContact(contactId);
                        } else {
                            new StringBuilder("edited contact: ").append(contactId).append(" name: ").append(name);
                            ContactCache.updateContact(contactId);
                        }
                    }
                    // The check time advances only when the query returned a cursor, so a null
                    // cursor leaves the same window for the next change.
                    lastContactsCheckTime = updateTime;
                    cursor.close();
                }
            } else {
                // Below API 18 there is no last-updated column to filter on, so the phone cache is
                // cleared and a full reload is scheduled 1000 ms later. Pending callbacks are
                // removed first, so a burst of changes leads to one reload, 1 s after the last
                // change.
                ContactCache.clearPhoneCache();
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ContactCache.reload();
                    }
                }, 1000);
            }

        }
    }

    @Override
    public void onTerminate() {
        // force close
        ContactsDatabaseHelper db = ContactsDatabaseHelper.getInstance(this);
        // The shared database helper is closed and pending reloads are cancelled before the
        // application ends.
        db.close();

        handler.removeCallbacksAndMessages(null);
        super.onTerminate();
    }

}
