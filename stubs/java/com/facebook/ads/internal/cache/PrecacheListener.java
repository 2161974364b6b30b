// Stand-in for Facebook Audience Network internals (not served): only the members the bundled fragment calls.
package com.facebook.ads.internal.cache;

public interface PrecacheListener {
    void onComplete();
}
