/*
 * Handles the cancel button of the block-contact dialog; it does nothing, so the contact's state
 * stays unchanged.
 */
package com.garvedor.android;

import android.content.DialogInterface;

final class BlockContactCancelListener
  implements DialogInterface.OnClickListener
{
  final ContactProfileActivity profile;

  BlockContactCancelListener(ContactProfileActivity profile)
  {
    this.profile = profile;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which) {}
}
