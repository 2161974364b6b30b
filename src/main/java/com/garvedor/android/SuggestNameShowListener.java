/*
 * Once the suggest-name dialog is shown, replaces the click handling of its positive button so
 * that a press no longer dismisses the dialog by default. The handler validates the trimmed first
 * name and builds the suggested name and type. It then updates the local user data and the name
 * view and sends the suggestion to the API. The dialog closes only on a successful response.
 */
package com.garvedor.android;

import android.content.DialogInterface;
import android.os.Handler;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.garvedor.android.database.LookupCache;
import com.garvedor.android.models.BasicResponse;
import com.garvedor.android.rest.ErrorHandler;
import com.garvedor.android.rest.RestClient;

final class SuggestNameShowListener
  implements DialogInterface.OnShowListener
{
  final ContactProfileActivity profile;
  final TextInputLayout nameLayout;
  final EditText firstNameField;
  final EditText lastNameField;
  final RadioButton includeLastNameRadio;

  SuggestNameShowListener(ContactProfileActivity profile, TextInputLayout nameLayout, EditText firstNameField, EditText lastNameField, RadioButton includeLastNameRadio)
  {
    this.profile = profile;
    this.nameLayout = nameLayout;
    this.firstNameField = firstNameField;
    this.lastNameField = lastNameField;
    this.includeLastNameRadio = includeLastNameRadio;
  }
  
  @Override
  public final void onShow(final DialogInterface dialog)
  {
    ((android.support.v7.app.AlertDialog)dialog).getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener()
    {
      @Override
      public final void onClick(View view)
      {
        // Clears the previous error and warning icon first; each failing branch sets them again.
        nameLayout.setErrorEnabled(false);
        firstNameField.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        String name = firstNameField.getText().toString().trim();
        String lastName = lastNameField.getText().toString().trim();
        // Accepted lengths are 3 to 50 characters after trimming; for example, "Al" gets the
        // min_char error and a 51-character name gets the max_char error.
        if (name.equals(""))
        {
          nameLayout.setErrorEnabled(true);
          nameLayout.setError(profile.getString(R.string.required));
        }
        else if (name.length() < 3)
        {
          nameLayout.setErrorEnabled(true);
          nameLayout.setError(profile.getString(R.string.min_char, "3"));
        }
        else if (name.length() <= 50)
        {
          // Type 2 is sent for a first name alone. For example, "Anna" and "Lee" with the radio
          // checked become "Anna Lee" with type 1.
          int type = 2;
          if (includeLastNameRadio.isChecked())
          {
            name = name + " " + lastName;
            type = 1;
          }
          final String suggestedName = name;
          // The Handler uses the current thread's looper, so the local save and refresh run after
          // this click handler returns.
          new Handler().post(new Runnable()
          {
            @Override
            public final void run()
            {
              profile.userData.setName(suggestedName);
              LookupCache.saveUser(profile.userData);
              MageApplication.requestCallHistoryRefresh(profile);
            }
          });
          profile.nameView.setText(name);
          RestClient.getApi(profile).suggestName(name, type, profile.primaryNumber.getLongNumber()).enqueue(new retrofit2.Callback<BasicResponse>()
          {
            @Override
            public final void onResponse(retrofit2.Call<BasicResponse> call, retrofit2.Response<BasicResponse> response)
            {
              // Only a successful response closes the dialog; otherwise it stays open for a retry.
              if (response.isSuccessful())
              {
                dialog.dismiss();
                Toast.makeText(profile, profile.getString(R.string.saved), Toast.LENGTH_SHORT).show();
                return;
              }
              // The error toast appears only when ErrorHandler.handleError returns non-null.
              if (ErrorHandler.handleError(profile.getApplicationContext(), response) != null) {
                Toast.makeText(profile, profile.getString(R.string.error_text), Toast.LENGTH_LONG).show();
              }
            }
            
            @Override
            public final void onFailure(retrofit2.Call<BasicResponse> call, Throwable error)
            {
              ErrorHandler.handleFailure(profile.getApplicationContext(), error);
            }
          });
          // Returning here skips the warning icon below, which only the invalid-input branches
          // reach.
          return;
        }
        else
        {
          nameLayout.setErrorEnabled(true);
          nameLayout.setError(profile.getString(R.string.max_char, "50"));
        }
        firstNameField.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.warning_red, 0);
      }
    });
  }
}
