// Stand-in for the Play services interface of the bundled bitsliced rounds (ud, BitsliceTransform,
// BitsliceTransform2).
package com.google.android.gms.internal;

interface BlockTransform {
    void transform(byte[] src, byte[] dst);
}
