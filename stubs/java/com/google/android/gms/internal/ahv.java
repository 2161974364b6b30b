// Stand-in for the protobuf-lite runtime bundled in Play services (not served), under the names the
// bundled message fragments abo/abq/abs/abu call (only the members they call): InvalidProtocolBufferException
// (a = the unfinished message).
package com.google.android.gms.internal;

import java.io.IOException;

public class ahv extends IOException {
    public Object a;

    public ahv(String message) {
        super(message);
    }
}
