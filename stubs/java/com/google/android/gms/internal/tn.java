// Stand-in for the Play services interface of the bundled bitsliced round ud.
package com.google.android.gms.internal;

interface tn {
    void a(byte[] src, byte[] dst);
}
