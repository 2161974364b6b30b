// Stand-in for the protobuf-lite runtime bundled in Play services (not served), under the names the
// bundled message fragments abo/abq/abs/abu call (only the members they call): GeneratedMessageLite.
// The parsing/serialising engine is not bundled: the entry points that need it throw.
package com.google.android.gms.internal;

import java.io.IOException;

public abstract class ahh<M, B> {
    /** Unknown fields kept while parsing: a = mutable. */
    public static final class UnknownFieldSetLite {
        public boolean a = true;

        public void a(ahb output) throws IOException {
        }

        public int c() {
            return 0;
        }
    }

    protected UnknownFieldSetLite e_3 = new UnknownFieldSetLite();
    protected int f = -1;

    /** dynamicMethod, keyed by the ahp constants. */
    protected abstract Object a(int method, Object arg0, Object arg1);

    /** writeTo */
    public abstract void a(ahb output) throws IOException;

    /** getSerializedSize */
    public abstract int c();

    /** parseUnknownField: unknown fields are skipped. */
    protected final boolean a(int tag, agz input) throws IOException {
        return tag != 0;
    }

    /** parseFrom(defaultInstance, bytes) */
    static <T> T a(T defaultInstance, agq bytes) throws ahv {
        throw new ahv("protobuf-lite parsing is not bundled");
    }
}
