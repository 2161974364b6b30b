/*
 * Renders a loaded native app-install ad inside the profile screen. It inflates a dedicated ad
 * layout and fills the headline, body, icon and call-to-action views from the ad, registering each
 * view with the ad view so the SDK can attribute clicks and impressions. It then binds the ad and
 * appends the view to the profile's bottom row, which it makes visible.
 */
package com.garvedor.android;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.garvedor.android.widgets.ColoredButton;

final class AppInstallAdLoadedListener
  implements NativeAppInstallAd.OnAppInstallAdLoadedListener
{
  final ContactProfileActivity profile;

  AppInstallAdLoadedListener(ContactProfileActivity profile)
  {
    this.profile = profile;
  }
  
  @Override
  public final void onAppInstallAdLoaded(NativeAppInstallAd ad)
  {
    // Inflated with a null parent, so the view gets no layout params until addView attaches it to
    // bottomRow.
    NativeAppInstallAdView adView = (NativeAppInstallAdView)((LayoutInflater)profile.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.profile_admob_app, null);
    TextView titleView = (TextView)adView.findViewById(R.id.adTitle);
    titleView.setText(ad.getHeadline());
    adView.setHeadlineView(titleView);
    TextView descriptionView = (TextView)adView.findViewById(R.id.adDescription);
    descriptionView.setText(ad.getBody());
    adView.setBodyView(descriptionView);
    adView.setIconView((ImageView)adView.findViewById(R.id.adImage));
    ColoredButton ctaButton = (ColoredButton)adView.findViewById(R.id.adCTA);
    ctaButton.setText(ad.getCallToAction().toString());
    // The registered click target is the inner button of the ColoredButton, not the wrapper, so
    // taps on the inner button count as ad clicks.
    adView.setCallToActionView(ctaButton.getInnerButton());
    ((ImageView)adView.getIconView()).setImageDrawable(ad.getIcon().getDrawable());
    // Called only after every asset view is registered, so the ad is bound to the full set of
    // views.
    adView.setNativeAd(ad);
    profile.bottomRow.addView(adView);
    profile.bottomRow.setVisibility(View.VISIBLE);
  }
}
