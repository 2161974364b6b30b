/* Stand-in for the Play services ObjectWrapper (not served here): a(object) wraps an object. */
package com.google.android.gms.a;

public final class c_2 {
    public final Object a;

    private c_2(Object object) {
        this.a = object;
    }

    public static c_2 a(Object object) {
        return new c_2(object);
    }
}
