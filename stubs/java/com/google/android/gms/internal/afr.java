// Stand-in for Play services ads signal-collection internals (not served), under the names the bundled
// aao/abz call (only the members they call): the reflected-call task base: looks up the
// method in the engine and runs a() with it.
package com.google.android.gms.internal;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.Callable;

public abstract class afr implements Callable<Void> {
    protected final abf a;
    protected final py b;
    protected Method c;
    private final String className;
    private final String methodName;

    public afr(abf engine, String className, String methodName, py info, int index, int tag) {
        this.a = engine;
        this.b = info;
        this.className = className;
        this.methodName = methodName;
    }

    protected abstract void a() throws IllegalAccessException, InvocationTargetException;

    @Override
    public Void call() throws Exception {
        c = a.a(className, methodName);
        if (c != null) {
            a();
        }
        return null;
    }
}
