// Stand-in for Facebook Audience Network internals (not served): only the members the bundled fragment calls.
package com.facebook.ads.internal.media.proxy;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

public class ProxyServer {
    public boolean pinged;
    public ExecutorService executor;

    public String getProxyUrl(String url) { return url; }

    public void shutdown() { }

    public class PrecacheCallable implements Callable<Boolean> {
        public PrecacheCallable(String url) { }

        @Override
        public Boolean call() { return false; }
    }
}
