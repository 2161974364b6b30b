/*
 * Builds a banner ad view, hands it to CallDialogActivity and starts its load, then closes at once
 * without ever showing a screen of its own.
 */
package com.garvedor.android;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdLoaderActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdRequest adRequest = new AdRequest.Builder().build();
        AdView mAdView = new AdView(this);
        mAdView.setAdUnitId(getString(R.string.callactivity_ad_unit));
        mAdView.setAdSize(AdSize.SMART_BANNER);

        // Hand the view to the call screen before it starts loading.
        CallDialogActivity.attachAd(mAdView);

        mAdView.loadAd(adRequest);

        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Passing zero for both animation resources turns off the enter and exit animations, so
        // the instant finish does not show on screen.
        overridePendingTransition(0, 0);
    }
}
