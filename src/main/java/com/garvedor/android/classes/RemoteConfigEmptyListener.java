/*
 * Play services task failure listener with no state and no code of its own.
 */
package com.garvedor.android.classes;

public final class RemoteConfigEmptyListener implements com.google.android.gms.tasks.OnFailureListener {
    public RemoteConfigEmptyListener() {
    }
}
