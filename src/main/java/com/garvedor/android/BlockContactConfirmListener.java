/*
 * Handles confirmation of the block dialog. It marks each number on the profile as a spammer under
 * the profile's current name and evicts that number from the contact cache. It then flags the user
 * data as spam with type 2, re-themes the profile and has the options menu rebuilt.
 */
package com.garvedor.android;

import android.content.DialogInterface;

import com.garvedor.android.classes.AnalyticsHelper;
import com.garvedor.android.classes.PhoneNumber;
import com.garvedor.android.classes.SpamManager;
import com.garvedor.android.database.ContactCache;

final class BlockContactConfirmListener
  implements DialogInterface.OnClickListener
{
  final ContactProfileActivity profile;

  BlockContactConfirmListener(ContactProfileActivity profile)
  {
    this.profile = profile;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    AnalyticsHelper.trackButton("Profile", "Block");
    SpamManager spamManager = new SpamManager(profile.getApplicationContext());
    for (PhoneNumber number : profile.numbers)
    {
      spamManager.addSpammer(profile.userData.getName(), number);
      ContactCache.removeContactByNumber(number);
    }
    profile.userData.setSpam(true);
    profile.userData.setSpamType(2);
    profile.applyTheme(true);
    // Forces the options menu to be recreated after the spam flag changes.
    profile.invalidateOptionsMenu();
  }
}
