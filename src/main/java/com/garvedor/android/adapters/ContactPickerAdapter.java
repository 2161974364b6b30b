/*
 * Lists contacts with checkboxes for multi-selection in a RecyclerView. The selected contact ids
 * live in selectedIds, a list passed in by the caller and changed in place by each row's
 * CheckChangeListener, so the caller reads the selection from its own list. Tapping anywhere on a
 * row toggles its checkbox, which goes through the same listener.
 */
package com.garvedor.android.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.garvedor.android.R;
import com.garvedor.android.classes.CircleTransform;
import com.garvedor.android.models.UserData;

import java.util.ArrayList;

public final class ContactPickerAdapter extends RecyclerView.Adapter<ContactPickerAdapter.ContactPickerViewHolder> {
    public ArrayList<String> selectedIds = new ArrayList<String>();
    private Context context;
    private ArrayList<UserData> users = new ArrayList<UserData>();

    public ContactPickerAdapter(Context context, ArrayList<String> selectedIds) {
        this.context = context;
        // Keeps the caller's list itself rather than a copy, so selections made here show up in
        // it.
        this.selectedIds = selectedIds;
    }

    @Override
    public final int getItemCount() {
        return users.size();
    }

    public final void setUsers(ArrayList<UserData> users) {
        // Copies the given list, so later changes to the caller's list do not reach the adapter.
        // No change notification is sent here.
        this.users = new ArrayList<UserData>(users);
    }

    @Override
    public final ContactPickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.contact_picker_item, parent, false);

        final ContactPickerViewHolder holder = new ContactPickerViewHolder(itemView);

        return holder;
    }

    @Override
    public final void onBindViewHolder(final ContactPickerViewHolder holder, int position) {
        final UserData user = users.get(position);

        holder.user = user;

        holder.name.setText(user.getName());

        // The old listener is detached first, since otherwise setting the checked state on a
        // recycled holder would add or remove the previous user's id.
        holder.checkBox.setOnCheckedChangeListener(null);
        // Contact ids are compared as strings, matching how CheckChangeListener stores them.
        if (selectedIds.contains(String.valueOf(user.getContactId()))) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }

        // Cancels a pending image load from an earlier bind of this holder.
        Picasso.with(context).cancelRequest(holder.picture);
        if (!user.getThumb().equals("")) {
            Picasso.with(context).load(user.getThumb())
                    .placeholder(R.drawable.profile_image_40x40)
                    .error(R.drawable.profile_image_40x40)
                    .transform(new CircleTransform())
                    .into(holder.picture, null);
        } else if (!user.getContactPhotoUri().equals("")) {
            Picasso.with(context).load(user.getContactPhotoUri())
                    .placeholder(R.drawable.profile_image_40x40)
                    .error(R.drawable.profile_image_40x40)
                    .transform(new CircleTransform())
                    .into(holder.picture, null);
        } else {
            holder.picture
                    .setImageResource(R.drawable.profile_image_40x40);
        }

        // Attached only after the checked state is set, so binding never changes the selection.
        holder.checkBox.setOnCheckedChangeListener(new CheckChangeListener(ContactPickerAdapter.this,
                user));

        holder.itemView.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling the checkbox fires its listener, so a row tap updates selectedIds the
                // same way a checkbox tap does.
                if (holder.checkBox.isChecked()) {
                    holder.checkBox.setChecked(false);
                } else {
                    holder.checkBox.setChecked(true);
                }

            }
        });
    }

    /**
     * ViewHolder for a contact picker row.
     */
    final class ContactPickerViewHolder extends RecyclerView.ViewHolder {

        // user bound to this row
        public UserData user;

        public ImageView picture;

        public TextView name;

        public CheckBox checkBox;

        public ContactPickerViewHolder(View itemView) {
            super(itemView);

            picture = (ImageView) itemView.findViewById(R.id.picture);
            name = (TextView) itemView.findViewById(R.id.name);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkBox);
        }
    }
}
