// Stand-in for the Play services Binder proxy base (BaseProxy) that the bundled ac extends.
package com.google.android.gms.internal;

import android.os.IBinder;

public class afu {
    private final IBinder binder;
    private final String descriptor;

    protected afu(IBinder binder, String descriptor) {
        this.binder = binder;
        this.descriptor = descriptor;
    }
}
