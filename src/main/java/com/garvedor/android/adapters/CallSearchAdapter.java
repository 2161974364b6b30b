/*
 * Fills a list of search results, one row per UserData, showing the name, the formatted number,
 * badges, a round photo and a button that places a call. getView reuses recycled rows and finds
 * their child views through ViewFinder, which caches the lookups in each row's tag. The users list
 * is held by reference and replaced through setUsers, which triggers a redraw. Picasso is created
 * on the first bind and shared by every later row.
 */
package com.garvedor.android.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.garvedor.android.R;
import com.garvedor.android.classes.AnalyticsHelper;
import com.garvedor.android.classes.CircleTransform;
import com.garvedor.android.classes.DisplayUtils;
import com.garvedor.android.classes.Preferences;
import com.garvedor.android.models.UserData;

import java.util.ArrayList;

public final class CallSearchAdapter extends BaseAdapter {
    /**
     * Used for image loading, text styles, drawable lookup and starting the call activity from row
     * buttons.
     */
    Context context;
    private Picasso imageLoader;
    private ArrayList<UserData> users;
    private LayoutInflater inflater;

    public CallSearchAdapter(Context context, ArrayList<UserData> users) {
        this.inflater = (LayoutInflater) context
                .getSystemService(context.LAYOUT_INFLATER_SERVICE);
        this.users = users;
        this.context = context;
    }

    /**
     * Replaces the list reference without copying it and asks the list view to rebind its rows.
     */
    public final void setUsers(ArrayList<UserData> users) {
        this.users = users;
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return users.size();
    }

    @Override
    public final Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Ids follow position, so an item's id changes when the list is replaced or reordered.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its views and cached lookups, so only a new row is inflated.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.call_search_new_row, parent, false);
        }

        // Picasso is created once, on the first bind outside the layout editor's edit mode.
        if (!convertView.isInEditMode()) {
            if (imageLoader == null) {
                imageLoader = Picasso.with(context);
            }
        }

        ImageView picture = ViewFinder.findCachedView(convertView,
                R.id.picture);
        TextView name = ViewFinder.findCachedView(convertView, R.id.name);
        TextView number = ViewFinder.findCachedView(convertView,
                R.id.number);
        ImageButton callButton = ViewFinder
                .findCachedView(convertView, R.id.call_button);
        ImageView user = ViewFinder.findCachedView(convertView, R.id.user);
        ImageView proBadge = ViewFinder.findCachedView(convertView, R.id.pro_badge);

        final UserData userData = users.get(position);

        name.setText(userData.getName());
        number.setText(userData.getNumber().getFormattedNumber());

        if (userData.isUser()) {
            user.setVisibility(View.VISIBLE);
        } else {
            user.setVisibility(View.GONE);
        }

        if (userData.isPro()) {
            proBadge.setVisibility(View.VISIBLE);
            // The badge drawable name comes from the theme preference in lower case, so the
            // default "Yellow" gives "pro_yellow".
            proBadge.setImageResource(DisplayUtils.getDrawableId(context, "pro_"+org.apache.commons.lang3.StringUtils.lowerCase(Preferences.getString("theme", "Yellow"))));
        } else {
            proBadge.setVisibility(View.INVISIBLE);
        }

        // Cancels any load still pending for this recycled ImageView, so an image meant for an
        // earlier row cannot land on this one.
        imageLoader.cancelRequest(picture);
        if (userData.isSpam()) {
            picture
                    .setImageResource(R.drawable.profile_image_40x40_red);
            name.setTextAppearance(this.context, R.style.NormalText_Red);
        } else {

            // A remote thumbnail wins over the contact photo, and when both are empty the plain
            // placeholder is set directly.
            if (!userData.getThumb().equals("")) {
                imageLoader.load(userData.getThumb())
                        .placeholder(R.drawable.profile_image_40x40)
                        .error(R.drawable.profile_image_40x40)
                        .transform(new CircleTransform())
                        .into(picture, null);
            } else if (!userData.getContactPhotoUri().equals("")) {
                imageLoader.load(userData.getContactPhotoUri())
                        .placeholder(R.drawable.profile_image_40x40)
                        .error(R.drawable.profile_image_40x40)
                        .transform(new CircleTransform())
                        .into(picture, null);
            } else {
                picture
                        .setImageResource(R.drawable.profile_image_40x40);
            }
            callButton.setVisibility(View.VISIBLE);
            // The style is reset on every bind because a recycled row may still carry the red spam
            // style.
            name.setTextAppearance(this.context, R.style.NormalText);
        }

        // Handle call button click
        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                AnalyticsHelper.trackEvent("Outgoing Call DialPad List");
                // The listener is replaced on every bind, so it captures this row's user.
                // ACTION_CALL dials the unformatted original number at once, and NEW_TASK lets the
                // start work from a context that is not an activity.
                Intent callIntent = new Intent(android.content.Intent.ACTION_CALL);
                callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                callIntent.setData(Uri.parse("tel:" + userData.getNumber().getOriginalNumber()));
                context.startActivity(callIntent);
            }

        });

        return convertView;
    }

    /**
     * Caches child views in a SparseArray stored as the row's tag and keyed by view id, so each id
     * is searched with findViewById only once per row. Nothing else may use the row's tag, because
     * the cast assumes the tag is null or this array.
     */
    private static final class ViewFinder {

        @SuppressWarnings("unchecked")
        public static <T extends View> T findCachedView(View parent, int id) {
            SparseArray<View> holder = (SparseArray<View>) parent.getTag();
            if (holder == null) {
                holder = new SparseArray<View>();
                parent.setTag(holder);
            }
            View childView = holder.get(id);
            if (childView == null) {
                childView = parent.findViewById(id);
                holder.put(id, childView);
            }
            return (T) childView;
        }
    }
}
