package com.garvedor.android;

import android.graphics.Color;
import android.support.design.widget.TextInputLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

final class NumberTypeChangeListener
  implements RadioGroup.OnCheckedChangeListener
{
  final ContactProfileActivity profile;
  final TextInputLayout nameLayout;
  final RadioButton personRadio;
  final RadioButton businessRadio;

  NumberTypeChangeListener(ContactProfileActivity profile, TextInputLayout nameLayout, RadioButton personRadio, RadioButton businessRadio)
  {
    this.profile = profile;
    this.nameLayout = nameLayout;
    this.personRadio = personRadio;
    this.businessRadio = businessRadio;
  }
  
  @Override
  public final void onCheckedChanged(RadioGroup group, int checkedId)
  {
    if (checkedId == R.id.person)
    {
      nameLayout.setVisibility(0);
      personRadio.setTextColor(Color.parseColor("#262626"));
      businessRadio.setTextColor(Color.parseColor("#767676"));
    }
    else
    {
      nameLayout.setVisibility(8);
      personRadio.setTextColor(Color.parseColor("#767676"));
      businessRadio.setTextColor(Color.parseColor("#262626"));
    }
  }
}
