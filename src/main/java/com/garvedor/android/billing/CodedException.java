/*
 * Checked exception carrying a BillingResult built from an integer code and a message, optionally
 * with a cause.
 */
package com.garvedor.android.billing;

public final class CodedException extends Exception {
    /**
     * Holds the code and message; the exception's own message is taken from this result's message.
     */
    BillingResult error;

    private CodedException(BillingResult error2) {
        this(error2, (Exception) null);
    }

    public CodedException(int code, String msg) {
        this(new BillingResult(code, msg));
    }

    private CodedException(BillingResult error2, Exception cause) {
        super(error2.message, cause);
        this.error = error2;
    }

    public CodedException(int code, String msg, Exception cause) {
        this(new BillingResult(code, msg), cause);
    }
}
