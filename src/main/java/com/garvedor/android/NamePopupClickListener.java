/*
 * When the profile's name popup is enabled, a tap opens the number chooser as a drop-down anchored
 * under the name view and logs the tap; otherwise the click is ignored.
 */
package com.garvedor.android;

import android.view.View;

import com.garvedor.android.classes.AnalyticsHelper;

final class NamePopupClickListener
  implements View.OnClickListener
{
  final ContactProfileActivity profile;

  NamePopupClickListener(ContactProfileActivity profile)
  {
    this.profile = profile;
  }
  
  @Override
  public final void onClick(View view)
  {
    if (profile.namePopupEnabled)
    {
      profile.numberChooser.showAsDropDown(profile.nameView);
      AnalyticsHelper.trackButton("Profile", "Name Popup");
    }
  }
}
