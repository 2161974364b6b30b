// Stand-in for the Play services Binder proxy base BaseProxy, which the bundled
// NonagonStreamingResponseListenerProxy extends.
package com.google.android.gms.internal;

import android.os.IBinder;

public class BaseProxy {
    private final IBinder binder;
    private final String descriptor;

    protected BaseProxy(IBinder binder, String descriptor) {
        this.binder = binder;
        this.descriptor = descriptor;
    }
}
