// Stand-in for a Play services internal generic interface that the bundled abx implements (no
// members called).
package com.google.android.gms.internal;

interface aht<T> {
}
