/* Stand-in for the Play services ObjectWrapper (not served here): wrap(object) wraps an object. */
package com.google.android.gms.dynamic;

public final class ObjectWrapper {
    public final Object object;

    private ObjectWrapper(Object object) {
        this.object = object;
    }

    public static ObjectWrapper wrap(Object object) {
        return new ObjectWrapper(object);
    }
}
