package com.garvedor.android;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.garvedor.android.adapters.ContactListAdapter;
import com.garvedor.android.database.ContactCache;

/**
 * The starred contacts.
 */
public class FavoritesActivity extends BaseThemedActivity implements ContactCache.ContactsLoadListener {

    protected RecyclerView recyclerView;
    protected TextView emptyView;
    private ContactListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorites);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    final void setupViews() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ContactListAdapter(this);
        recyclerView.setAdapter(adapter);
        ContactCache.addListener(this);
        showFavorites();
    }

    @Override
    public void onContactsLoaded() {
        runOnUiThread(this::showFavorites);
    }

    private void showFavorites() {
        adapter.users = ContactCache.favorites;
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(ContactCache.favorites.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ContactCache.removeListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return false;
    }

    @Override
    protected final String getScreenName() {
        return "Favorites";
    }
}
