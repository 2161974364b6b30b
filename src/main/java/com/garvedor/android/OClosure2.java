package com.garvedor.android;

import android.view.View;

import com.garvedor.android.classes.AnalyticsHelper;

final class OClosure2
  implements View.OnClickListener
{
  final ContactProfileActivity profile;

  OClosure2(ContactProfileActivity profile)
  {
    this.profile = profile;
  }
  
  @Override
  public final void onClick(View view)
  {
    AnalyticsHelper.trackButton("Profile", "Suggest Name");
    ContactProfileActivity.showNameSuggestionDialog(profile);
  }
}
