// Stand-in for Play services ads signal-collection internals (not served), under the names the bundled
// aao/abz call (only the members they call): the reflection engine. Nothing is loaded here:
// l_3 (loaded) stays false and no executor or method is there.
package com.google.android.gms.internal;

import android.content.Context;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public class abf {
    public boolean l_3;
    public ExecutorService c;
    private final Map<String, Method> methods = new HashMap<>();

    public static abf a(Context context, String key, String dex, boolean loadJar) {
        return new abf();
    }

    public int c() {
        return 0;
    }

    public void a(String className, String methodName, Class<?>... parameterTypes) {
    }

    public Method a(String className, String methodName) {
        return methods.get(className + "." + methodName);
    }

    public Object a() {
        return null;
    }
}
