// Stand-in for Play services ads signal-collection internals (not served), under the names the bundled
// aao/abz call (only the members they call): the collector base (touch and display samples).
package com.google.android.gms.internal;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class aac {
    protected MotionEvent a;
    protected List<MotionEvent> b = new ArrayList<>();
    protected long c;
    protected long d;
    protected long e;
    protected long f;
    protected long g;
    protected double h;
    protected double i;
    protected double j;
    protected double k;
    protected double l;
    protected double m;
    protected double n;
    protected boolean o;
    protected DisplayMetrics p;

    protected aac(Context context) {
        p = context.getResources().getDisplayMetrics();
    }

    protected abstract py b(Context context);

    protected abstract py a(Context context, View view);

    protected abstract long a(StackTraceElement[] elements) throws abc;

    protected abstract abk b(MotionEvent event) throws abc;
}
