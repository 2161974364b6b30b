/* Stand-in for the Play services NativeContentAd (Google ads are not served here): one plain placeholder ad. */
package com.google.android.gms.ads.formats;

public class NativeContentAd extends NativeAd {
    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }

    public CharSequence getHeadline() {
        return "Sample ad";
    }

    public CharSequence getBody() {
        return "An ad would be shown here.";
    }

    public CharSequence getCallToAction() {
        return "Open";
    }

    public Image getLogo() {
        return new Image();
    }
}
