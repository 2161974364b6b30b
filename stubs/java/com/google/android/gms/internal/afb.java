// Stand-in for Play services ads signal-collection internals (not served), under the names the bundled
// aao/abz call (only the members they call): a reflected-call task (plain: records nothing).
package com.google.android.gms.internal;

public class afb extends afr {
    public afb(abf engine, String className, String methodName, py info, int index) {
        super(engine, className, methodName, info, index, 0);
    }

    @Override
    protected void a() {
    }
}
