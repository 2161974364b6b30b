/*
 * Logs the suggest-name tap and passes the profile to
 * ContactProfileActivity.showNameSuggestionDialog.
 */
package com.garvedor.android;

import android.view.View;

import com.garvedor.android.classes.AnalyticsHelper;

final class SuggestNameClickListener
  implements View.OnClickListener
{
  final ContactProfileActivity profile;

  SuggestNameClickListener(ContactProfileActivity profile)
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
