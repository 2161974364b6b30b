/*
 * Shows a list of SearchUser rows in a RecyclerView, each with a name, a number, a picture, a
 * badge and a pro badge. The caller fills the public users list and sets listener. getItemCount
 * and onBindViewHolder read that list directly, so callers must notify the adapter after changing
 * it. Tapping a row hands its SearchUser to listener. Tapping the picture either shows a toast or
 * starts PhotoActivity with the picture's on-screen bounds.
 */
package com.garvedor.android.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.garvedor.android.PhotoActivity;
import com.garvedor.android.R;
import com.garvedor.android.classes.CircleTransform;
import com.garvedor.android.classes.DisplayUtils;
import com.garvedor.android.classes.Preferences;
import com.garvedor.android.models.SearchUser;

import java.util.ArrayList;

public final class SearchUserAdapter extends RecyclerView.Adapter {
    public OnUserClickListener listener;
    Context context;
    /**
     * Built once per adapter from the constructor's context and reused for every bound row.
     */
    private Picasso imageLoader;
    public ArrayList<SearchUser> users = new ArrayList<>();

    public SearchUserAdapter(Context context) {
        this.context = context;
        this.imageLoader = Picasso.with(context);
    }

    final class SearchUserHolder extends RecyclerView.ViewHolder {
        ImageView badge;
        ImageView picture;
        ImageView proBadge;
        TextView name;
        TextView number;

        public SearchUserHolder(View itemView) {
            super(itemView);

            this.picture = (ImageView) itemView.findViewById(R.id.userPicture);
            this.name = (TextView) itemView.findViewById(R.id.userName);
            this.number = (TextView) itemView.findViewById(R.id.userNumber);
            this.badge = (ImageView) itemView.findViewById(R.id.userBadge);
            this.proBadge = (ImageView) itemView.findViewById(R.id.pro_badge);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SearchUserHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.search_user_item, parent, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates SearchUserHolder instances.
        final SearchUserHolder searchHolder = (SearchUserHolder) holder;
        final SearchUser user = this.users.get(position);

        searchHolder.name.setText(user.name);
        searchHolder.number.setText(user.number);

        // An empty thumb string means no photo, and the view gets the default drawable directly.
        // Otherwise the thumb value goes through the imageLoader chain, which gets the default
        // drawable twice and a CircleTransform before targeting the picture view.
        if (!user.thumb.equals("")) {
            imageLoader.load(user.thumb).placeholder(R.drawable.profile_image_40x40).error(R.drawable.profile_image_40x40).transform(new CircleTransform()).into(searchHolder.picture, null);
        } else {
            searchHolder.picture.setImageResource(R.drawable.profile_image_40x40);
        }

        // Both badges use INVISIBLE rather than GONE, so a hidden badge keeps its space and the
        // row layout does not shift between users.
        if (user.user) {
            searchHolder.badge.setVisibility( View.VISIBLE);
        } else {
            searchHolder.badge.setVisibility( View.INVISIBLE);
        }

        if (user.pro) {
            searchHolder.proBadge.setVisibility(View.VISIBLE);
            // The drawable name is "pro_" followed by the theme preference (default "Yellow")
            // after it passes through StringUtils.lowerCase; DisplayUtils.getDrawableId looks it up by that name.
            searchHolder.proBadge.setImageResource(DisplayUtils.getDrawableId(this.context, "pro_" + org.apache.commons.lang3.StringUtils.lowerCase(Preferences.getString("theme", "Yellow"))));
        } else {
            searchHolder.proBadge.setVisibility(View.INVISIBLE);
        }

        // Listeners are set on every bind and capture this position's user, so a recycled holder
        // always reports the user it currently shows; with a null listener, row taps do nothing.
        searchHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (listener != null) {
                    listener.onUserClick(user);
                }
            }
        });

        searchHolder.picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (user.picture.equals("")) {
                    Toast.makeText(context, R.string.no_profile_photo, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The isShowing check and the markShowing call come before startActivity, so
                // repeated taps do not start another PhotoActivity while one is marked as showing.
                if (!PhotoActivity.isPhotoShowing()) {
                    PhotoActivity.markPhotoShowing();
                    Intent intent = new Intent(context, PhotoActivity.class);
                    // getLocationOnScreen fills location with the picture's x and y in screen
                    // pixels. These are sent as left and top, together with the view's current
                    // width and height.
                    int[] location = new int[2];
                    searchHolder.picture.getLocationOnScreen(location);
                    intent.putExtra("left", location[0]).putExtra("top", location[1]).putExtra("width", searchHolder.picture.getWidth()).putExtra("height", searchHolder.picture.getHeight()).putExtra("image", user.picture);
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public final int getItemCount() {
        return this.users.size();
    }

    public interface OnUserClickListener {
        void onUserClick(SearchUser searchUser);
    }
}
