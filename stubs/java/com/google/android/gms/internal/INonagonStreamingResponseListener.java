// Stand-in for the Play services Binder interface INonagonStreamingResponseListener, which the bundled
// NonagonStreamingResponseListenerProxy implements.
package com.google.android.gms.internal;

public interface INonagonStreamingResponseListener {
}
