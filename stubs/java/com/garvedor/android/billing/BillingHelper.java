/*
 * Stand-in for the app's Play billing helper. Play billing is a store service that is not rebuilt here:
 * this helper answers unpaid. Setup fails (billing unavailable), the inventory is empty and a purchase
 * does not go through.
 */
package com.garvedor.android.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import java.util.List;

public final class BillingHelper {
    /** The Play billing response code for "billing unavailable". */
    public static final int BILLING_UNAVAILABLE = 3;

    public interface OnInitListener {
        void onInitFinished(BillingResult result);
    }

    public interface OnInventoryListener {
        void onInventoryLoaded(BillingResult result, Inventory inventory);
    }

    public interface OnPurchaseListener {
        void onPurchaseFinished(BillingResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
    }

    private boolean setupDone;
    private boolean disposed;

    public BillingHelper(Activity activity, String publicKey) {
    }

    private static BillingResult unavailable() {
        return new BillingResult(BILLING_UNAVAILABLE, "Billing service unavailable on device.");
    }

    public void startSetup(OnInitListener listener) {
        checkNotDisposed();
        setupDone = false;
        listener.onInitFinished(unavailable());
    }

    public void checkNotDisposed() {
        if (disposed) {
            throw new IllegalStateException("BillingHelper was disposed of.");
        }
    }

    public void checkSetupDone(String operation) {
        if (!setupDone) {
            throw new IllegalStateException("Billing helper is not set up. Can't perform operation: " + operation);
        }
    }

    public void flagStartAsync(String operation) {
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnPurchaseListener listener) {
        listener.onPurchaseFinished(unavailable(), null);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
        disposed = true;
        setupDone = false;
    }

    /** Reports the (empty) inventory through the handler. */
    public static final class QueryInventoryTask implements Runnable {
        private final OnInventoryListener listener;
        private final Handler handler;

        public QueryInventoryTask(BillingHelper helper, List<String> skus, OnInventoryListener listener, Handler handler) {
            this.listener = listener;
            this.handler = handler;
        }

        @Override
        public void run() {
            handler.post(() -> listener.onInventoryLoaded(unavailable(), new Inventory()));
        }
    }

    /** Nothing is ever owned, so there is nothing to consume. */
    public static final class ConsumeTask implements Runnable {
        public ConsumeTask(BillingHelper helper, List<Purchase> purchases, OnConsumeFinishedListener listener, Handler handler) {
        }

        @Override
        public void run() {
        }
    }
}
