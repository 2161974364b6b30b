// Stand-in for the protobuf-lite runtime bundled in Play services (not served), under the names the
// bundled message fragments abo/abq/abs/abu call (only the members they call): ByteString (a = EMPTY, b() = isEmpty()).
package com.google.android.gms.internal;

public class agq {
    public static final agq a = new agq(new byte[0]);

    private final byte[] bytes;

    agq(byte[] bytes) {
        this.bytes = bytes;
    }

    public boolean b() {
        return bytes.length == 0;
    }
}
