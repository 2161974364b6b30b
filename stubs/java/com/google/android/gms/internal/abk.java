// Stand-in for Play services ads signal-collection internals (not served), under the names the bundled
// aao/abz call (only the members they call): a decoded touch signal.
package com.google.android.gms.internal;

public class abk {
    public Long a;
    public Long b;
    public Long c;
    public Long d;
    public Long e;
    public Long f;
    public Long i;
    public Long j;
    public Long k;
    public Long l;
    public Long m;

    public abk(String signal) {
    }
}
