// Stand-in for Play services ads signal-collection internals (not served), under the names the bundled
// aao/abz call (only the members they call): the signal record.
package com.google.android.gms.internal;

public class py {
    public String b;
    public Long c;
    public Long g;
    public Long h;
    public Long i;
    public Long k;
    public Long u;
    public Long v;
    public Long w;
    public Long x;
    public Long y;
    public Long z;
    public pz J;
    public pz[] K;
}
