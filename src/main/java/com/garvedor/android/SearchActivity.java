/*
 * Runs the search screen. Each edit to searchInput filters local call history and contacts at
 * once, then, after a one-second pause, either looks the text up as a phone number or sends it to
 * the remote name search. An empty query hides the results scroll and shows recent searches
 * instead, which restoreRecentSearches decodes from the recent_searches preference through the
 * gson field. historyResults and contactResults keep the full local matches, so the More/Less
 * buttons can switch between the three-row preview and the whole list. onCreate wires every
 * listener and adapter, the options menu follows whether the query is empty, and onUserClick sends
 * name requests for premium users only.
 */
package com.garvedor.android;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.garvedor.android.classes.AnalyticsHelper;
import com.garvedor.android.classes.DisplayUtils;
import com.garvedor.android.classes.Preferences;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Also receives row taps from usersAdapter, because onCreate sets this activity as that adapter's
 * listener.
 */
public class SearchActivity extends com.garvedor.android.BaseThemedActivity implements com.garvedor.android.adapters.SearchUserAdapter.OnUserClickListener {

    protected Toolbar toolbar;
    protected EditText searchInput;
    protected TextView searchDescription;
    protected RecyclerView historyList;
    protected RecyclerView contactsList;
    protected RecyclerView usersList;
    protected RecyclerView recentList;
    protected ScrollView mainScroll;
    protected ScrollView recentScroll;
    protected LinearLayout emptyRecentLayout;
    protected LinearLayout historySection;
    protected LinearLayout contactsSection;
    protected LinearLayout actionsLayout;
    protected TextView historyMoreButton;
    protected TextView contactsMoreButton;
    protected TextView clearHistoryButton;
    protected ProgressBar progressBar;
    protected View topShadow;
    protected View scrolledShadow;
    protected TextView userName;
    protected TextView userSubtitle;
    protected ImageView profileImage;
    protected RelativeLayout userResultLayout;
    protected ImageView verifiedBadge;
    protected TextView noResultsText;

    /**
     * Recreated near the end of onCreate, after any earlier instance is disposed, and passed every
     * activity result in onActivityResult.
     */
    public com.garvedor.android.billing.BillingHelper billingHelper;

    com.garvedor.android.adapters.CallHistoryAdapter historyAdapter;
    com.garvedor.android.adapters.ContactListAdapter contactsAdapter;
    com.garvedor.android.adapters.SearchUserAdapter usersAdapter;

    /**
     * Holds every local call-history match for the current query, while the adapter may show only
     * the first previewCount of them; the More button reads this list to expand or collapse.
     */
    ArrayList<com.garvedor.android.models.HistoryData> historyResults = new ArrayList<>();
    /**
     * Holds every local contact match for the current query, which the contacts More button uses
     * the same way as historyResults.
     */
    ArrayList<com.garvedor.android.models.UserData> contactResults = new ArrayList<>();

    /**
     * Shows the recent searches that restoreRecentSearches loads, and its click listener opens a
     * profile.
     */
    private com.garvedor.android.adapters.SearchResultAdapter resultAdapter;

    /**
     * Sets how many rows each local section shows before More is pressed. The size checks compare
     * against the literal 3 before calling subList(0, previewCount), so the two must stay equal or
     * subList can run past the end of the list.
     */
    private final int previewCount = 3;
    /**
     * Built in onCreate before restoreRecentSearches first runs, then used there to decode the
     * stored recent_searches string into a list of UserData.
     */
    private com.google.gson.Gson gson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        // Both shadow views are raised above the scroll views, so the scroll listeners below can
        // switch between them and have the change show.
        topShadow.bringToFront();
        scrolledShadow.bringToFront();

        setSupportActionBar(toolbar);
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.icon_back_toolbar);
        }

        // This must exist before restoreRecentSearches is called at the end of onCreate, or
        // decoding the saved searches would hit a null field.
        gson = new com.google.gson.GsonBuilder().create();

        // Every edit reruns the whole search: local sections update right away, and the remote
        // lookup is delayed and replaced on each keystroke.
        searchInput.addTextChangedListener(new TextWatcher() {

            // These fields live in the watcher, so they survive between edits and let the next
            // edit remove the remote search that is still pending from the previous one.
            Handler searchHandler;
            Runnable searchRunnable;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Reads the field and trims it, so whitespace-only input counts as an empty query
                // and shows recent searches.
                final String query = searchInput.getText().toString().trim();

                if (query.equals("")) {

                    // a search still waiting for its second is for text that is gone
                    if (searchHandler != null && searchRunnable != null) {
                        searchHandler.removeCallbacks(searchRunnable);
                    }

                    mainScroll.setVisibility(View.GONE);

                    restoreRecentSearches();

                } else {

                    // A non-empty query hides both recent-search views and clears the remote
                    // result views left by the previous query before new results arrive.
                    emptyRecentLayout.setVisibility(View.GONE);
                    recentScroll.setVisibility(View.GONE);

                    mainScroll.setVisibility(View.VISIBLE);

                    noResultsText.setVisibility(View.GONE);
                    usersList.setVisibility(View.GONE);
                    userResultLayout.setVisibility(View.GONE);

                    // Stays visible until a remote callback, for either a lookup or a name search,
                    // hides it again.
                    progressBar.setVisibility(View.VISIBLE);

                    historyResults = com.garvedor.android.database.LookupCache.searchHistory(query);

                    if (historyResults.size() > 0) {

                        historySection.setVisibility(View.VISIBLE);

                        // For example, with 5 matches the adapter gets items 0 to 2 and More is
                        // shown; with exactly 3, all three are shown and the button is hidden.
                        if (historyResults.size() > 3) {

                            // Copies the sublist into a new ArrayList, so the adapter does not
                            // hold a view that is backed by historyResults.
                            historyAdapter.setItems(new ArrayList<>(historyResults.subList(0, previewCount)));

                            historyMoreButton.setVisibility(View.VISIBLE);

                        } else {

                            historyAdapter.setItems(historyResults);

                            historyMoreButton.setVisibility(View.GONE);

                        }

                    } else {

                        historySection.setVisibility(View.GONE);

                    }

                    contactResults = com.garvedor.android.database.ContactCache.search(query, 2);

                    if (contactResults.size() > 0) {

                        contactsSection.setVisibility(View.VISIBLE);

                        if (contactResults.size() > 3) {

                            // Contacts go into the adapter's headerUsers as a fresh
                            // CopyOnWriteArrayList, following the same preview rule as the history
                            // section.
                            contactsAdapter.headerUsers = new CopyOnWriteArrayList<>(contactResults.subList(0, previewCount));

                            contactsMoreButton.setVisibility(View.VISIBLE);

                        } else {

                            contactsAdapter.headerUsers = new CopyOnWriteArrayList<>(contactResults);

                            contactsMoreButton.setVisibility(View.GONE);

                        }

                        contactsAdapter.notifyDataSetChanged();

                    } else {

                        contactsSection.setVisibility(View.GONE);

                    }

                    // Debounce: only the last query typed within one second is searched remotely
                    if (searchHandler != null && searchRunnable != null) {

                        searchHandler.removeCallbacks(searchRunnable);

                    }

                    // Captures this edit's final query and runs it on the thread that created
                    // searchHandler, which is the UI thread, so the callbacks can update views
                    // directly.
                    searchRunnable = new Runnable() {
                        @Override
                        public void run() {

                            // Digits, spaces and '+' are looked up as a phone number, anything else is searched by name
                            Pattern phoneRegex = Pattern.compile("^[\\d \\+]+$");
                            Matcher phoneMatcher = phoneRegex.matcher(query);

                            // The match must cover the whole string because of ^ and $. For
                            // example, "+1 555 0100" goes to lookup, while "Ann 5" contains
                            // letters and goes to searchName.
                            if (phoneMatcher.find()) {

                                // Hides the name results left by an earlier name query while the
                                // single-number result loads.
                                usersList.setVisibility(View.GONE);

                                com.garvedor.android.database.LookupCache.lookup(new com.garvedor.android.classes.PhoneNumber(query), "search", new com.garvedor.android.database.LookupCache.LookupCallback() {
                                    @Override
                                    public void onLookupResult(com.garvedor.android.database.LookupCache.LookupResult result) {

                                        // the answer to a query that has since been changed
                                        if (!query.equals(searchInput.getText().toString().trim())) return;

                                        progressBar.setVisibility(View.GONE);

                                        // On CONNECTION_ERROR only the progress bar is hidden, and
                                        // the single-user row stays hidden, so no result is shown.
                                        if (!result.source.equals(com.garvedor.android.database.LookupCache.LookupSource.CONNECTION_ERROR)) {

                                            userResultLayout.setVisibility(View.VISIBLE);

                                            final com.garvedor.android.models.UserData user = result.user;

                                            userResultLayout.setVisibility(View.VISIBLE);

                                            // An empty name shows the not_found text, but the
                                            // formatted number below it is still shown.
                                            if (user.getName().equals("")) {

                                                userName.setText(R.string.not_found);

                                            } else {

                                                userName.setText(user.getName());

                                            }

                                            verifiedBadge.setVisibility(user.isUser() ? View.VISIBLE : View.GONE);

                                            userSubtitle.setText(user.getNumber().getFormattedNumber());

                                            // A spam result skips the photo loading and the
                                            // style reset; the row still opens its own number.
                                            if (user.isSpam()) {

                                                profileImage.setImageResource(R.drawable.profile_image_40x40_red);

                                                userName.setTextAppearance(SearchActivity.this, R.style.NormalText_Red);

                                            } else {

                                                // Chooses the photo in this order: the thumb URL,
                                                // then the contact photo URI, then the default
                                                // drawable.
                                                if (!user.getThumb().equals("")) {

                                                    com.squareup.picasso.Picasso.with(SearchActivity.this).load(user.getThumb()).placeholder(R.drawable.profile_image_40x40).error(R.drawable.profile_image_40x40).transform(new com.garvedor.android.classes.CircleTransform()).into(profileImage, null);

                                                } else if (!user.getContactPhotoUri().equals("")) {

                                                    com.squareup.picasso.Picasso.with(SearchActivity.this).load(user.getContactPhotoUri()).placeholder(R.drawable.profile_image_40x40).error(R.drawable.profile_image_40x40).transform(new com.garvedor.android.classes.CircleTransform()).into(profileImage, null);

                                                } else {

                                                    profileImage.setImageResource(R.drawable.profile_image_40x40);

                                                }

                                                // Resets the text style, because an earlier spam
                                                // result may have turned the shared userName view
                                                // red.
                                                userName.setTextAppearance(SearchActivity.this, R.style.NormalText);

                                            }

                                            userResultLayout.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                    Intent intent = new Intent(SearchActivity.this, ProfileActivity_.class);

                                                    // The profile screen receives the number in its
                                                    // E.164 form under the "number" key.
                                                    intent.putExtra("number", user.getNumber().getE164Number());

                                                    addRecentSearch(user);

                                                    startActivity(intent);

                                                }
                                            });

                                        }
                                    }
                                });

                            } else {

                                // Name search uses the list of users, so the single phone-lookup
                                // row is hidden.
                                userResultLayout.setVisibility(View.GONE);

                                if (searchCall != null)
                                    searchCall.cancel();

                                com.garvedor.android.rest.RestClient.CallApiInterface api = com.garvedor.android.rest.RestClient.getApi(SearchActivity.this);

                                // Kept in a field, so the next debounced name search can reach
                                // this call before replacing it.
                                searchCall = api.searchName(query);

                                searchCall.enqueue(new retrofit2.Callback<ArrayList<com.garvedor.android.models.SearchUser>>() {
                                    @Override
                                    public void onResponse(retrofit2.Call<ArrayList<com.garvedor.android.models.SearchUser>> call, retrofit2.Response<ArrayList<com.garvedor.android.models.SearchUser>> response) {

                                        if (!query.equals(searchInput.getText().toString().trim())) return;

                                        progressBar.setVisibility(View.GONE);

                                        // When response.isSuccessful() is false, only the progress bar is
                                        // hidden and the users list stays hidden.
                                        if (response.isSuccessful()) {

                                            ArrayList<com.garvedor.android.models.SearchUser> users = response.body();

                                            usersList.setVisibility(View.VISIBLE);

                                            // A null body leaves the adapter's previous users in
                                            // place, while an empty list shows noResultsText under
                                            // the empty list.
                                            if (users != null) {

                                                usersAdapter.users = users;
                                                usersAdapter.notifyDataSetChanged();

                                                if (users.size() == 0) {

                                                    noResultsText.setVisibility(View.VISIBLE);

                                                }

                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailure(retrofit2.Call<ArrayList<com.garvedor.android.models.SearchUser>> call, Throwable t) {

                                        if (!query.equals(searchInput.getText().toString().trim())) return;

                                        progressBar.setVisibility(View.GONE);

                                        // The failure is reported through ErrorHandler only when
                                        // call.isCanceled() is false.
                                        if (!call.isCanceled()) {

                                            com.garvedor.android.rest.ErrorHandler.handleFailure(SearchActivity.this, t);

                                        }
                                    }
                                });

                            }

                        }
                    };

                    // Posts on a new Handler; the previous runnable was already removed from the
                    // old handler above, so the remote search runs only after one second without
                    // another edit.
                    searchHandler = new Handler();
                    searchHandler.postDelayed(searchRunnable, 1000);

                }

                // Rebuilds the menu, so the clear and voice items match whether the query is now
                // empty or not.
                invalidateOptionsMenu();
            }
        });

        // Shows the top shadow when the scroll is at position 0 and the scrolled shadow otherwise.
        // recentScroll below uses the same rule, because only one of the two scrolls is visible at
        // a time.
        mainScroll.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {

            @Override
            public void onScrollChanged() {

                if (mainScroll.getScrollY() == 0) {

                    topShadow.setVisibility(View.VISIBLE);
                    scrolledShadow.setVisibility(View.INVISIBLE);

                } else {

                    topShadow.setVisibility(View.INVISIBLE);
                    scrolledShadow.setVisibility(View.VISIBLE);

                }

            }
        });

        // Any touch on the results hides the keyboard, and returning false still lets the scroll
        // view handle the touch.
        mainScroll.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);

                searchInput.clearFocus();
                // Turning focusable off and back on after clearFocus stops the field from taking
                // focus again at once, while a tap can still focus it.
                searchInput.setFocusable(false);
                searchInput.setFocusableInTouchMode(true);
                searchInput.setFocusable(true);

                return false;
            }
        });

        recentScroll.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {

            @Override
            public void onScrollChanged() {

                if (recentScroll.getScrollY() == 0) {

                    topShadow.setVisibility(View.VISIBLE);
                    scrolledShadow.setVisibility(View.INVISIBLE);

                } else {

                    topShadow.setVisibility(View.INVISIBLE);
                    scrolledShadow.setVisibility(View.VISIBLE);

                }

            }
        });

        // The expanded flag lives in this listener. The more label means the section is collapsed,
        // the less label means it is expanded, and the label and flag always change together.
        historyMoreButton.setOnClickListener(new View.OnClickListener() {

            private boolean expanded = false;

            @Override
            public void onClick(View v) {

                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);

                searchInput.clearFocus();
                searchInput.setFocusable(false);
                searchInput.setFocusableInTouchMode(true);
                searchInput.setFocusable(true);

                if (expanded) {

                    com.garvedor.android.classes.AnalyticsHelper.trackButton("SearchActivity", "Show Less Calls");

                    historyMoreButton.setText(R.string.more);

                    expanded = false;

                    // Collapsing reads the first previewCount results again; the button is only
                    // visible when there are more than 3, so the sublist is in range.
                    historyAdapter.setItems(new ArrayList<>(historyResults.subList(0, previewCount)));

                } else {

                    com.garvedor.android.classes.AnalyticsHelper.trackButton("SearchActivity", "Show More Calls");

                    historyMoreButton.setText(R.string.less);

                    expanded = true;

                    historyAdapter.setItems(historyResults);

                }
            }

        });

        contactsMoreButton.setOnClickListener(new View.OnClickListener() {

            private boolean expanded = false;

            @Override
            public void onClick(View v) {

                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);

                searchInput.clearFocus();
                searchInput.setFocusable(false);
                searchInput.setFocusableInTouchMode(true);
                searchInput.setFocusable(true);

                if (expanded) {

                    com.garvedor.android.classes.AnalyticsHelper.trackButton("SearchActivity", "Show Less Contacts");

                    contactsMoreButton.setText(R.string.more);

                    expanded = false;

                    // Collapsing rebuilds headerUsers from the first previewCount contacts, and
                    // expanding rebuilds it from all of them, each as a new CopyOnWriteArrayList.
                    contactsAdapter.headerUsers = new CopyOnWriteArrayList<>(contactResults.subList(0, previewCount));

                    contactsAdapter.notifyDataSetChanged();

                } else {

                    com.garvedor.android.classes.AnalyticsHelper.trackButton("SearchActivity", "Show More Contacts");

                    contactsMoreButton.setText(R.string.less);

                    expanded = true;

                    contactsAdapter.headerUsers = new CopyOnWriteArrayList<>(contactResults);

                    contactsAdapter.notifyDataSetChanged();

                }
            }

        });

        clearHistoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An empty stored value is what restoreRecentSearches treats as no history, so the
                // empty layout is shown right after.
                Preferences.putString("recent_searches", "");

                restoreRecentSearches();

            }

        });

        String countText = getString(R.string.number_count);
        String descriptionText = getString(R.string.search_description, getString(R.string.number_count));

        SpannableString spannableString = new SpannableString(descriptionText);

        // Show the number count inside the description in bold
        int start = descriptionText.indexOf(countText);
        // For example, with the count "10" inside "Search 10 numbers", start is 7 and end is 9, so
        // only the count is bold.
        int end = descriptionText.indexOf(countText) + countText.length();

        spannableString.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        searchDescription.setText(spannableString);

        resultAdapter = new com.garvedor.android.adapters.SearchResultAdapter(this);

        // Tapping a recent search opens that user's profile by E.164 number, the same way the
        // single lookup row does.
        resultAdapter.listener = new com.garvedor.android.adapters.SearchResultAdapter.OnResultClickListener() {
            @Override
            public void onResultClick(com.garvedor.android.models.UserData user) {

                AnalyticsHelper.trackButton("SearchActivity", "history item");

                Intent intent = new Intent(SearchActivity.this, ProfileActivity_.class);

                intent.putExtra("number", user.getNumber().getE164Number());

                startActivity(intent);

            }
        };

        recentList.setLayoutManager(new LinearLayoutManager(this));
        recentList.setHasFixedSize(true);
        recentList.setAdapter(resultAdapter);
        // Nested scrolling is turned off in each list, so the enclosing ScrollView does all the
        // scrolling and the sections scroll as one page.
        recentList.setNestedScrollingEnabled(false);

        historyAdapter = new com.garvedor.android.adapters.CallHistoryAdapter(this);

        historyList.setLayoutManager(new LinearLayoutManager(this));
        historyList.setHasFixedSize(true);
        historyList.setAdapter(historyAdapter);
        historyList.setNestedScrollingEnabled(false);

        contactsAdapter = new com.garvedor.android.adapters.ContactListAdapter(this);

        contactsList.setLayoutManager(new LinearLayoutManager(this));
        contactsList.setHasFixedSize(true);
        contactsList.setAdapter(contactsAdapter);
        contactsList.setNestedScrollingEnabled(false);

        usersAdapter = new com.garvedor.android.adapters.SearchUserAdapter(this);

        // Row taps in the name results reach onUserClick in this activity.
        usersAdapter.listener = this;

        usersList.setLayoutManager(new LinearLayoutManager(this));
        usersList.setHasFixedSize(true);
        usersList.setAdapter(usersAdapter);
        usersList.setNestedScrollingEnabled(false);

        // Runs after resultAdapter and gson exist, so the recent searches show when the screen
        // first opens.
        restoreRecentSearches();

        // The setup result and any exception thrown while creating the billing helper are ignored,
        // so a billing failure does not stop the screen from opening.
        try {

            if (billingHelper != null)
                billingHelper.dispose();

            billingHelper = new com.garvedor.android.billing.BillingHelper(SearchActivity.this, getString(R.string.iab_public_key));

            billingHelper.startSetup(new com.garvedor.android.billing.BillingHelper.OnInitListener() {
                @Override
                public void onInitFinished(com.garvedor.android.billing.BillingResult result) {

                }
            });

        } catch (Exception ex) {
        }
    }

    /**
     * Hides both recent views first, then shows either the decoded list or the empty layout. It is
     * called when the screen opens, when the query becomes empty, and after the history is
     * cleared.
     */
    final void restoreRecentSearches() {

        emptyRecentLayout.setVisibility(View.GONE);
        recentScroll.setVisibility(View.GONE);

        String result = com.garvedor.android.classes.Preferences.getString("recent_searches", "");

        if (!result.equals("")) {

            java.lang.reflect.Type type = new com.google.gson.reflect.TypeToken<ArrayList<com.garvedor.android.models.UserData>>() {
            }.getType();

            ArrayList<com.garvedor.android.models.UserData> userDataArrayList = gson.fromJson(result, type);

            // Replaces the adapter's items with the newly decoded list each time, instead of
            // merging them with the old list.
            resultAdapter.items = userDataArrayList;
            resultAdapter.notifyDataSetChanged();

            recentScroll.setVisibility(View.VISIBLE);

        } else {

            emptyRecentLayout.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Puts the opened user first in the recent_searches preference that restoreRecentSearches
     * decodes, keeping at most ten entries and one per number.
     */
    final void addRecentSearch(com.garvedor.android.models.UserData user) {

        String stored = Preferences.getString("recent_searches", "");

        ArrayList<com.garvedor.android.models.UserData> recent = new ArrayList<>();

        if (!stored.equals("")) {

            java.lang.reflect.Type type = new com.google.gson.reflect.TypeToken<ArrayList<com.garvedor.android.models.UserData>>() {
            }.getType();

            recent = gson.fromJson(stored, type);

        }

        for (int i = recent.size() - 1; i >= 0; i--) {

            if (recent.get(i).getNumber().getE164Number().equals(user.getNumber().getE164Number())) recent.remove(i);

        }

        recent.add(0, user);

        while (recent.size() > 10) recent.remove(recent.size() - 1);

        Preferences.putString("recent_searches", gson.toJson(recent));

    }

    /**
     * Runs again on every invalidateOptionsMenu call. With an empty query, clear is hidden and
     * voice is shown only when some activity handles speech recognition. With a non-empty query,
     * voice is hidden and clear is shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_main_search, menu);

        PackageManager pm = getPackageManager();
        List<ResolveInfo> activities = pm.queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);

        String query = searchInput.getText().toString().trim();

        if (query.equals("")) {

            menu.findItem(R.id.clear).setVisible(false);

            if (activities.size() != 0) {

                MenuItem voiceItem = menu.findItem(R.id.action_search_speak);

                voiceItem.setVisible(true);

            }

        } else {

            MenuItem voiceItem = menu.findItem(R.id.action_search_speak);

            voiceItem.setVisible(false);

            MenuItem clearItem = menu.findItem(R.id.clear);

            clearItem.setVisible(true);

        }

        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:

                onBackPressed();

                return true;

            // Request code 1234 links the speech result back in onActivityResult; if no recognizer
            // activity exists, the not_supported toast is shown instead.
            case R.id.action_search_speak:

                try {

                    Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

                    startActivityForResult(intent, 1234);

                }

                catch (ActivityNotFoundException e) {

                    Toast.makeText(this, R.string.not_supported, Toast.LENGTH_SHORT).show();

                }

                return true;

            case R.id.clear:

                // Setting the text to empty triggers the TextWatcher, which shows the recent
                // searches again.
                searchInput.setText("");

                invalidateOptionsMenu();

                return true;

            default:

                return false;
        }
    }

    /**
     * The billing helper sees every result first. A successful speech result then puts its first
     * match into the field; setText triggers the TextWatcher, and setSelection moves the cursor to
     * the end.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (billingHelper != null) {

            billingHelper.handleActivityResult(requestCode, resultCode, data);

        }

        if (requestCode == 1234 && resultCode == RESULT_OK && data != null) {

            ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

            String translation = matches.get(0);

            if (translation != null && !translation.equals("")) {

                searchInput.setText(translation);

                searchInput.setSelection(translation.length());

            }

        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Holds the latest remote name search, which each debounced name query replaces.
     */
    retrofit2.Call<ArrayList<com.garvedor.android.models.SearchUser>> searchCall;

    @Override
    protected final String getScreenName() {

        return "Search";

    }

    /**
     * Users who are not premium get the premium dialog and no request is sent. Premium users first
     * confirm in a custom dialog, and only then is sendRequest called with the user's id and user
     * fields.
     */
    @Override
    public final void onUserClick(final com.garvedor.android.models.SearchUser user) {

        com.garvedor.android.classes.AnalyticsHelper.trackButton("SearchActivity", "Name Request");

        if (!Preferences.getBoolean("premium", false)) {

            com.garvedor.android.classes.DisplayUtils.showPremiumDialog(SearchActivity.this);

            return;

        }

        LayoutInflater inflater = getLayoutInflater();

        View view = inflater.inflate(R.layout.alert_dialog_layout, null);

        TextView titleText = (TextView) view.findViewById(R.id.title);
        TextView messageText = (TextView) view.findViewById(R.id.message);

        final com.garvedor.android.widgets.ColoredButton okButton = (com.garvedor.android.widgets.ColoredButton) view.findViewById(R.id.positiveButton);
        final com.garvedor.android.widgets.ColoredButton cancelButton = (com.garvedor.android.widgets.ColoredButton) view.findViewById(R.id.negativeButton);

        titleText.setText(R.string.allow_access_request_title);
        messageText.setText(R.string.allow_access_request_message);

        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);

        builder.setView(view);

        final android.support.v7.app.AlertDialog dialog = builder.create();

        // The buttons are wired after the dialog is shown, and both dismiss the dialog first.
        dialog.show();

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();

            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

                com.garvedor.android.rest.RestClient.CallApiInterface api = com.garvedor.android.rest.RestClient.getApi(SearchActivity.this);

                api.sendRequest(user.id, user.user).enqueue(new retrofit2.Callback<com.garvedor.android.models.BasicResponse>() {
                    @Override
                    public void onResponse(retrofit2.Call<com.garvedor.android.models.BasicResponse> call, retrofit2.Response<com.garvedor.android.models.BasicResponse> response) {

                        // Maps the outcome: success shows request_sent; 409, 410 and 411 in
                        // response.code() show already-sent, limit-exceeded or the premium dialog.
                        // Any other code goes to ErrorHandler.handleError, and a null return from
                        // it skips the generic error toast.
                        if (response.isSuccessful()) {

                            Toast.makeText(SearchActivity.this, getString(R.string.request_sent), Toast.LENGTH_LONG).show();

                        } else if (response.code() == 409) {

                            Toast.makeText(SearchActivity.this, R.string.request_already_sent, Toast.LENGTH_SHORT).show();

                        } else if (response.code() == 410) {

                            Toast.makeText(SearchActivity.this, R.string.request_limit_exceeded, Toast.LENGTH_SHORT).show();

                        } else if (response.code() == 411) {

                            DisplayUtils.showPremiumDialog(SearchActivity.this);

                        } else {

                            if (com.garvedor.android.rest.ErrorHandler.handleError(SearchActivity.this.getApplicationContext(), response) == null)
                                return;

                            Toast.makeText(SearchActivity.this, getString(R.string.error_text), Toast.LENGTH_LONG).show();

                        }
                    }

                    @Override
                    public void onFailure(retrofit2.Call<com.garvedor.android.models.BasicResponse> call, Throwable t) {

                        Log.d("sampledev", "" + t.getMessage());

                        com.garvedor.android.rest.ErrorHandler.handleFailure(SearchActivity.this.getApplicationContext(), t);

                    }
                });

                // Tracked as soon as the request is started, before any response arrives.
                com.garvedor.android.classes.AnalyticsHelper.trackEvent("Name Request Sent");

            }
        });

        // Tracked when the confirmation dialog is shown, whether or not the user goes on to
        // confirm.
        com.garvedor.android.classes.AnalyticsHelper.trackScreen("Name Request Confirmation");

    }
}
