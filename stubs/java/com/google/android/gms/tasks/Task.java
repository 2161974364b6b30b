/*
 * Stand-in for the Play services Task (not served here): holds the success and failure listeners added
 * to it and calls them once the task completes.
 */
package com.google.android.gms.tasks;

import java.util.ArrayList;
import java.util.List;

public final class Task<T> {
    private final List<OnSuccessListener<T>> successListeners = new ArrayList<>();
    private final List<OnFailureListener> failureListeners = new ArrayList<>();
    private Boolean success;
    private T result;
    private Exception failure;

    public Task<T> addOnSuccessListener(OnSuccessListener<T> listener) {
        if (success == null) {
            successListeners.add(listener);
        } else if (success) {
            listener.onSuccess(result);
        }
        return this;
    }

    public Task<T> addOnFailureListener(OnFailureListener listener) {
        if (success == null) {
            failureListeners.add(listener);
        } else if (!success) {
            listener.onFailure(failure);
        }
        return this;
    }

    public void succeed(T result) {
        success = true;
        this.result = result;
        for (OnSuccessListener<T> listener : successListeners) {
            listener.onSuccess(result);
        }
    }

    public void fail(Exception exception) {
        success = false;
        failure = exception;
        for (OnFailureListener listener : failureListeners) {
            listener.onFailure(exception);
        }
    }
}
