/* Stand-in for the Play services NativeAppInstallAdView (Google ads are not served here). */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public final class NativeAppInstallAdView extends NativeAdViewBase {
    private f ad;

    public NativeAppInstallAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIconView(View view) {
        setImageView(view);
    }

    public View getIconView() {
        return getImageView();
    }

    public void setNativeAd(f ad) {
        this.ad = ad;
    }
}
