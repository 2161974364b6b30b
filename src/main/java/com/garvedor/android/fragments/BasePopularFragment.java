package com.garvedor.android.fragments;

import android.support.v4.a.h;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.a.g;
import com.garvedor.android.ContextCallback;
import com.garvedor.android.R;
import com.garvedor.android.adapters.RingtoneAdapter;
import com.garvedor.android.classes.EndlessScrollListener;
import com.garvedor.android.classes.Preferences;
import com.garvedor.android.classes.RingtoneRepository;
import com.garvedor.android.models.Ringtone;
import com.garvedor.android.rest.ErrorHandler;
import com.garvedor.android.rest.RestClient;
import com.garvedor.android.widgets.ColoredButton;

import d.l;

import java.util.ArrayList;

public class BasePopularFragment extends h implements RingtoneRepository.RingtoneChangeListener,
        RingtoneRepository.RingtoneUpdateListener {

    protected RecyclerView recyclerView;
    protected LinearLayout blankContainer;
    protected ColoredButton retryButton;
    RingtoneAdapter adapter;
    private RingtoneRepository connectionManager;

    public final void setupList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(i());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new RingtoneAdapter(j());
        recyclerView.setAdapter(adapter);
        final EndlessScrollListener scrollListener = new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(final int page) {
                BasePopularFragment.this.recyclerView.post(new Runnable(){
                    @Override
                    public void run() {
                        adapter.hasMore = true;
                        // notifies the adapter's observers that the data changed
                        adapter.d.a();
                    }
                });
                RestClient.getApi(BasePopularFragment.this.i()).getPopulars(page).a(new d.d_2<ArrayList<Ringtone>>() {
                    @Override
                    public void a(d.b_2<ArrayList<Ringtone>> _call, l<ArrayList<Ringtone>> _response) {
                        if (_response.a.a()) {
                            ArrayList<Ringtone> changedRingtones = _response.b;
                            if (changedRingtones.size() > 0) {
                                if (page == 0) {
                                    adapter.setRingtones(changedRingtones);
                                } else {
                                    adapter.ringtones.addAll(changedRingtones);
                                    adapter.d.a();
                                }
                            } else {
                                adapter.hasMore = false;
                                adapter.d.a();
                            }
                        } else if (ErrorHandler.handleError(BasePopularFragment.this.i(), _response) != null) {
                            Toast.makeText(BasePopularFragment.this.i(), BasePopularFragment.this.a(R.string.error_text), Toast.LENGTH_LONG).show();
                        }
                        updateEmptyView();
                    }

                    @Override
                    public void a(d.b_2<ArrayList<Ringtone>> _call, Throwable _failure) {
                        ErrorHandler.handleFailure(BasePopularFragment.this.i(), _failure);
                        updateEmptyView();
                    }
                });
            }
        };
        recyclerView.a(scrollListener);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (j() instanceof ContextCallback) {
                    ((ContextCallback) j()).onRetryRequested();
                }
            }
        });
        loadCachedPopulars();

    }

    public final void loadCachedPopulars() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String storedPopulars = Preferences.getString("ringtone_populars", null);
                if (storedPopulars != null) {
                    final ArrayList<Ringtone> ringtones = new g().a().a(storedPopulars, new com.google.a.c.a_2<ArrayList<Ringtone>>() {}.b);
                    if (j() != null) {
                        j().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (adapter != null) {
                                    adapter.setRingtones(ringtones);
                                }
                            }
                        });
                    }
                }
            }
        }).start();
    }

    public final void updateEmptyView() {
        if (recyclerView == null) {
            return;
        }
        if (Preferences.getString("ringtone_populars", "").equals("")) {
            recyclerView.setVisibility(View.GONE);
            blankContainer.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            blankContainer.setVisibility(View.GONE);
        }
    }

    public final void stopPlayback() {
        if (adapter != null) {
            adapter.stopPlayback();
        }
    }

    @Override
    public final void u() {
        super.u();
        stopPlayback();
    }

    @Override
    public final void b(boolean isVisibleToUser) {
        connectionManager = RingtoneRepository.getInstance();
        if (isVisibleToUser) {
            connectionManager.addListener(this);
        } else {
            connectionManager.removeListener(this);
        }
        super.b(isVisibleToUser);
    }

    @Override
    public final void onRingtonesChanged() {
        loadCachedPopulars();
    }

    @Override
    public final void onChanged() {
        // leer
    }
}
