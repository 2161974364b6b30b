package com.garvedor.android.fragments;

import android.support.v4.a.h;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.garvedor.android.adapters.ContactListAdapter;
import com.garvedor.android.adapters.ContactSections;
import com.garvedor.android.database.ContactCache;
import com.garvedor.android.widgets.FastScroller;

public class BaseContactsFragment extends h implements ContactCache.ContactsLoadListener {

    protected RecyclerView recyclerView;
    protected FastScroller fastScroller;
    protected LinearLayout background;
    protected View alphabeticIndexView;
    private ContactListAdapter indexAdapter;
    private ContactSections contactsAdapter;


    protected final void setupList() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(i()));
        indexAdapter = new ContactListAdapter(i());
        contactsAdapter = new ContactSections(i(), indexAdapter);
        if (ContactCache.isLoaded()) {
            updateContacts();
        }
        recyclerView.setAdapter(contactsAdapter);
        fastScroller.setRecyclerView(recyclerView);
        ContactCache.addListener(this);
        alphabeticIndexView.bringToFront();
    }

    @Override
    public void x_() {
        super.x_();
        ContactCache.removeListener(this);
    }

    @Override
    public final void onContactsLoaded() {
        j().runOnUiThread(new Runnable() {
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
