/*
 * Handles confirmation of the unblock dialog. It removes each number on the profile from the
 * spammer list and from the contact cache. It then restores the normal theme, clears the spam
 * flag, resets the spam type to 0 and has the options menu rebuilt.
 */
package com.garvedor.android;

import android.content.DialogInterface;

import com.garvedor.android.classes.AnalyticsHelper;
import com.garvedor.android.classes.PhoneNumber;
import com.garvedor.android.classes.SpamManager;
import com.garvedor.android.database.ContactCache;

final class UnblockContactConfirmListener
  implements DialogInterface.OnClickListener
{
  final ContactProfileActivity profile;

  UnblockContactConfirmListener(ContactProfileActivity profile)
  {
    this.profile = profile;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    AnalyticsHelper.trackButton("Profile", "Unblock");
    SpamManager spamManager = new SpamManager(profile.getApplicationContext());
    for (PhoneNumber number : profile.numbers)
    {
      spamManager.removeSpammer(number);
      ContactCache.removeContactByNumber(number);
    }
    profile.applyTheme(false);
    profile.userData.setSpam(false);
    profile.userData.setSpamType(0);
    profile.invalidateOptionsMenu();
  }
}
