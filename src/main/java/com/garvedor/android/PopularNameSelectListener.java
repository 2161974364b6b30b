/*
 * Applies a name picked from the popular-names popup and asks for a call history refresh; for a
 * non-contact it also saves the change to the lookup cache.
 */
package com.garvedor.android;

import com.garvedor.android.database.LookupCache;
import com.garvedor.android.widgets.NumberPickerPopup;

final class PopularNameSelectListener
  implements NumberPickerPopup.NumberSelectListener
{
  final ContactProfileActivity profile;

  PopularNameSelectListener(ContactProfileActivity profile)
  {
    this.profile = profile;
  }
  
  @Override
  public final void onNumberSelected(String name)
  {
    profile.nameView.setText(name);
    if (!profile.userData.isContact())
    {
      // For example, with current name A and list [B, C], picking C leaves the list as [A, B] and
      // the name as C, so the old name stays selectable.
      profile.userData.getPopularNames().remove(name);
      profile.userData.getPopularNames().add(0, profile.userData.getName());
      profile.userData.setName(name);
      LookupCache.saveUser(profile.userData);
    }
    else
    {
      profile.userData.setName(name);
    }
    MageApplication.requestCallHistoryRefresh(profile);
  }
}
