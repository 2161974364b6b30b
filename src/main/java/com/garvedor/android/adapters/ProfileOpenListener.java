/*
 * Opens the profile screen for the user last bound to a contact-list row. It passes the contact id
 * and, when the user has a number, that number's original unformatted form.
 */
package com.garvedor.android.adapters;

import android.content.Intent;
import android.view.View;

import com.garvedor.android.ProfileActivity_;

final class ProfileOpenListener implements View.OnClickListener {

    final private ContactListAdapter adapter;
    final private ContactListAdapter.ContactViewHolder holder;

    ProfileOpenListener(ContactListAdapter adapter, ContactListAdapter.ContactViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The user is read at click time, so a recycled holder opens whoever it currently shows.
        Intent intent = new Intent(adapter.context, ProfileActivity_.class);
        intent.putExtra("contact_id", holder.user.getContactId());
        if (holder.user.getNumber() != null) {
            intent.putExtra("number", holder.user.getNumber().getOriginalNumber());
        }
        adapter.context.startActivity(intent);
    }
}
