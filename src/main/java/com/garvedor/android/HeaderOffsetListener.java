package com.garvedor.android;

import android.support.design.widget.AppBarLayout;

final class HeaderOffsetListener
  implements AppBarLayout.OnOffsetChangedListener
{
  final ContactProfileActivity profile;

  HeaderOffsetListener(ContactProfileActivity profile)
  {
    this.profile = profile;
  }
  
  @Override
  public final void onOffsetChanged(AppBarLayout layout, int offset)
  {
    int totalScrollRange = layout.getTotalScrollRange();
    if (profile.namePopupEnabled)
    {
      // the name only reacts to taps while the header is less than half collapsed
      if (1.0F - Math.abs(layout.getY() * 2.0F) / totalScrollRange < 0.0F) {
        profile.nameView.setClickable(false);
      } else {
        profile.nameView.setClickable(true);
      }
    }
  }
}
