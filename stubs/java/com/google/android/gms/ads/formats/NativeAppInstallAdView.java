/* Stand-in for the Play services NativeAppInstallAdView (Google ads are not served here). */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public final class NativeAppInstallAdView extends NativeAdView {
    private NativeAppInstallAd ad;

    public NativeAppInstallAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIconView(View view) {
        setImageView(view);
    }

    public View getIconView() {
        return getImageView();
    }

    public void setNativeAd(NativeAppInstallAd ad) {
        this.ad = ad;
    }
}
