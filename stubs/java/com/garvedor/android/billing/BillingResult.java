/*
 * Stand-in for the Play billing helper's result type (Play billing is not served here): a response code
 * and a message; 0 is success.
 */
package com.garvedor.android.billing;

public final class BillingResult {
    public final int response;
    public final String message;

    public BillingResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == 0;
    }
}
