// Stand-in for Play services ads signal-collection internals (not served), under the names the bundled
// aao/abz call (only the members they call): a reflected-call task (plain: records nothing).
package com.google.android.gms.internal;

public class afe extends afr {
    public afe(abf engine, py info) {
        super(engine, "", "", info, 0, 0);
    }

    @Override
    protected void a() {
    }
}
