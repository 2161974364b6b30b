/*
 * Shows a paged list of popular ringtones. setupList attaches a RingtoneAdapter and an
 * endless-scroll listener that fetches each page from the REST API, replacing the list for page 0
 * and appending for later pages; an empty page sets hasMore to false. The list is first filled
 * from JSON cached in Preferences under "ringtone_populars", which is parsed on a background
 * thread and handed to the UI thread. The presence of that key also decides whether the list or
 * the blank container is shown. The fragment listens to RingtoneRepository only while it is
 * visible to the user, and reloads the cache whenever the ringtones change.
 */
package com.garvedor.android.fragments;

import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.garvedor.android.MainActivity;
import com.garvedor.android.R;
import com.garvedor.android.adapters.RingtoneAdapter;
import com.garvedor.android.classes.EndlessScrollListener;
import com.garvedor.android.classes.Preferences;
import com.garvedor.android.classes.RingtoneRepository;
import com.garvedor.android.models.Ringtone;
import com.garvedor.android.rest.ErrorHandler;
import com.garvedor.android.rest.RestClient;
import com.garvedor.android.widgets.ColoredButton;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

public class BasePopularFragment extends Fragment implements RingtoneRepository.RingtoneChangeListener,
        RingtoneRepository.RingtoneUpdateListener {

    protected RecyclerView recyclerView;
    protected LinearLayout blankContainer;
    protected ColoredButton retryButton;
    /**
     * Package-private, so code in this package can reach the adapter. It is null until setupList
     * runs, which is why later methods check it.
     */
    RingtoneAdapter adapter;
    private RingtoneRepository repository;
    private EndlessScrollListener scrollListener;

    public final void setupList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new RingtoneAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        // onLoadMore receives the page to fetch. Page 0 replaces the adapter contents and any
        // higher page is appended.
        scrollListener = new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(final int page) {
                // The flag change and notify are posted so they run after the current scroll
                // callback returns, not while the RecyclerView is dispatching it.
                BasePopularFragment.this.recyclerView.post(new Runnable(){
                    @Override
                    public void run() {
                        // hasMore is set to true while the request runs. It is set to false only
                        // when a page comes back empty.
                        adapter.hasMore = true;
                        // notifies the adapter's observers that the data changed
                        adapter.notifyDataSetChanged();
                    }
                });
                RestClient.getApi(BasePopularFragment.this.getContext()).getPopulars(page).enqueue(new Callback<ArrayList<Ringtone>>() {
                    @Override
                    public void onResponse(Call<ArrayList<Ringtone>> call, Response<ArrayList<Ringtone>> response) {
                        // The callback can arrive after the fragment has been detached, when
                        // getContext would be null, so the response is dropped.
                        if (!isAdded()) {
                            return;
                        }
                        if (response.isSuccessful()) {
                            ArrayList<Ringtone> changedRingtones = response.body();
                            if (changedRingtones.size() > 0) {
                                // A page-0 response replaces the whole list. Later pages are added
                                // to the end of the existing ringtones.
                                if (page == 0) {
                                    adapter.setRingtones(changedRingtones);
                                } else {
                                    adapter.ringtones.addAll(changedRingtones);
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                // An empty page ends paging: with hasMore false the adapter is
                                // told nothing more will follow.
                                adapter.hasMore = false;
                                adapter.notifyDataSetChanged();
                            }
                        } else if (ErrorHandler.handleError(BasePopularFragment.this.getContext(), response) != null) {
                            Toast.makeText(BasePopularFragment.this.getContext(), BasePopularFragment.this.getString(R.string.error_text), Toast.LENGTH_LONG).show();
                        }
                        // Visibility is decided by the cached preference key, not by this
                        // response, so a successful page does not by itself reveal the list.
                        updateEmptyView();
                    }

                    @Override
                    public void onFailure(Call<ArrayList<Ringtone>> call, Throwable failure) {
                        if (!isAdded()) {
                            return;
                        }
                        // A network failure is passed to ErrorHandler. The list is left as it was.
                        ErrorHandler.handleFailure(BasePopularFragment.this.getContext(), failure);
                        updateEmptyView();
                    }
                });
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry is passed to the host activity only when it is a MainActivity. Under any
                // other host the click does nothing.
                if (getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).onRetryRequested();
                }
            }
        });
        // The cached list is shown first, before any page arrives from the network.
        loadCachedPopulars();

    }

    public final void loadCachedPopulars() {
        // Reading and parsing the stored JSON happen off the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String storedPopulars = Preferences.getString("ringtone_populars", null);
                if (storedPopulars != null) {
                    final ArrayList<Ringtone> ringtones = new GsonBuilder().create().fromJson(storedPopulars, new TypeToken<ArrayList<Ringtone>>() {}.getType());
                    // If the fragment is detached by the time parsing ends, getActivity is null
                    // and the parsed list is discarded.
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (adapter != null) {
                                    adapter.setRingtones(ringtones);
                                    // After the list is replaced, the endless-scroll state is
                                    // reset so its paging starts over against the new contents.
                                    scrollListener.reset();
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
        // The empty-string default means a missing key and an empty stored value both count as no
        // data and show the blank container.
        if (Preferences.getString("ringtone_populars", "").equals("")) {
            recyclerView.setVisibility(View.GONE);
            blankContainer.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            blankContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Reloads the cache asynchronously. The empty-view check runs right away against the current
     * preference value.
     */
    public final void refresh() {
        loadCachedPopulars();
        updateEmptyView();
    }

    public final void stopPlayback() {
        if (adapter != null) {
            adapter.stopPlayback();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Playback is stopped whenever the fragment pauses, so no ringtone keeps playing off
        // screen.
        stopPlayback();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Unregisters in case the fragment was still registered as visible when it was destroyed.
        RingtoneRepository.getInstance().removeListener(this);
    }

    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        // The repository is fetched on every call because this hint can arrive before the fragment
        // has been created. Listener registration follows visibility: added when shown, removed
        // when hidden.
        repository = RingtoneRepository.getInstance();
        if (isVisibleToUser) {
            repository.addListener(this);
        } else {
            repository.removeListener(this);
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public final void onRingtonesChanged() {
        loadCachedPopulars();
    }

    /**
     * Update notifications are ignored; only onRingtonesChanged triggers a reload.
     */
    @Override
    public final void onChanged() {
        // leer
    }
}
