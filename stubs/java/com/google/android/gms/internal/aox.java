/* Stand-in for the Mobile Ads client creator (Google Play services ads are not served here). */
package com.google.android.gms.internal;

import android.content.Context;

public final class aox {
    public aox(aor client, Context context) {
    }
}
