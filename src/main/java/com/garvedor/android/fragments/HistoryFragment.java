package com.garvedor.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvedor.android.R;

public final class HistoryFragment extends BaseHistoryFragment implements org.a.a.a.a_2,
        org.a.a.a.b_2 {

    private View rootView;
    private final org.a.a.a.c_2 viewBinder = new org.a.a.a.c_2();


    @Override
    public final void a(Bundle savedInstanceState) {
        org.a.a.a.c_2 previousBinder = org.a.a.a.c_2.a(viewBinder);
        org.a.a.a.c_2.a((org.a.a.a.b_2) this);
        super.a(savedInstanceState);
        org.a.a.a.c_2.a(previousBinder);
    }

    @Override
    public final <T extends android.view.View> T b(int id) {
        if (rootView == null)
            return null;
        return (T) rootView.findViewById(id);
    }

    @Override
    public final View a(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        rootView = super.a(inflater, parent, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_history, parent, false);
        }
        return rootView;
    }

    @Override
    public final void x_() {
        super.x_();
        rootView = null;
        historyEmpty = null;
        question = null;
        updateBox = null;
        updateBoxBg = null;
        updateBoxIcon = null;
        updateBoxText = null;
        recyclerView = null;
        nestedCoordinatorLayout = null;
        background = null;
        filterAnchor = null;
    }

    @Override
    public final void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        viewBinder.a((org.a.a.a.a_2) this);
    }

    @Override
    public final void a(org.a.a.a.a_2 hasViews) {
        historyEmpty = hasViews.b(R.id.historyEmpty);
        question = hasViews.b(R.id.question);
        updateBox = hasViews.b(R.id.updateBox);
        updateBoxBg = hasViews.b(R.id.updateBoxBg);
        updateBoxIcon = hasViews.b(R.id.updateBoxIcon);
        updateBoxText = hasViews.b(R.id.updateBoxText);
        recyclerView = hasViews.b(R.id.recyclerView);
        nestedCoordinatorLayout = hasViews.b(R.id.nestedCoordinatorLayout);
        background = hasViews.b(R.id.bg);
        filterAnchor = hasViews.b(R.id.filterAnchor);
        setupList();
    }

}
