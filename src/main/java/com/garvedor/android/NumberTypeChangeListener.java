/*
 * Reacts to the person/business radio choice. Choosing person shows the last-name field and
 * darkens the person label. Any other choice hides the last-name field and darkens the business
 * label instead.
 */
package com.garvedor.android;

import android.graphics.Color;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

final class NumberTypeChangeListener
  implements RadioGroup.OnCheckedChangeListener
{
  final ContactProfileActivity profile;
  final TextInputLayout lastNameLayout;
  final RadioButton personRadio;
  final RadioButton businessRadio;

  NumberTypeChangeListener(ContactProfileActivity profile, TextInputLayout lastNameLayout, RadioButton personRadio, RadioButton businessRadio)
  {
    this.profile = profile;
    this.lastNameLayout = lastNameLayout;
    this.personRadio = personRadio;
    this.businessRadio = businessRadio;
  }
  
  @Override
  public final void onCheckedChanged(RadioGroup group, int checkedId)
  {
    // Any checked id other than R.id.person is treated as business, including -1, which a
    // RadioGroup reports when its selection is cleared.
    if (checkedId == R.id.person)
    {
      lastNameLayout.setVisibility(View.VISIBLE);
      personRadio.setTextColor(Color.parseColor("#262626"));
      businessRadio.setTextColor(Color.parseColor("#767676"));
    }
    else
    {
      // GONE rather than INVISIBLE, so the hidden last-name field also gives up its space in the
      // layout.
      lastNameLayout.setVisibility(View.GONE);
      personRadio.setTextColor(Color.parseColor("#767676"));
      businessRadio.setTextColor(Color.parseColor("#262626"));
    }
  }
}
