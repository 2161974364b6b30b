package com.garvedor.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvedor.android.R;

public final class ContactsFragment extends BaseContactsFragment implements org.a.a.a.a_2,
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
            rootView = inflater.inflate(R.layout.fragment_contacts, parent, false);
        }
        return rootView;
    }

    @Override
    public final void x_() {
        super.x_();
        rootView = null;
        recyclerView = null;
        fastScroller = null;
        background = null;
        alphabeticIndexView = null;
    }

    @Override
    public final void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        viewBinder.a((org.a.a.a.a_2) this);
    }

    @Override
    public final void a(org.a.a.a.a_2 hasViews) {
        recyclerView = hasViews.b(R.id.recyclerView);
        fastScroller = hasViews.b(R.id.fastScroller);
        background = hasViews.b(R.id.bg);
        alphabeticIndexView = hasViews.b(R.id.alphabeticIndex);
        setupList();
    }

}
