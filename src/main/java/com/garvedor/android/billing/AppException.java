/*
 * Checked exception with an optional message and nothing else.
 */
package com.garvedor.android.billing;

public final class AppException extends Exception {
    public AppException() {
    }

    public AppException(String msg) {
        super(msg);
    }
}
