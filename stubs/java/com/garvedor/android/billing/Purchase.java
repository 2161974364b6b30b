/*
 * Stand-in for the Play billing helper's purchase record (Play billing is not served here). The billing
 * stand-in never produces one: nothing is ever bought.
 */
package com.garvedor.android.billing;

public final class Purchase {
    private final String orderId;
    private final String token;
    private final String signature;
    private final String originalJson;

    public Purchase(String orderId, String token, String signature, String originalJson) {
        this.orderId = orderId;
        this.token = token;
        this.signature = signature;
        this.originalJson = originalJson;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getToken() {
        return token;
    }

    public String getSignature() {
        return signature;
    }

    public String getOriginalJson() {
        return originalJson;
    }
}
