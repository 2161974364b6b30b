// Stand-in for Facebook Audience Network internals (not served): only the members the bundled fragment calls.
package com.facebook.ads.internal.cache;

import android.content.Context;

public class CacheServer {
    public static CacheServer getInstance(Context context) { return new CacheServer(); }

    public boolean cache(String url) { return false; }
}
