/*
 * Stand-in for FirebaseRemoteConfig (Firebase is not served here), under the names the app calls.
 * It really keeps values per namespace: the defaults the app hands to a(map, namespace) (MageApplication
 * parses them from res/xml/remote_config.xml) are what the typed getters a/b/c(key, namespace) return.
 * There is no Remote Config server: a fetch completes at once with nothing new, on the main thread,
 * through the listeners the app registers, and activating it (b()) changes nothing.
 */
package com.google.firebase.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.internal.afv;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class a_2 {
    private static a_2 instance;

    /** The settings record: d = developer mode, b = its change count, c = applied defaults by namespace. */
    public static final class Settings {
        public boolean d;
        public long b;
        public Map<String, afv> c = new HashMap<>();
    }

    /** What c() answers: the current settings. */
    public final class Info {
        public f a() {
            f.a_2 builder = new f.a_2();
            builder.a = c.d;
            return builder.a();
        }
    }

    public final ReentrantReadWriteLock e = new ReentrantReadWriteLock();
    public final Settings c = new Settings();
    public final Context d;
    private final Map<String, Map<String, String>> values = new HashMap<>();

    private a_2(Context context) {
        this.d = context;
    }

    public static synchronized a_2 a() {
        if (instance == null) {
            instance = new a_2(com.google.firebase.FirebaseApp.getInstance().getApplicationContext());
        }
        return instance;
    }

    /** Records a change of the developer-mode setting. */
    public void d() {
        c.b++;
    }

    public Info c() {
        return new Info();
    }

    /** setDefaults: merges the given keys into the namespace. */
    public void a(Map<String, Object> defaults, String namespace) {
        e.writeLock().lock();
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
            e.writeLock().unlock();
        }
    }

    private String value(String key, String namespace) {
        e.readLock().lock();
        try {
            Map<String, String> map = values.get(namespace);
            return map == null ? null : map.get(key);
        } finally {
            e.readLock().unlock();
        }
    }

    /** getLong */
    public Long a(String key, String namespace) {
        String value = value(key, namespace);
        try {
            return value == null ? 0L : Long.valueOf(value.trim());
        } catch (NumberFormatException ex) {
            return 0L;
        }
    }

    /** getString */
    public String b(String key, String namespace) {
        String value = value(key, namespace);
        return value == null ? "" : value;
    }

    /** getBoolean */
    public boolean c(String key, String namespace) {
        String value = value(key, namespace);
        return value != null && (value.trim().equalsIgnoreCase("true") || value.trim().equals("1"));
    }

    /** activateFetched: nothing is ever fetched here, so nothing changes. */
    public boolean b() {
        return false;
    }

    /** fetch(cacheExpiration): completes with nothing new. */
    public com.google.android.gms.tasks.Task<Void> a(long cacheExpirationSeconds) {
        final com.google.android.gms.tasks.Task<Void> task = new com.google.android.gms.tasks.Task<>();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                task.succeed(null);
            }
        });
        return task;
    }
}
