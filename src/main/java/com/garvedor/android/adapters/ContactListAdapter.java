package com.garvedor.android.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.c.a.u;
import com.garvedor.android.R;
import com.garvedor.android.classes.CircleTransform;
import com.garvedor.android.classes.DisplayUtils;
import com.garvedor.android.classes.Preferences;
import com.garvedor.android.models.UserData;

import java.util.concurrent.CopyOnWriteArrayList;

public final class ContactListAdapter extends RecyclerView.Adapter<ContactListAdapter.ContactViewHolder> {
    public CopyOnWriteArrayList<UserData> headerUsers = new CopyOnWriteArrayList<UserData>();
    Context context;
    public CopyOnWriteArrayList<UserData> users = new CopyOnWriteArrayList<UserData>();

    public ContactListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public final int getItemCount() {
        return users.size() + headerUsers.size();
    }

    @Override
    public final ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.contact_list_row, parent, false);

        final ContactViewHolder holder = new ContactViewHolder(itemView);

        itemView.setOnClickListener(new ProfileOpenListener(ContactListAdapter.this, holder));

        return holder;
    }

    @Override
    public final void onBindViewHolder(final ContactViewHolder holder, int position) {
        CopyOnWriteArrayList<UserData> users = this.users;
        if (position >= this.users.size()) {
            users = headerUsers;
            position -= this.users.size();
        }
        final UserData user = users.get(position);

        holder.user = user;

        holder.name.setText(user.getName());
        holder.description.setText(user.getNumber() != null ? user.getNumber().getFormattedNumber() : "");

        if (user.isUser()) {
            holder.userIcon.setVisibility(View.VISIBLE);
        } else {
            holder.userIcon.setVisibility(View.INVISIBLE);
        }

        if (user.isPro()) {
            holder.proBadge.setVisibility(View.VISIBLE);
            holder.proBadge.setImageResource(DisplayUtils.getDrawableId(context, "pro_"+org.apache.a.a.a_2.a(Preferences.getString("theme", "Yellow"))));
        } else {
            holder.proBadge.setVisibility(View.INVISIBLE);
        }

        u.a(context).a(holder.picture);
        if (user.isSpam()) {
            holder.name.setTextAppearance(this.context, R.style.NormalText_Red);
            holder.picture.setImageResource(R.drawable.profile_image_40x40_red);
            return;
        }
        if (!user.getThumb().equals("")) {
            u.a(context).a(user.getThumb())
                    .b(R.drawable.profile_image_40x40)
                    .a(R.drawable.profile_image_40x40)
                    .a(new CircleTransform())
                    .a(holder.picture, null);
        } else if (!user.getContactPhotoUri().equals("")) {
            u.a(context).a(user.getContactPhotoUri())
                    .b(R.drawable.profile_image_40x40)
                    .a(R.drawable.profile_image_40x40)
                    .a(new CircleTransform())
                    .a(holder.picture, null);
        } else {
            holder.picture
                    .setImageResource(R.drawable.profile_image_40x40);
        }
        holder.name.setTextAppearance(this.context, R.style.NormalText);
    }

    /**
     * ViewHolder for a contact list row.
     */
    final class ContactViewHolder extends RecyclerView.ViewHolder {
        public UserData user;

        public ImageView picture;

        public TextView name;

        public TextView description;

        public ImageView userIcon;

        public ImageView proBadge;

        public ContactViewHolder(View itemView) {
            super(itemView);

            picture = (ImageView) itemView.findViewById(R.id.picture);
            name = (TextView) itemView.findViewById(R.id.name);
            description = (TextView) itemView.findViewById(R.id.description);
            userIcon = (ImageView) itemView.findViewById(R.id.user);
            proBadge = (ImageView) itemView.findViewById(R.id.pro_badge);
        }
    }
}
