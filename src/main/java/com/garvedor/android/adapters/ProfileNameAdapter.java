/*
 * Supplies one text row per string in names to a list widget. getItem returns null and getItemId
 * returns 0, so callers must read the public names list directly to know which entry was picked.
 */
package com.garvedor.android.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvedor.android.R;

import java.util.ArrayList;

/**
 * Lists name options for a contact
 *
 */
public final class ProfileNameAdapter extends BaseAdapter {

    LayoutInflater inflater;
    public ArrayList<String> names;


    public ProfileNameAdapter(Context context, ArrayList<String> names){
        this.inflater = LayoutInflater.from(context);

        this.names = names;
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        // The recycled view is ignored and a new row is inflated on every call, with no parent
        // passed.
        TextView nameView = (TextView)inflater.inflate(R.layout.profile_name_row, null);

        nameView.setText(names.get(i));

        return nameView;
    }
}
