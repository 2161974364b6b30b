/* Stand-in for the Play services Task success listener (not served here): a() = onSuccess. */
package com.google.android.gms.b;

public interface c_2<T> {
    void a();
}
