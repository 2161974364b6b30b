// Stand-in for the protobuf-lite runtime bundled in Play services (not served), under the names the
// bundled message fragments abo/abq/abs/abu call (only the members they call): CodedOutputStream (c(field, int)
// writeInt32, a(field, message/bytes) write; static e/b = computeInt32Size / computeMessageSize /
// computeBytesSize). No stream is bundled to write to.
package com.google.android.gms.internal;

import java.io.IOException;

public abstract class ahb {
    public abstract void c(int field, int value) throws IOException;

    public abstract void a(int field, aid message) throws IOException;

    public abstract void a(int field, agq bytes) throws IOException;

    public static int e(int field, int value) {
        throw new UnsupportedOperationException();
    }

    public static int b(int field, aid message) {
        throw new UnsupportedOperationException();
    }

    public static int b(int field, agq bytes) {
        throw new UnsupportedOperationException();
    }
}
