package com.garvedor.android;

import android.content.DialogInterface;

final class OClosure8
  implements DialogInterface.OnClickListener
{
  final ContactProfileActivity profile;

  OClosure8(ContactProfileActivity profile)
  {
    this.profile = profile;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which) {}
}
