/* Stand-in for the Play services AdView (Google ads are not served here); see its base BaseAdView. */
package com.google.android.gms.ads;

import android.content.Context;

public final class AdView extends BaseAdView {
    private String adUnitId;
    private AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }
}
