/*
 * Purchase-finished listener for the ringtone search screen: it holds that activity and passes
 * each billing result and purchase straight to DisplayUtils.handlePurchase together with the
 * activity.
 */
package com.garvedor.android;

import com.garvedor.android.billing.BillingHelper;
import com.garvedor.android.billing.BillingResult;
import com.garvedor.android.billing.Purchase;
import com.garvedor.android.classes.DisplayUtils;

public final class UClosure6 implements BillingHelper.OnPurchaseListener {

    final RingtoneSearchActivity activity;

    public UClosure6(RingtoneSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPurchaseFinished(BillingResult billingResult, Purchase purchase) {
        DisplayUtils.handlePurchase(activity, billingResult, purchase);
    }
}
