/*
 * Stand-in for the Play services Task failure listener (not served here); the app's listener keeps the
 * default onFailure, which ignores the failure.
 */
package com.google.android.gms.tasks;

public interface OnFailureListener {
    default void onFailure(Exception exception) {
    }
}
