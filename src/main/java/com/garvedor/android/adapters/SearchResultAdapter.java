/*
 * Shows search results in a RecyclerView, one row per UserData in items, with name, formatted
 * number and avatar. Each bind attaches a CallClickListener to the call button and an
 * ItemClickListener to the row, and both read this adapter's context and listener fields. Spam
 * entries get a red placeholder image and a red name style. Other entries load a thumbnail or
 * contact photo through Picasso, cropped to a circle by CircleTransform.
 */
package com.garvedor.android.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.garvedor.android.R;
import com.garvedor.android.classes.CircleTransform;
import com.garvedor.android.models.UserData;

import java.util.ArrayList;

public final class SearchResultAdapter extends RecyclerView.Adapter {

    /**
     * getItemCount reads this list directly, so callers that change or replace it must notify the
     * adapter afterwards.
     */
    public ArrayList<UserData> items = new ArrayList<>();
    /**
     * Also used by CallClickListener to start the call.
     */
    Context context;
    /**
     * Optional; while it is null, row taps do nothing.
     */
    public OnResultClickListener listener;

    /**
     * One Picasso instance, created from the constructor's context, serves every row.
     */
    private Picasso imageLoader;
    public SearchResultAdapter(Context context) {
        this.context = context;
        this.imageLoader = Picasso.with(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.search_result_row, viewGroup,false);
        return new SearchViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int index) {
        SearchViewHolder viewHolder = (SearchViewHolder) holder;
        final UserData data = items.get(index);
        viewHolder.name.setText(data.getName());
        viewHolder.description.setText(data.getNumber().getFormattedNumber());
        // Cancels any pending load into this recycled ImageView, so an image requested for an
        // earlier row cannot land here later.
        imageLoader.cancelRequest(viewHolder.picture);
        // Spam status overrides any available photo.
        if (data.isSpam()) {
            viewHolder.picture.setImageResource(R.drawable.profile_image_40x40_red);
            // Both branches set the text style, because a recycled row may still carry the red
            // style from a spam entry.
            viewHolder.name.setTextAppearance(context,R.style.NormalText_Red);
        }
        else  {
            // Thumbnail first, then contact photo, then the default image, with an empty string
            // meaning absent. Both getters must return non-null, since equals is called on their
            // results.
            if (!data.getThumb().equals("")) {
                imageLoader.load(data.getThumb())
                        .placeholder(R.drawable.profile_image_40x40)
                        .error(R.drawable.profile_image_40x40)
                        .transform(new CircleTransform())
                        .into(viewHolder.picture, null);
            }
            else if (!data.getContactPhotoUri().equals("")) {
                imageLoader.load(data.getContactPhotoUri())
                        .placeholder(R.drawable.profile_image_40x40)
                        .error(R.drawable.profile_image_40x40)
                        .transform(new CircleTransform())
                        .into(viewHolder.picture, null);
            }
            else {
                viewHolder.picture.setImageResource(R.drawable.profile_image_40x40);
            }
            viewHolder.name.setTextAppearance(context, R.style.NormalText);
        }
        // New listeners are created on every bind so that each carries this row's data, not data
        // from a row the view showed before.
        viewHolder.callButton.setOnClickListener(new CallClickListener(SearchResultAdapter.this, data));
        viewHolder.itemView.setOnClickListener(new ItemClickListener(this, data));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    final class SearchViewHolder extends RecyclerView.ViewHolder {

        ImageView picture;
        TextView name;
        TextView description;
        ImageButton callButton;

        public SearchViewHolder(View iv) {
            super(iv);
            this.picture = (ImageView)iv.findViewById(R.id.picture);
            this.name = (TextView)iv.findViewById(R.id.name);
            this.description = (TextView)iv.findViewById(R.id.description);
            this.callButton = (ImageButton)iv.findViewById(R.id.callButton);
        }

    }

    /**
     * Receives the UserData of a tapped result row.
     */
    public interface OnResultClickListener {
        void onResultClick(UserData data);
    }

}
