/*
 * For profiles that are device contacts, a tap opens the ringtone picker, passing the whole user
 * data serialized to JSON under the "userData" extra, and logs the tap. For non-contacts the click
 * does nothing.
 */
package com.garvedor.android;

import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
import com.garvedor.android.classes.AnalyticsHelper;

final class SetRingtoneClickListener
  implements View.OnClickListener
{
  final ContactProfileActivity profile;

  SetRingtoneClickListener(ContactProfileActivity profile)
  {
    this.profile = profile;
  }
  
  @Override
  public final void onClick(View view)
  {
    if (profile.userData.isContact())
    {
      // A default Gson instance is built on each click.
      Gson serializer = new com.google.gson.GsonBuilder().create();
      Intent intent = new Intent(profile, RingtonePickerActivity_.class);
      intent.putExtra("userData", serializer.toJson(profile.userData));
      profile.startActivity(intent);
      AnalyticsHelper.trackButton("Profile", "Set Ringtone");
    }
  }
}
