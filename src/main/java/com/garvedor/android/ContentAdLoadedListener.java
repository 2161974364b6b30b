/*
 * Renders a loaded native content ad in the profile screen. It inflates a content-ad layout and
 * copies the headline, body and call-to-action text into it, registering those views and a logo
 * image view with the ad view. It sets the logo image only when the ad supplies one, then binds
 * the ad and shows it in the profile's bottom row.
 */
package com.garvedor.android;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeContentAdView;
import com.garvedor.android.widgets.ColoredButton;

final class ContentAdLoadedListener
  implements com.google.android.gms.ads.formats.NativeContentAd.OnContentAdLoadedListener
{
  final ContactProfileActivity profile;

  ContentAdLoadedListener(ContactProfileActivity profile)
  {
    this.profile = profile;
  }
  
  @Override
  public final void onContentAdLoaded(com.google.android.gms.ads.formats.NativeContentAd ad)
  {
    NativeContentAdView adView = (NativeContentAdView)((LayoutInflater)profile.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.profile_admob_content, null);
    TextView titleView = (TextView)adView.findViewById(R.id.adTitle);
    titleView.setText(ad.getHeadline());
    adView.setHeadlineView(titleView);
    TextView descriptionView = (TextView)adView.findViewById(R.id.adDescription);
    descriptionView.setText(ad.getBody());
    adView.setBodyView(descriptionView);
    // The logo view is registered even when the ad has no logo; in that case it keeps whatever the
    // layout gives it.
    adView.setLogoView((ImageView)adView.findViewById(R.id.adImage));
    ColoredButton ctaButton = (ColoredButton)adView.findViewById(R.id.adCTA);
    ctaButton.setText(ad.getCallToAction().toString());
    adView.setCallToActionView(ctaButton.getInnerButton());
    // A content ad can arrive without a logo, so the drawable is set only when one is present.
    if (ad.getLogo() != null) {
      ((ImageView)adView.getLogoView()).setImageDrawable(ad.getLogo().getDrawable());
    }
    adView.setNativeAd(ad);
    profile.bottomRow.addView(adView);
    profile.bottomRow.setVisibility(View.VISIBLE);
  }
}
