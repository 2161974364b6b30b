/*
 * Stand-in for the Play services Task (not served here): holds the success listeners (c_2) and failure
 * listeners (b_2) added with a(...) and calls them once the task completes.
 */
package com.google.android.gms.b;

import java.util.ArrayList;
import java.util.List;

public final class e<T> {
    private final List<c_2<T>> successListeners = new ArrayList<>();
    private final List<b_2> failureListeners = new ArrayList<>();
    private Boolean success;
    private Exception failure;

    public e<T> a(c_2<T> listener) {
        if (success == null) {
            successListeners.add(listener);
        } else if (success) {
            listener.a();
        }
        return this;
    }

    public e<T> a(b_2 listener) {
        if (success == null) {
            failureListeners.add(listener);
        } else if (!success) {
            listener.a(failure);
        }
        return this;
    }

    public void succeed() {
        success = true;
        for (c_2<T> listener : successListeners) {
            listener.a();
        }
    }

    public void fail(Exception exception) {
        success = false;
        failure = exception;
        for (b_2 listener : failureListeners) {
            listener.a(exception);
        }
    }
}
