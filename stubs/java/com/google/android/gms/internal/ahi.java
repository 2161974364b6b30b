// Stand-in for the protobuf-lite runtime bundled in Play services (not served), under the names the
// bundled message fragments abo/abq/abs/abu call (only the members they call): GeneratedMessageLite.Builder.
package com.google.android.gms.internal;

public abstract class ahi<M, B> {
    /** The message being built. */
    protected M a;

    protected ahi(M defaultInstance) {
        a = defaultInstance;
    }

    /** copyOnWrite */
    protected void c() {
    }

    /** mergeFrom */
    @SuppressWarnings("unchecked")
    public B a(M message) {
        a = message;
        return (B) this;
    }

    /** build */
    public M d() {
        return a;
    }
}
