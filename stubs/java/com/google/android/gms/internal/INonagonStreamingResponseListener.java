// Stand-in for a Play services Binder interface (IInterface) that the bundled ac implements.
package com.google.android.gms.internal;

public interface aa {
}
