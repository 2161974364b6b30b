/* Stand-in for the Play services NativeContentAdView (Google ads are not served here). */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public final class NativeContentAdView extends NativeAdView {
    private NativeContentAd ad;

    public NativeContentAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLogoView(View view) {
        setImageView(view);
    }

    public View getLogoView() {
        return getImageView();
    }

    public void setNativeAd(NativeContentAd ad) {
        this.ad = ad;
    }
}
