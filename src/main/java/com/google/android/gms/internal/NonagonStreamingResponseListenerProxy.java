/*
 * Wraps an IBinder with the interface descriptor string passed to BaseProxy.
 */
package com.google.android.gms.internal;

import android.os.IBinder;

public final class NonagonStreamingResponseListenerProxy extends BaseProxy
  implements INonagonStreamingResponseListener
{
  NonagonStreamingResponseListenerProxy(IBinder binder)
  {
    super(binder, "com.google.android.gms.ads.internal.request.INonagonStreamingResponseListener");
  }
}
