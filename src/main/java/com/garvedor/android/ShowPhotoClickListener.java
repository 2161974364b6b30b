/*
 * Opens the full photo screen from the profile photo, passing the photo view's on-screen position,
 * its size and an image source. It does so only when no photo screen is already showing and the
 * user has either a thumbnail or a contact photo URI.
 */
package com.garvedor.android;

import android.content.Intent;
import android.view.View;

import com.garvedor.android.classes.AnalyticsHelper;

final class ShowPhotoClickListener
  implements View.OnClickListener
{
  final ContactProfileActivity profile;

  ShowPhotoClickListener(ContactProfileActivity profile)
  {
    this.profile = profile;
  }
  
  @Override
  public final void onClick(View view)
  {
    if ((!PhotoActivity.isPhotoShowing()) && ((!profile.userData.getThumb().equals("")) || (!profile.userData.getContactPhotoUri().equals(""))))
    {
      // Marked before the activity starts, so a second quick tap fails the isPhotoShowing check
      // instead of opening a duplicate.
      PhotoActivity.markPhotoShowing();
      Intent intent = new Intent(profile, PhotoActivity.class);
      int[] location = new int[2];
      profile.photoView.getLocationOnScreen(location);
      // The thumbnail wins when both are set; the contact photo URI is the fallback.
      intent.putExtra("left", location[0]).putExtra("top", location[1]).putExtra("width", profile.photoView.getWidth()).putExtra("height", profile.photoView.getHeight())
        .putExtra("image", !profile.userData.getThumb().equals("") ? profile.userData.getThumb() : profile.userData.getContactPhotoUri());
      AnalyticsHelper.trackButton("Profile", "Photo");
      profile.startActivity(intent);
    }
  }
}
