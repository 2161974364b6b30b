/*
 * Lists SpamNumber entries in a RecyclerView, showing a name, or the number when the name is
 * missing, above the display number. Each holder keeps the SpamNumber it last bound, so the row
 * click listener created once in onCreateViewHolder always opens ProfileActivity_ for the current
 * entry. setSpamNumbers replaces the list and removeItem shrinks it, and both rebind every row.
 */
package com.garvedor.android.adapters;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garvedor.android.ProfileActivity_;
import com.garvedor.android.R;
import com.garvedor.android.models.SpamNumber;

import java.util.ArrayList;

public final class SpamAdapter extends RecyclerView.Adapter {
    public ArrayList<SpamNumber> spamNumbers = new ArrayList<>();
    Context context;

    final class SpamHolder extends RecyclerView.ViewHolder {
        public SpamNumber spamNumber;
        public TextView name;
        public TextView number;
        public ImageButton removeButton;

        public SpamHolder(View row) {
            super(row);
            name = (TextView) row.findViewById(R.id.name);
            number = (TextView) row.findViewById(R.id.number);
            removeButton = (ImageButton)row.findViewById(R.id.remove);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SpamHolder spamHolder = (SpamHolder) holder;
        SpamNumber num = spamNumbers.get(position);
        // Stored for the click listener, which is attached once per holder and must follow the
        // entry a recycled row now shows.
        spamHolder.spamNumber = num;

        String cn = num.name;
        String contactNumber = num.number.getFormattedNumber();

        String display;
        // A null or empty name falls back to the display number, so such rows show the same text
        // twice.
        if (cn == null || cn.equals("")) {
            display = contactNumber;
        } else {
            display = cn;
        }

        spamHolder.name.setText(display);
        spamHolder.number.setText(contactNumber);
        // The tag carries the bound position for the remove button's handler. removeItem calls
        // notifyDataSetChanged, which rebinds the rows so their tags match the shortened list.
        spamHolder.removeButton.setTag(position);
    }

    public SpamAdapter(Context context) {
        this.context = context;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.spam_row, parent, false);
        final SpamHolder holder = new SpamHolder(row);

        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Intent profile = new Intent(context, ProfileActivity_.class);
                // The profile receives the raw number from getNumber, not the display form shown
                // in the row.
                profile.putExtra("number", holder.spamNumber.number.getOriginalNumber());

                context.startActivity(profile);
            }
        });

        return holder;
    }

    @Override
    public final int getItemCount() {
        return this.spamNumbers.size();
    }

    public final void removeItem(int position) {
        spamNumbers.remove(position);
        notifyDataSetChanged();
    }

    public final void setSpamNumbers(ArrayList<SpamNumber> spams) {
        // The adapter keeps the caller's list itself, so changes the caller later makes to it
        // appear here after the next notification.
        this.spamNumbers = spams;
        notifyDataSetChanged();
    }
}
