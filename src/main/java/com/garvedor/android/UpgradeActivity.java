package com.garvedor.android;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.garvedor.android.billing.BillingHelper;
import com.garvedor.android.billing.BillingResult;
import com.garvedor.android.billing.Purchase;
import com.garvedor.android.classes.DisplayUtils;
import com.garvedor.android.classes.Preferences;
import com.garvedor.android.widgets.ColoredButton;

/**
 * Premium upgrade screen: buys the premium subscription through the billing helper.
 */
public class UpgradeActivity extends BaseThemedActivity {

    protected TextView priceText;
    protected ColoredButton buyButton;
    BillingHelper billingHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        billingHelper = new BillingHelper(this, getString(R.string.iab_public_key));
        billingHelper.startSetup(new BillingHelper.OnInitListener() {
            @Override
            public void onInitFinished(BillingResult result) {
                if (!result.isSuccess()) {
                    Toast.makeText(UpgradeActivity.this, R.string.purchase_failure, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    final void setupViews() {
        priceText.setText(getString(R.string.premium_message, Preferences.getInt("premium_price", 0)));
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                billingHelper.launchPurchaseFlow(UpgradeActivity.this, DisplayUtils.PREMIUM_SKU, DisplayUtils.PURCHASE_REQUEST_CODE,
                        new BillingHelper.OnPurchaseListener() {
                            @Override
                            public void onPurchaseFinished(BillingResult result, Purchase purchase) {
                                DisplayUtils.handlePurchase(UpgradeActivity.this, result, purchase);
                            }
                        });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        billingHelper.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        billingHelper.dispose();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return false;
    }

    @Override
    protected final String getScreenName() {
        return "Upgrade";
    }
}
