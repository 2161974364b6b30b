package com.garvedor.android.fragments;

import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvedor.android.MageApplication;
import com.garvedor.android.MainActivity;
import com.garvedor.android.adapters.CallHistoryAdapter;
import com.garvedor.android.database.LookupCache;
import com.garvedor.android.widgets.HistoryFilterPopup;
import com.garvedor.android.widgets.NestedCoordinatorLayout;
import com.garvedor.android.widgets.QuestionView;

/**
 * Call history tab: loads the call log through LookupCache (filtered by a HistoryFilterPopup.FilterMode)
 * into a CallHistoryAdapter.
 */
public class BaseHistoryFragment extends Fragment implements LookupCache.CallHistoryCallback {

    protected View historyEmpty;
    protected QuestionView question;
    protected View updateBox;
    protected View updateBoxBg;
    protected ImageView updateBoxIcon;
    protected TextView updateBoxText;
    protected RecyclerView recyclerView;
    protected NestedCoordinatorLayout nestedCoordinatorLayout;
    protected LinearLayout background;
    protected View filterAnchor;
    private CallHistoryAdapter adapter;
    private int filter = HistoryFilterPopup.FilterMode.ALL;

    protected final void setupList() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new CallHistoryAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).attachSelection(adapter);
        }
        reloadHistory();
    }

    public final void reloadHistory() {
        LookupCache.loadCallHistory(filter, getActivity(), this);
    }

    public final void refresh() {
        reloadHistory();
    }

    public final void setFilter(int filterMode) {
        filter = filterMode;
        reloadHistory();
    }

    @Override
    public final void onHistoryLoaded(LookupCache.CallHistoryResult result) {
        if (recyclerView == null || result.history == null) {
            return;
        }
        adapter.setItems(result.history);
        historyEmpty.setVisibility(result.history.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (MageApplication.consumeCallHistoryRefresh()) {
            reloadHistory();
        }
    }
}
