// Stand-in for the protobuf-lite runtime bundled in Play services (not served), under the names the
// bundled message fragments abo/abq/abs/abu call (only the members they call): GeneratedMessageLite.Visitor.
package com.google.android.gms.internal;

public interface ahq {
    int a(boolean hasThis, int thisValue, boolean hasOther, int otherValue);

    agq a(boolean hasThis, agq thisValue, boolean hasOther, agq otherValue);

    <T extends aid> T a(T thisValue, T otherValue);
}
