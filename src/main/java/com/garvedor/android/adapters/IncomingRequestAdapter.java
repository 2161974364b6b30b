/*
 * Shows incoming contact requests as rows with the sender's name, a round picture and a day label,
 * plus approve and cancel buttons. setRequests swaps in a new list and redraws everything.
 * onCreateViewHolder inflates a row, and IncomingViewHolder looks up its views once.
 * onBindViewHolder then fills those views from the Contact at each position. Button taps go to
 * listener and row taps go to itemListener. Both are public fields that may be set or cleared at
 * any time, since each click checks for null when it fires.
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
import com.garvedor.android.classes.Contact;
import com.garvedor.android.widgets.ColoredButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class IncomingRequestAdapter extends RecyclerView.Adapter {
    public IncomingRequestListener listener;
    public ItemSelectListener itemListener;
    /**
     * setRequests replaces this reference rather than copying the list, so a caller that edits the
     * list directly must call a notify method before the rows change.
     */
    public ArrayList<Contact> requests = new ArrayList<>();
    private Context context;

    public IncomingRequestAdapter(Context context) {
        this.context = context;
    }

    /**
     * The list must not be null, because getItemCount calls size on it.
     */
    public final void setRequests(ArrayList<Contact> requests) {
        this.requests = requests;
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        return requests.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.request_incoming_item, viewGroup, false);
        return new IncomingViewHolder(inflate);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        final IncomingViewHolder holder = (IncomingViewHolder) viewHolder;
        // The click listeners below capture this Contact. They are set again on every bind, so a
        // recycled row always reports the request it currently shows.
        final Contact request = requests.get(i);
        holder.nameText.setText(request.displayName);
        // pictureUrl must not be null. An empty URL shows the larger default image right away. Any
        // other URL is loaded by Picasso and cropped to a circle, with the small default image
        // shown while loading and on error.
        if (!request.pictureUrl.equals("")) {
            Picasso.with(context).load(request.pictureUrl).placeholder(R.drawable.profile_image_40x40).error(R.drawable.profile_image_40x40)
                    .transform(new CircleTransform()).into(holder.pictureView, null);
        } else {
            holder.pictureView.setImageResource(R.drawable.profile_image_62x62);
        }
        // The timestamp is read as milliseconds since the epoch.
        Date date = new Date(request.timestamp);
        // yesterday is now minus one day, so comparing its year and day-of-year still works across
        // a year boundary. On the first day of a year, yesterday carries the previous year and
        // that year's last day number.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        Calendar today = Calendar.getInstance();
        Calendar requestDay = Calendar.getInstance();
        requestDay.setTime(date);
        // Matching today's year and day gives the "today" string, and matching yesterday's gives
        // the "yesterday" string. Anything older shows the day and short month in the device
        // locale, such as "05 Mar".
        String format = today.get(Calendar.YEAR) == requestDay.get(Calendar.YEAR) && today.get(Calendar.DAY_OF_YEAR) == requestDay.get(Calendar.DAY_OF_YEAR) ? context.getString(R.string.today) : yesterday.get(Calendar.YEAR) == requestDay.get(Calendar.YEAR) && yesterday.get(Calendar.DAY_OF_YEAR) == requestDay.get(Calendar.DAY_OF_YEAR) ? context.getString(R.string.yesterday) : new SimpleDateFormat("dd MMM", Locale.getDefault()).format(date);
        holder.dateText.setText(format);
        holder.approveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (listener != null) {
                    listener.onApprove(request);
                }
            }
        });
        holder.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (listener != null) {
                    listener.onCancel(request);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (itemListener != null) {
                    itemListener.onRequestSelected(request);
                }
            }
        });
    }

    /**
     * Caches the row's child views so each bind avoids repeated lookups.
     */
    final class IncomingViewHolder extends RecyclerView.ViewHolder {
        public ColoredButton approveButton;
        public ColoredButton cancelButton;
        public TextView dateText;
        public TextView nameText;
        public ImageView pictureView;

        public IncomingViewHolder(View view) {
            super(view);
            pictureView = (ImageView) view.findViewById(R.id.picture);
            nameText = (TextView) view.findViewById(R.id.name);
            dateText = (TextView) view.findViewById(R.id.date);
            approveButton = (ColoredButton) view.findViewById(R.id.approveButton);
            cancelButton = (ColoredButton) view.findViewById(R.id.cancelButton);
        }
    }

    /**
     * Receives the approve and cancel taps, each with the Contact of the tapped row.
     */
    public interface IncomingRequestListener {
        void onApprove(Contact contact);

        void onCancel(Contact contact);
    }

    public interface ItemSelectListener {
        void onRequestSelected(Contact contact);
    }
}
