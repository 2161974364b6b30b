/*
 * Builds a contact list that reads from the static ContactCache. setupList gives the RecyclerView
 * a ContactListAdapter wrapped by a ContactSections adapter, attaches the fast scroller and
 * registers for cache-load callbacks. When loading finishes, updateContacts runs on the UI thread
 * and pushes favorites, contacts and sections into the adapters. Subclasses must assign the four
 * view fields before calling setupList, and onDestroyView unregisters the listener.
 */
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
    private ContactListAdapter listAdapter;
    private ContactSections sectionsAdapter;


    protected final void setupList() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        listAdapter = new ContactListAdapter(getContext());
        sectionsAdapter = new ContactSections(getContext(), listAdapter);
        // If the cache finished loading before this fragment was set up, the adapters are filled
        // right away instead of waiting for a callback.
        if (ContactCache.isLoaded()) {
            updateContacts();
        }
        recyclerView.setAdapter(sectionsAdapter);
        fastScroller.setRecyclerView(recyclerView);
        // Registration comes after both adapters exist, so a callback that arrives at once finds
        // them non-null in updateContacts.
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
        // A subclass can clear fastScroller in onDestroyView while a callback posted to the UI
        // thread is still pending, so this returns early and leaves the adapters untouched.
        if (fastScroller == null) {
            return;
        }
        int favoritesSize = ContactCache.favorites.size();
        // The alphabetic part starts one position past the favorites, for example 3 favorites give
        // a start of 4; with no favorites it starts at 0.
        if (favoritesSize > 0) {
            fastScroller.setAlphabeticPositionStart(favoritesSize + 1);
        } else {
            fastScroller.setAlphabeticPositionStart(0);
        }
        // Favorites go into users and the full contact list into headerUsers, as those adapter
        // fields are named.
        listAdapter.users = ContactCache.favorites;
        listAdapter.headerUsers = ContactCache.contacts;
        sectionsAdapter.setSections(ContactCache.sections);
    }

    public final void resetScroller() {
        if (fastScroller != null) {
            fastScroller.hide();
        }
    }

    public final void refreshSections() {
        if (sectionsAdapter != null) {
            sectionsAdapter.setSections(ContactCache.sections);
        }
    }
}
