/*
 * Binds a contact's past interactions to rows. Each row shows the formatted number, a long-date
 * and short-time stamp with an optional duration, and an icon chosen by the record type. Tapping a
 * row dials that record's original number. The record list is kept by reference, so changes to it
 * show after the owner notifies the adapter. Each holder looks up its child views once, in its
 * constructor.
 */
package com.garvedor.android.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.CallLog.Calls;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvedor.android.R;
import com.garvedor.android.classes.AnalyticsHelper;
import com.garvedor.android.models.ProfileHistoryData;

import java.text.DateFormat;
import java.util.List;

/**
 * Shows past interaction history with a contact
 *
 */
public final class ProfileHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    List<ProfileHistoryData> records;

    public ProfileHistoryAdapter(List<ProfileHistoryData> records, Context context) {
        this.context = context;
        this.records = records;
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.profile_history_row, viewGroup, false);
        return new ProfileHistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ProfileHistoryViewHolder holder = (ProfileHistoryViewHolder)viewHolder;

        final ProfileHistoryData data = records.get(position);

        // Long date with short time, so the text follows the device locale.
        String dateString = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT).format(data.date);

        // Duration is split as seconds into hours, minutes and seconds. For example, 3725 gives 1,
        // 2 and 5, shown as "1:02:05" plus the short-second suffix; 125 gives "2:05" and 45 gives
        // "45". Zero or less adds nothing.
        if (data.duration > 0) {
            // Append the formatted call duration
            String durationTemp = "";
            int hour = data.duration / 3600;
            int min = (data.duration%3600)/60;
            int sec = data.duration%60;

            if (hour > 0){
                durationTemp = hour+":";
            }

            if (min > 0 || hour > 0){
                // Minutes are zero-padded only when an hour part is in front of them.
                durationTemp += (hour > 0 ? padTwoDigits(min) : min)+":";
            }
            // Seconds are padded whenever a minute or hour part precedes them, so 125 shows "2:05"
            // and not "2:5".
            durationTemp += (min > 0 || hour > 0 ? padTwoDigits(sec) : sec) + context.getString(R.string.short_second);

            dateString += " (" + durationTemp + ")";
        }

        holder.numberText.setText(data.number.getFormattedNumber());
        holder.dateText.setText(dateString);

        // The listener is replaced on each bind and captures this position's record through the
        // final local.
        holder.rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Call the record's number
                AnalyticsHelper.trackEvent("Outgoing Call Profile History");

                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Dials the record's original number rather than the formatted one shown,
                // URI-encoded for the tel: scheme.
                callIntent.setData(Uri.parse("tel:" + Uri.encode(data.number.getOriginalNumber())));

                context.startActivity(callIntent);
            }
        });

        // Set the record type image
        switch (data.type) {
            case Calls.OUTGOING_TYPE:
                holder.typeIcon.setImageResource(R.drawable.icon_call_outgoing);
                break;
            case Calls.INCOMING_TYPE:
                holder.typeIcon.setImageResource(R.drawable.icon_call_incoming);
                break;
            case Calls.MISSED_TYPE:
                holder.typeIcon.setImageResource(R.drawable.icon_call_missed);
                break;
            case Calls.VOICEMAIL_TYPE:
                holder.typeIcon.setImageResource(R.drawable.icon_sms);
                break;
            default:
                holder.typeIcon.setImageResource(R.drawable.icon_call_blocked);
                break;
        }
    }

    /**
     * Pads one digit to two: 0 gives "00", 7 gives "07" and 42 stays "42".
     */
    private static String padTwoDigits(int n){
        if (n == 0){
            return "00";
        }

        if ((n/10) == 0){
            return "0"+n;
        }

        return String.valueOf(n);
    }

    final class ProfileHistoryViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout rowLayout;
        public TextView numberText;
        public ImageView typeIcon;
        public TextView dateText;

        /**
         * Each holder resolves its views once, so binding only sets text, icons and listeners.
         */
        public ProfileHistoryViewHolder(View view){
            super(view);
            // Set list row item components
            this.rowLayout = (LinearLayout)view.findViewById(R.id.profile_history_row);
            this.numberText = (TextView)view.findViewById(R.id.profile_history_row_number);
            this.typeIcon = (ImageView)view.findViewById(R.id.profile_history_row_type_icon);
            this.dateText = (TextView)view.findViewById(R.id.profile_history_row_date);
        }
    }
}
