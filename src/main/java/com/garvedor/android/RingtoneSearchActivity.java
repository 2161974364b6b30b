/*
 * Searches ringtones on the server as the user types and shows the results in a list, switching
 * between a hint view, an empty-results view and the list. Text changes are debounced through
 * searchHandler and searchRunnable: each non-empty change cancels the pending search and schedules
 * a new one a second later. Responses whose query no longer matches the search box are dropped. A
 * BillingHelper is also set up here, with activity results forwarded to it, and preview playback
 * is stopped on clear, pause and destroy.
 */
package com.garvedor.android;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.garvedor.android.adapters.RingtoneAdapter;
import com.garvedor.android.billing.BillingHelper;
import com.garvedor.android.billing.BillingResult;
import com.garvedor.android.models.Ringtone;
import com.garvedor.android.rest.ErrorHandler;
import com.garvedor.android.rest.RestClient;

import java.util.ArrayList;

public class RingtoneSearchActivity extends BaseThemedActivity {

    public BillingHelper billingHelper;
    protected LinearLayout backLayout;
    protected EditText searchBox;
    protected ImageButton clearButton;
    protected ScrollView hintView;
    protected ScrollView emptyView;
    protected RecyclerView resultsList;
    RingtoneAdapter adapter;
    Handler searchHandler;
    Runnable searchRunnable;
    /**
     * Sent unchanged with every search request.
     */
    int category = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ringtone_search);

        resultsList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RingtoneAdapter(this);
        resultsList.setAdapter(adapter);

        backLayout.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                onBackPressed();
            }
        });

        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An emptied box returns to the hint state at once; a search already scheduled
                // still runs, but its response is ignored by the query check because it no longer
                // equals the now-empty text.
                if (getQuery().equals("")) {
                    hintView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    resultsList.setVisibility(View.GONE);
                    clearButton.setVisibility(View.GONE);
                    return;
                }
                clearButton.setVisibility(View.VISIBLE);

                // Debounce: only the last query typed within one second is searched
                final String query = getQuery();
                // Example: typing "r", "ro", "rock" within a second cancels the first two
                // runnables, so only "rock" is requested, one second after the last keystroke.
                if (searchHandler != null && searchRunnable != null) {
                    searchHandler.removeCallbacks(searchRunnable);
                }
                searchRunnable = new Runnable() {
                    public final void run() {
                        RestClient.getApi(RingtoneSearchActivity.this).searchRingtone(query, category).enqueue(new retrofit2.Callback<ArrayList<Ringtone>>() {

                            public final void onResponse(retrofit2.Call<ArrayList<Ringtone>> call, retrofit2.Response<ArrayList<Ringtone>> response) {
                                // the answer to a query that has since been changed
                                if (!query.equals(getQuery()))
                                    return;
                                if (response.isSuccessful()) {
                                    ArrayList<Ringtone> ringtones = response.body();
                                    // A successful empty result shows the empty view and also
                                    // clears the adapter, so old rows are not left behind it.
                                    if (ringtones.size() > 0) {
                                        hintView.setVisibility(View.GONE);
                                        emptyView.setVisibility(View.GONE);
                                        resultsList.setVisibility(View.VISIBLE);
                                        adapter.setRingtones(ringtones);
                                    } else {
                                        resultsList.setVisibility(View.GONE);
                                        hintView.setVisibility(View.GONE);
                                        emptyView.setVisibility(View.VISIBLE);
                                        adapter.setRingtones(new ArrayList<Ringtone>());
                                    }
                                } else {
                                    // A toast is shown only when ErrorHandler.handleError returns
                                    // non-null; either way the screen falls back to the hint view.
                                    if (ErrorHandler.handleError(getApplicationContext(), response) != null) {
                                        Toast.makeText(RingtoneSearchActivity.this, getString(R.string.error_text), Toast.LENGTH_LONG).show();
                                    }
                                    hintView.setVisibility(View.VISIBLE);
                                    emptyView.setVisibility(View.GONE);
                                    resultsList.setVisibility(View.GONE);
                                }
                                // Clearing the field marks that no search is pending, so onDestroy
                                // has nothing to cancel.
                                searchRunnable = null;
                            }

                            public final void onFailure(retrofit2.Call<ArrayList<Ringtone>> call, Throwable throwable) {
                                if (!query.equals(getQuery()))
                                    return;
                                searchRunnable = null;
                                // A cancelled call keeps the current views and reports nothing.
                                if (!call.isCanceled()) {
                                    hintView.setVisibility(View.VISIBLE);
                                    emptyView.setVisibility(View.GONE);
                                    resultsList.setVisibility(View.GONE);
                                    ErrorHandler.handleFailure(getApplicationContext(), throwable);
                                }
                            }

                        });
                    }
                };
                // A fresh Handler is created for each change; the earlier runnable was already
                // removed above, so at most one search waits to start.
                searchHandler = new Handler();
                searchHandler.postDelayed(searchRunnable, 1000);
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                adapter.stopPlayback();
                // Setting empty text fires afterTextChanged, which restores the hint view and
                // hides this button.
                searchBox.setText("");
            }
        });

        // Any existing helper is disposed before a new one replaces it; exceptions from
        // construction or setup are caught and ignored, so on a first launch billingHelper stays
        // null if construction fails.
        try {
            if (billingHelper != null) {
                billingHelper.dispose();
            }
            billingHelper = new BillingHelper(this, getString(R.string.iab_public_key));
            billingHelper.startSetup(new BillingHelper.OnInitListener() {
                public final void onInitFinished(BillingResult billingResult) {
                }
            });
        } catch (Exception e) {
        }
    }

    final String getQuery() {
        // Trimmed, so leading and trailing spaces do not count toward a query and a blank box is
        // treated as empty.
        return searchBox.getText().toString().trim();
    }

    @Override
    protected void onPause() {
        if (adapter != null) {
            adapter.stopPlayback();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (adapter != null) {
            adapter.stopPlayback();
        }
        // Removing the pending runnable stops a delayed search from firing after the activity is
        // destroyed.
        if (searchHandler != null && searchRunnable != null) {
            searchHandler.removeCallbacks(searchRunnable);
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (billingHelper != null) {
            // Purchase flows report back through this activity, so the helper only sees their
            // results if they are forwarded here.
            billingHelper.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // The keyboard is hidden from the focused view's window before going back; failures
            // here are ignored so the back navigation still happens.
            View currentFocusedView = getCurrentFocus();
            if (currentFocusedView != null) {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(currentFocusedView.getWindowToken(), 0);
            }
        } catch (Exception e2) {
        }
        super.onBackPressed();
    }

    @Override
    protected final String getScreenName() {
        return "Ringtone Search Screen";
    }
}
