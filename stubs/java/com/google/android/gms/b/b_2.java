/*
 * Stand-in for the Play services Task failure listener (not served here): a(exception) = onFailure;
 * the app's listener keeps the default, which ignores the failure.
 */
package com.google.android.gms.b;

public interface b_2 {
    default void a(Exception exception) {
    }
}
