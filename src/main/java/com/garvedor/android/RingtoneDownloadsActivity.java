/*
 * Shows the ringtones held by the shared RingtoneRepository in a list and keeps that list current.
 * setupViews wires the adapter and registers the activity as a repository listener. After that,
 * each onRingtonesChanged callback and each onResume rebuilds the list, and the screen switches to
 * the empty view when the repository returns nothing. Playback stops on pause, and the listener is
 * unregistered on destroy.
 */
package com.garvedor.android;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.garvedor.android.adapters.RingtoneAdapter;
import com.garvedor.android.classes.RingtoneRepository;
import com.garvedor.android.models.Ringtone;

import java.util.ArrayList;

public class RingtoneDownloadsActivity extends BaseThemedActivity implements RingtoneRepository.RingtoneUpdateListener {

    private RingtoneRepository downloadManager;
    private RingtoneAdapter adapter;
    protected LinearLayout emptyView;
    protected RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ringtone_downloads);
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return false;
    }

    /**
     * Must run before reloadRingtones, because it assigns downloadManager and adapter, which the
     * posted runnable uses; it also registers this activity with the singleton, which onDestroy
     * undoes.
     */
    public final void setupViews() {
        downloadManager = RingtoneRepository.getInstance();
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new RingtoneAdapter(this);
        adapter.showAssignedCount = true;
        recyclerView.setAdapter(adapter);
        downloadManager.addListener(this);
    }

    private void reloadRingtones() {
        // The Handler is bound to the calling thread's looper, so the list and visibility changes
        // run later on that thread's queue instead of inside the repository callback or onResume
        // itself.
        new Handler().post(new Runnable() {
            @Override
            public void run() {

                ArrayList<Ringtone> ringtones = downloadManager.getRingtones();

                // With an empty list only the visibility flips; the adapter keeps whatever rows it
                // had, hidden behind the empty view.
                if (ringtones.size() == 0) {
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    adapter.setRingtones(ringtones);
                }
            }
        });
    }

    @Override
    public void onRingtonesChanged() {
        reloadRingtones();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null) {
            adapter.stopPlayback();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        reloadRingtones();
    }

    @Override
    protected final String getScreenName() {
        return "Ringtone Downloads";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // downloadManager is only set by setupViews, so this check covers an activity destroyed
        // before the listener was registered.
        if (downloadManager != null) {
            downloadManager.removeListener(this);
        }
    }
}
