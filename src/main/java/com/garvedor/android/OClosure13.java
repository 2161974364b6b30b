package com.garvedor.android;

import com.garvedor.android.database.ContactCache2;
import com.garvedor.android.widgets.NumberPickerPopup;

final class OClosure13
  implements NumberPickerPopup.NumberSelectListener
{
  final ContactProfileActivity profile;

  OClosure13(ContactProfileActivity profile)
  {
    this.profile = profile;
  }
  
  @Override
  public final void onNumberSelected(String name)
  {
    profile.nameView.setText(name);
    if (!profile.userData.isContact())
    {
      profile.userData.getPopularNames().remove(name);
      profile.userData.getPopularNames().add(0, profile.userData.getName());
      profile.userData.setName(name);
      ContactCache2.saveUser(profile.userData);
    }
    else
    {
      profile.userData.setName(name);
    }
    MageApplication.requestCallHistoryRefresh(profile);
  }
}
