/*
 * Wraps a given ViewGroup as a RecyclerView item holder, adding no state.
 */
package com.appnext.resources.holders;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public final class ItemViewHolder extends RecyclerView.ViewHolder {

    public ItemViewHolder(ViewGroup itemView) {
        super(itemView);
    }

}
