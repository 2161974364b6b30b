/*
 * Shows contacts in a RecyclerView as one sequence: every entry of users first, then headerUsers.
 * Both lists are public copy-on-write lists that other code fills directly, and the item count is
 * their combined size. Each row's holder remembers the bound user, and a click listener attached
 * once, when the holder is made, opens that user's profile.
 */
package com.garvedor.android.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.garvedor.android.R;
import com.garvedor.android.classes.CircleTransform;
import com.garvedor.android.classes.DisplayUtils;
import com.garvedor.android.classes.Preferences;
import com.garvedor.android.models.UserData;

import org.apache.commons.lang3.StringUtils;

import java.util.concurrent.CopyOnWriteArrayList;

public final class ContactListAdapter extends RecyclerView.Adapter<ContactListAdapter.ContactViewHolder> {
    /**
     * Despite the name, these rows come after all of users.
     */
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

        // The listener is tied to the holder rather than to a position, so it reads whatever user
        // the holder was last bound to.
        itemView.setOnClickListener(new ProfileOpenListener(ContactListAdapter.this, holder));

        return holder;
    }

    @Override
    public final void onBindViewHolder(final ContactViewHolder holder, int position) {
        CopyOnWriteArrayList<UserData> users = this.users;
        // Positions past the end of users map into headerUsers: with 3 users and 2 header users,
        // position 4 becomes headerUsers index 1.
        if (position >= this.users.size()) {
            users = headerUsers;
            position -= this.users.size();
        }
        final UserData user = users.get(position);

        // Stored so that ProfileOpenListener can find the row's user on click.
        holder.user = user;

        holder.name.setText(user.getName());
        // A user without a number shows an empty description instead of failing.
        holder.description.setText(user.getNumber() != null ? user.getNumber().getFormattedNumber() : "");

        if (user.isUser()) {
            holder.userIcon.setVisibility(View.VISIBLE);
        } else {
            holder.userIcon.setVisibility(View.INVISIBLE);
        }

        if (user.isPro()) {
            holder.proBadge.setVisibility(View.VISIBLE);
            holder.proBadge.setImageResource(DisplayUtils.getDrawableId(context, "pro_"+StringUtils.lowerCase(Preferences.getString("theme", "Yellow"))));
        } else {
            holder.proBadge.setVisibility(View.INVISIBLE);
        }

        // Cancels any pending load for this recycled ImageView, so a slower request for an earlier
        // row cannot overwrite this one.
        Picasso.with(context).cancelRequest(holder.picture);
        if (user.isSpam()) {
            holder.name.setTextAppearance(this.context, R.style.NormalText_Red);
            holder.picture.setImageResource(R.drawable.profile_image_40x40_red);
            // Spam rows stop here with the red placeholder and red text, and skip the photo
            // lookup.
            return;
        }
        // A thumbnail is preferred, then the contact photo, then the plain placeholder.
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
        // Reset because a recycled holder may still carry the red spam style.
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
