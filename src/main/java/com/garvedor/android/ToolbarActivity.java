/*
 * Lets the user pick contacts from a list split into alphabetical sections, pins the
 * already-selected ones under their own header at the top, and returns the chosen ids. Preselected
 * ids come from the "contacts" extra. The list is built from ContactCache either at once or when
 * the cache reports it has loaded, and it is rebuilt on every edit of the search field. Listener
 * registration in onCreate is paired with removal in onDestroy, and the OK action returns the
 * adapter's selected ids under the same "contacts" key.
 */
package com.garvedor.android;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import com.garvedor.android.adapters.ContactPickerAdapter;
import com.garvedor.android.adapters.ContactSections;
import com.garvedor.android.adapters.ContactSections.SectionHeader;
import com.garvedor.android.classes.DisplayUtils;
import com.garvedor.android.database.ContactCache;
import com.garvedor.android.database.ContactCache.ContactsLoadListener;
import com.garvedor.android.models.UserData;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Ringtone contact picker activity
 */
public class ToolbarActivity extends BaseThemedActivity implements ContactsLoadListener {
    protected RecyclerView recyclerView;
    protected EditText searchField;
    protected Toolbar toolbar;
    private ActionBar actionBar;

    /**
     * Replaced rather than changed on each refresh or search, then handed to the adapters.
     */
    ArrayList<UserData> contacts = new ArrayList<>();
    CopyOnWriteArrayList<SectionHeader> sections = new CopyOnWriteArrayList<>();

    /**
     * Contact ids stored as strings, matched against String.valueOf(getContactId()) in
     * refreshSections.
     */
    private ArrayList<String> selectedNumbers = new ArrayList<>();

    ContactSections pickerAdapter;
    ContactPickerAdapter contactAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_contact_picker);

        setSupportActionBar(toolbar);

        actionBar = getDelegate().getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getString(R.string.contacts));
        }

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // get the selected contacts
        Intent intent = getIntent();
        // Without the extra the list stays empty, so no contact is pinned.
        if (intent != null && intent.hasExtra("contacts")) {
            selectedNumbers = intent.getStringArrayListExtra("contacts");
        }

        contactAdapter = new ContactPickerAdapter(this, selectedNumbers);
        pickerAdapter = new ContactSections(this, contactAdapter);

        // If the cache is not loaded yet, the list stays empty until onContactsLoaded triggers a
        // rebuild.
        if (ContactCache.isLoaded()) {
            refreshSections();
        }

        recyclerView.setAdapter(pickerAdapter);

        ContactCache.addListener(this);

        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty query restores the full sectioned list. Otherwise the
                // ContactCache.search results get one "all contacts" header at position 0, with no
                // letter sections and no pinned group.
                String search = searchField.getText().toString().trim();

                if (search.equals("")) {
                    refreshSections();
                } else {
                    contacts = ContactCache.search(search, 3);

                    sections = new CopyOnWriteArrayList<>();

                    SectionHeader h = new SectionHeader(0, getString(R.string.all_contacts));
                    sections.add(h);

                    contactAdapter.setUsers(contacts);

                    pickerAdapter.setSections(sections);
                }
            }
        });
    }

    @Override
    protected final String getScreenName() {
        return "Ringtone Contact Picker";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        ContactCache.removeListener(this);
    }

    @Override
    public void onContactsLoaded() {
        // The rebuild updates the adapters, so it is moved onto the UI thread.
        ToolbarActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshSections();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_contact_picker, menu);
        return true;
    }

    /**
     * Selected contacts are inserted at index i in cache order, and the rest follow in cache
     * order. For example, cache [A, B, C] with B and C selected gives [B, C, A] and i = 2.
     */
    final void refreshSections() {
        contacts = new ArrayList<>();
        sections = new CopyOnWriteArrayList<>();

        // preselect selected contacts to the top
        int i = 0;

        for (UserData user : ContactCache.contacts) {
            if (selectedNumbers.contains(String.valueOf(user.getContactId()))) {
                contacts.add(i, user);

                i++;
            } else {
                contacts.add(user);
            }
        }

        // Any first character that is not a letter goes under "#". Primary-strength comparison in
        // the app language means letters that differ only by case or accent share one header.
        Pattern specialCharacters = Pattern.compile("\\p{L}"); // only letters
        Collator compare = Collator.getInstance(new Locale(DisplayUtils.getLanguage()));
        compare.setStrength(Collator.PRIMARY);

        String lastHeader = "";

        if (i > 0) {
            SectionHeader h = new SectionHeader(0, getString(R.string.assignees));
            sections.add(h);

            lastHeader = getString(R.string.assignees);
        }

        int j = 0;

        for (UserData user : contacts) {
            // Only entries after the pinned block get letter headers. In the example above, A at
            // position 2 gets header "A" at position 2, after the assignees header at 0.
            if (j > i - 1) {
                String firstLetter = user.getName().trim().substring(0, 1).toUpperCase();

                Matcher m = specialCharacters.matcher(firstLetter);
                if (!m.find()) {
                    firstLetter = "#";
                }

                // add section header
                if (!compare.equals(firstLetter, lastHeader)) {
                    SectionHeader h = new SectionHeader(j, firstLetter);
                    sections.add(h);

                    lastHeader = firstLetter;
                }
            }

            j++;
        }

        contactAdapter.setUsers(contacts);

        pickerAdapter.setSections(sections);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.action_ok:
                Intent intent = new Intent();
                // The result comes from the adapter's selectedIds, so choices made in the list are
                // what is returned.
                intent.putExtra("contacts", contactAdapter.selectedIds);
                setResult(RESULT_OK, intent);
                finish();
                return true;
        }

        // Unhandled items return false so the framework can process them.
        return false;
    }
}
