/*
 * Stand-in for FirebaseRemoteConfig (Firebase is not served here).
 * It really keeps values per namespace: the defaults the app hands to setDefaults(map, namespace)
 * (MageApplication parses them from res/xml/remote_config.xml) are what the typed getters return.
 * There is no Remote Config server: a fetch completes at once with nothing new, on the main thread,
 * through the listeners the app registers, and activating it changes nothing.
 * The lock, context and metadata fields are public because MageApplication works on them directly.
 */
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;

    /**
     * The config metadata: the developer-mode setting, the version of the settings (counted up at
     * each change) and, by namespace, the defaults resource last applied.
     */
    public static final class Metadata {
        public boolean developerModeEnabled;
        public long version;
        public Map<String, DefaultsResource> defaultsResources = new HashMap<>();
    }

    public final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    public final Metadata metadata = new Metadata();
    public final Context context;
    private final Map<String, Map<String, String>> values = new HashMap<>();

    private FirebaseRemoteConfig(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig(FirebaseApp.getInstance().getApplicationContext());
        }
        return instance;
    }

    /** Records a change of the settings. */
    public void settingsChanged() {
        metadata.version++;
    }

    /** The current settings. */
    public FirebaseRemoteConfigInfo getInfo() {
        return new FirebaseRemoteConfigInfo() {
            @Override
            public FirebaseRemoteConfigSettings getConfigSettings() {
                return new FirebaseRemoteConfigSettings.Builder()
                        .setDeveloperModeEnabled(metadata.developerModeEnabled)
                        .build();
            }
        };
    }

    /** Merges the given keys into the namespace. */
    public void setDefaults(Map<String, Object> defaults, String namespace) {
        lock.writeLock().lock();
        try {
            Map<String, String> map = values.get(namespace);
            if (map == null) {
                map = new HashMap<>();
                values.put(namespace, map);
            }
            for (Map.Entry<String, Object> entry : defaults.entrySet()) {
                map.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        } finally {
            lock.writeLock().unlock();
        }
    }

    private String value(String key, String namespace) {
        lock.readLock().lock();
        try {
            Map<String, String> map = values.get(namespace);
            return map == null ? null : map.get(key);
        } finally {
            lock.readLock().unlock();
        }
    }

    public Long getLong(String key, String namespace) {
        String value = value(key, namespace);
        try {
            return value == null ? 0L : Long.valueOf(value.trim());
        } catch (NumberFormatException ex) {
            return 0L;
        }
    }

    public String getString(String key, String namespace) {
        String value = value(key, namespace);
        return value == null ? "" : value;
    }

    public boolean getBoolean(String key, String namespace) {
        String value = value(key, namespace);
        return value != null && (value.trim().equalsIgnoreCase("true") || value.trim().equals("1"));
    }

    /** Nothing is ever fetched here, so nothing changes. */
    public boolean activateFetched() {
        return false;
    }

    /** Completes with nothing new. */
    public Task<Void> fetch(long cacheExpirationSeconds) {
        final Task<Void> task = new Task<>();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                task.succeed(null);
            }
        });
        return task;
    }
}
