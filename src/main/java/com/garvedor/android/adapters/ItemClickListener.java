/*
 * Forwards a tap on a search result row to the adapter's OnResultClickListener, passing that row's
 * data. Nothing happens when no listener is set.
 */
package com.garvedor.android.adapters;

import android.view.View;

import com.garvedor.android.models.UserData;

final class ItemClickListener implements View.OnClickListener {

    final SearchResultAdapter adapter;
    final UserData data;

    ItemClickListener(SearchResultAdapter adapter, UserData data) {
        this.adapter = adapter;
        this.data = data;
    }

    @Override
    public void onClick(View v) {
        // The listener is read at click time, so one assigned after binding still gets clicks.
        if (adapter.listener != null)
            adapter.listener.onResultClick(data);
    }
}
