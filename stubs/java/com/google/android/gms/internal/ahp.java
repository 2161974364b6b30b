// Stand-in for the protobuf-lite runtime bundled in Play services (not served), under the names the
// bundled message fragments abo/abq/abs/abu call (only the members they call): GeneratedMessageLite.MethodToInvoke as ints:
// a IS_INITIALIZED, b VISIT, c MERGE_FROM_STREAM, d MAKE_IMMUTABLE, e NEW_MUTABLE_INSTANCE,
// f NEW_BUILDER, g GET_DEFAULT_INSTANCE, h GET_PARSER; a() = values().
package com.google.android.gms.internal;

public final class ahp {
    public static final int a = 1;
    public static final int b = 2;
    public static final int c = 3;
    public static final int d = 4;
    public static final int e = 5;
    public static final int f = 6;
    public static final int g = 7;
    public static final int h = 8;

    public static int[] a() {
        return new int[] {a, b, c, d, e, f, g, h};
    }
}
