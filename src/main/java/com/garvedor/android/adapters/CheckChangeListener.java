/*
 * Keeps the picker's shared selection list in step with one row's checkbox. Checking adds the
 * user's contact id as a string, and unchecking removes one matching entry. Each bind creates a
 * new listener for the row's current user.
 */
package com.garvedor.android.adapters;

import android.widget.CompoundButton;

import com.garvedor.android.models.UserData;

final class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {

    final private ContactPickerAdapter adapter;

    final private UserData user;

    CheckChangeListener(ContactPickerAdapter adapter, UserData user) {
        this.adapter = adapter;
        this.user = user;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            adapter.selectedIds.add(String.valueOf(user.getContactId()));
        } else {
            adapter.selectedIds.remove(String.valueOf(user.getContactId()));
        }
    }
}
