/*
 * Wraps an IBinder with the interface descriptor string passed to afu.
 */
package com.google.android.gms.internal;

import android.os.IBinder;

public final class ac extends afu
  implements aa
{
  ac(IBinder binder)
  {
    super(binder, "com.google.android.gms.ads.internal.request.INonagonStreamingResponseListener");
  }
}
