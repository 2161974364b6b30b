/*
 * Shows outgoing contact requests with name, round picture, a pending or approved status, a day
 * label and a call button. The call button only works for approved requests and starts a phone
 * call straight from the row. Row taps go to the optional listener. setHighlightedId marks the row
 * whose contactId matches by tinting it with the theme color, and both setters redraw every row.
 */
package com.garvedor.android.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.garvedor.android.R;
import com.garvedor.android.classes.AnalyticsHelper;
import com.garvedor.android.classes.CircleTransform;
import com.garvedor.android.classes.Contact;
import com.garvedor.android.classes.ThemeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class OutgoingRequestAdapter extends RecyclerView.Adapter {
    public OutgoingRequestListener listener;
    public ArrayList<Contact> requests = new ArrayList<>();
    /**
     * Zero means no row is highlighted.
     */
    public Long highlightedId = 0L;
    Context context;

    public OutgoingRequestAdapter(Context context) {
        this.context = context;
    }

    public final void setRequests(ArrayList<Contact> requests) {
        this.requests = requests;
        notifyDataSetChanged();
    }

    public final void setHighlightedId(Long highlightedId) {
        this.highlightedId = highlightedId;
        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        return requests.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.request_outgoing_item, viewGroup, false);
        return new OutgoingViewHolder(inflate);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        final OutgoingViewHolder holder = (OutgoingViewHolder) viewHolder;
        final Contact request = requests.get(i);
        holder.nameText.setText(request.displayName);
        if (!request.pictureUrl.equals("")) {
            Picasso.with(context).load(request.pictureUrl).placeholder(R.drawable.profile_image_40x40).error(R.drawable.profile_image_40x40)
                    .transform(new CircleTransform()).into(holder.pictureView, null);
        } else {
            holder.pictureView.setImageResource(R.drawable.profile_image_40x40);
        }
        // approvalState 0 shows pending and any other value shows approved, but the call button
        // below is enabled only for exactly 1.
        if (request.approvalState == 0) {
            holder.statusText.setText(R.string.request_item_pending);
        } else {
            holder.statusText.setText(R.string.request_item_approved);
        }
        Date date = new Date(request.timestamp);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        Calendar today = Calendar.getInstance();
        Calendar requestDay = Calendar.getInstance();
        requestDay.setTime(date);
        String format = today.get(Calendar.YEAR) == requestDay.get(Calendar.YEAR) && today.get(Calendar.DAY_OF_YEAR) == requestDay.get(Calendar.DAY_OF_YEAR) ? context.getString(R.string.today) : yesterday.get(Calendar.YEAR) == requestDay.get(Calendar.YEAR) && yesterday.get(Calendar.DAY_OF_YEAR) == requestDay.get(Calendar.DAY_OF_YEAR) ? context.getString(R.string.yesterday) : new SimpleDateFormat("dd MMM", Locale.getDefault()).format(date);
        holder.dateText.setText(format);
        // Calling is only possible once the request has been approved
        if (request.approvalState == 1) {
            holder.callIcon.setVisibility(View.VISIBLE);
            holder.callButton.setClickable(true);
            // The theme's borderless selectable-background attribute is resolved to a resource id,
            // which gives the enabled button touch feedback. Passing true follows attribute
            // references to the final resource.
            TypedValue typedValue = new TypedValue();
            context.getTheme().resolveAttribute(R.attr.selectableItemBackgroundBorderless, typedValue, true);
            holder.callButton.setBackgroundResource(typedValue.resourceId);
        } else {
            // INVISIBLE keeps the icon's space, so the row layout does not shift between states.
            holder.callIcon.setVisibility(View.INVISIBLE);
            holder.callButton.setClickable(false);
            holder.callButton.setBackgroundResource(android.R.color.transparent);
        }
        // Setting an OnClickListener makes the view clickable again, which undoes
        // setClickable(false) above. The approvalState check inside onClick is what stops calls
        // for requests that are not approved.
        holder.callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (request.approvalState == 1) {
                    AnalyticsHelper.trackEvent("Outgoing Call Request Outgoing");
                    // ACTION_CALL dials immediately instead of opening the dialer. NEW_TASK is
                    // needed when context is not an Activity. Uri.encode escapes characters such
                    // as '#' that would otherwise break the tel: URI.
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse("tel:" + Uri.encode(request.phoneNumber.getOriginalNumber())));
                    context.startActivity(intent);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (listener != null) {
                    listener.onRequestClick(request);
                }
            }
        });
        // With no highlight set, row backgrounds are left untouched.
        if (highlightedId.longValue() != 0) {
            if (highlightedId.longValue() == request.contactId) {
                // getColor takes a color resource id, so the value from ThemeUtils is used as one.
                // An alpha of 76 out of 255 gives a tint of about 30%.
                holder.itemView.setBackgroundColor(context.getResources().getColor(ThemeUtils.getThemeColor(context)));
                holder.itemView.getBackground().setAlpha(76);
                // Returning here keeps the reset below from clearing the highlight just applied.
                return;
            }
            // Color 0 is fully transparent. This clears the tint from a recycled row that showed
            // the highlighted contact before.
            holder.itemView.setBackgroundColor(0);
            holder.itemView.getBackground().setAlpha(0);
        }
    }

    /**
     * Receives taps on a whole row, with its Contact.
     */
    public interface OutgoingRequestListener {
        void onRequestClick(Contact contact);
    }

    /**
     * Holds the row views. callButton is the tappable area and callIcon is only shown when calling
     * is allowed.
     */
    final class OutgoingViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout callButton;
        public ImageView callIcon;
        public TextView dateText;
        public TextView nameText;
        public ImageView pictureView;
        public TextView statusText;

        public OutgoingViewHolder(View view) {
            super(view);
            pictureView = (ImageView) view.findViewById(R.id.picture);
            nameText = (TextView) view.findViewById(R.id.name);
            statusText = (TextView) view.findViewById(R.id.text);
            dateText = (TextView) view.findViewById(R.id.date);
            callButton = (LinearLayout) view.findViewById(R.id.call);
            callIcon = (ImageView) view.findViewById(R.id.call_icon);
        }
    }
}
