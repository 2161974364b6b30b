package com.garvedor.android.fragments;

import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.garvedor.android.adapters.ContactListAdapter;
import com.garvedor.android.adapters.ContactSections;
import com.garvedor.android.database.ContactCache;
import com.garvedor.android.widgets.FastScroller;

public class BaseContactsFragment extends Fragment implements ContactCache.ContactsLoadListener {

    protected RecyclerView recyclerView;
    protected FastScroller fastScroller;
    protected LinearLayout background;
    protected View alphabeticIndexView;
    private ContactListAdapter indexAdapter;
    private ContactSections contactsAdapter;


    protected final void setupList() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        indexAdapter = new ContactListAdapter(getContext());
        contactsAdapter = new ContactSections(getContext(), indexAdapter);
        if (ContactCache.isLoaded()) {
            updateContacts();
        }
        recyclerView.setAdapter(contactsAdapter);
        fastScroller.setRecyclerView(recyclerView);
        ContactCache.addListener(this);
        alphabeticIndexView.bringToFront();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ContactCache.removeListener(this);
    }

    @Override
    public final void onContactsLoaded() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateContacts();
            }
        });
    }

    private void updateContacts() {
        if (fastScroller == null) {
            return;
        }
        int favoritesSize = ContactCache.favorites.size();
        if (favoritesSize > 0) {
            fastScroller.setAlphabeticPositionStart(favoritesSize + 1);
        } else {
            fastScroller.setAlphabeticPositionStart(0);
        }
        indexAdapter.users = ContactCache.favorites;
        indexAdapter.headerUsers = ContactCache.contacts;
        contactsAdapter.setSections(ContactCache.sections);
    }

    public final void resetScroller() {
        if (fastScroller != null) {
            fastScroller.hide();
        }
    }

    public final void refreshSections() {
        if (contactsAdapter != null) {
            contactsAdapter.setSections(ContactCache.sections);
        }
    }
}
