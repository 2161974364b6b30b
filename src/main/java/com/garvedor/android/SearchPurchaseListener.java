/*
 * Pairs the SearchActivity given at construction with each finished purchase's result, so
 * handlePurchaseResult acts on that screen.
 */
package com.garvedor.android;

// Hands purchase results for the search screen to DisplayUtils
public final class SearchPurchaseListener implements com.garvedor.android.billing.BillingHelper.OnPurchaseListener {

    /**
     * Set once in the constructor; every callback uses this same activity.
     */
    final com.garvedor.android.SearchActivity activity;

    public SearchPurchaseListener(com.garvedor.android.SearchActivity activity0) {
        activity = activity0;
    }

    @Override
    public final void onPurchaseFinished(com.garvedor.android.billing.BillingResult result, com.garvedor.android.billing.Purchase purchase) {
        com.garvedor.android.classes.DisplayUtils.handlePurchase(activity, result, purchase);
    }
}
