// Stand-in for Facebook Audience Network internals (not served): only the members the bundled fragment calls.
package com.facebook.ads.internal.cache;

import android.content.Context;

import com.facebook.ads.internal.media.proxy.ProxyServer;

public class ProxyServerProvider {
    public static ProxyServerProvider getInstance(Context context) { return new ProxyServerProvider(); }

    public ProxyServer getProxyServer() { return null; }
}
