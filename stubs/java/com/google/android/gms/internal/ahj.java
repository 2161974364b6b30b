// Stand-in for the protobuf-lite runtime bundled in Play services (not served), under the names the
// bundled message fragments abo/abq/abs/abu call (only the members they call): DefaultInstanceBasedParser.
package com.google.android.gms.internal;

public class ahj<T> implements aif<T> {
    private final T defaultInstance;

    public ahj(T defaultInstance) {
        this.defaultInstance = defaultInstance;
    }
}
