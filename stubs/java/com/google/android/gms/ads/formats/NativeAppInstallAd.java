/* Stand-in for the Play services NativeAppInstallAd (Google ads are not served here): one plain placeholder ad. */
package com.google.android.gms.ads.formats;

public class NativeAppInstallAd extends NativeAd {
    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }

    public CharSequence getHeadline() {
        return "Sample app";
    }

    public CharSequence getBody() {
        return "An app ad would be shown here.";
    }

    public CharSequence getCallToAction() {
        return "Install";
    }

    public Image getIcon() {
        return new Image();
    }
}
