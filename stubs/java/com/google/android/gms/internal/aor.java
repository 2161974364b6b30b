/*
 * Stand-in for the Mobile Ads client (Google Play services ads are not served here). Ads are an outside
 * service that is not rebuilt: initialising only records the app id.
 */
package com.google.android.gms.internal;

import android.content.Context;
import android.os.RemoteException;

public class aor {
    private boolean initialized;
    private String appId;

    /** Creates the client for the context. */
    public static aor a(Context context, boolean flag, aox creator) {
        return new aor();
    }

    public void initialize() throws RemoteException {
        initialized = true;
    }

    /** Records the app id; the wrapped callback (a Runnable) runs once the client is ready. */
    public void a(String appId, com.google.android.gms.dynamic.ObjectWrapper callback) throws RemoteException {
        this.appId = appId;
        if (initialized && callback.object instanceof Runnable) {
            ((Runnable) callback.object).run();
        }
    }
}
