// Stand-in for the protobuf-lite runtime bundled in Play services (not served), under the names the
// bundled message fragments abo/abq/abs/abu call (only the members they call): CodedInputStream (a() readTag, g()
// readInt32, f() readBytes, a(prototype, registry) readMessage). No stream is bundled to read from.
package com.google.android.gms.internal;

import java.io.IOException;

public abstract class agz {
    public abstract int a() throws IOException;

    public abstract int g() throws IOException;

    public abstract agq f() throws IOException;

    public abstract <T> T a(T prototype, ahd registry) throws IOException;
}
