/*
 * Builds a sectioned ringtone chooser: loadRingtones gathers the device's system ringtones and the
 * repository's downloaded ringtones into one flat list behind one or two fixed action rows.
 * ContactSections then overlays header rows at computed positions. When the launching intent
 * carries a userData JSON extra, Gson parses it, which switches the adapter into its userData mode
 * and adds the second fixed row. The list is rebuilt in onCreate and again in every onResume, and
 * playback is stopped on pause and destroy.
 */
package com.garvedor.android;

import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;

import com.google.gson.Gson;
import com.garvedor.android.adapters.ContactSections;
import com.garvedor.android.adapters.RingtonePickerAdapter;
import com.garvedor.android.classes.RingtoneRepository;
import com.garvedor.android.database.RingtoneStore;
import com.garvedor.android.models.Ringtone;
import com.garvedor.android.models.UserData;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class RingtonePickerActivity extends BaseThemedActivity {

    protected RecyclerView recyclerView;
    private RingtoneRepository downloadManager;
    private RingtonePickerAdapter adapter;
    private UserData userData;
    private ArrayList<Ringtone> phoneRingtones = new ArrayList<>();
    private ArrayList<Ringtone> downloadedRingtones = new ArrayList<>();
    private ArrayList<Ringtone> allRingtones = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ringtone_picker);
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // Getting user data
        Intent intent = getIntent();
        // Without this extra userData stays null, which decides both the fixed rows and which
        // adapter constructor is used.
        if (intent.hasExtra("userData")) {
            Gson gson = new com.google.gson.GsonBuilder().create();
            Type type = new com.google.gson.reflect.TypeToken<UserData>(){}.getType();
            userData = gson.fromJson(intent.getStringExtra("userData"), type);
        }

        downloadManager = RingtoneRepository.getInstance();
        loadRingtones();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return false;
    }

    /**
     * Starts from cleared lists so repeated calls from onResume do not duplicate rows.
     */
    private void loadRingtones() {
        downloadedRingtones.clear();
        phoneRingtones.clear();
        allRingtones.clear();
        CopyOnWriteArrayList<ContactSections.SectionHeader> headers = new CopyOnWriteArrayList<>();
        // Position 0 always holds a fixed row with id 0; with userData, position 1 holds a second
        // one with id 1, and index counts these rows so the headers land after them.
        allRingtones.add(new Ringtone(0, getString(R.string.more_ringtones), "", ""));
        int index = 1;
        if (userData != null) {
            allRingtones.add(new Ringtone(1, getString(R.string.remove_custom_ringtone), "", ""));
            index = 2;
        }

        RingtoneManager manager = new RingtoneManager(this);
        manager.setType(RingtoneManager.TYPE_RINGTONE);
        Cursor cursor = manager.getCursor();
        // Column 0 is read as the id and column 1 as the title; the playable URI comes from the
        // manager, using the cursor's current position.
        while (cursor.moveToNext()) {
            int id = cursor.getInt(0);
            String name = cursor.getString(1);
            Uri ringtoneUri = manager.getRingtoneUri(cursor.getPosition());
            Ringtone ringtone = new Ringtone(id, name, "", ringtoneUri.toString());
            RingtoneStore store = downloadManager.database;
            String uri = ringtone.uri;
            // Counts rows in the ringtone_downloaded table with this exact URI string; a non-zero
            // count means the ringtone is shown in the downloads section instead, so it does not
            // appear twice.
            long downloadedCount = DatabaseUtils.queryNumEntries(store.db.getReadableDatabase(), "ringtone_downloaded",
                    "uri = ?", new String[]{uri});
            // Downloaded ringtones get their own section below
            if (downloadedCount == 0) {
                phoneRingtones.add(ringtone);
            }
        }

        downloadedRingtones.addAll(downloadManager.getRingtones());
        if (downloadedRingtones.size() > 0) {
            headers.add(new ContactSections.SectionHeader(index, getString(R.string.ringtone_downloads)));
            allRingtones.addAll(downloadedRingtones);
        }

        allRingtones.addAll(phoneRingtones);
        // Header positions count the rows before them: with userData (index 2) and three
        // downloads, the downloads header sits at 2 and the phone header at 5; with no downloads,
        // only the phone header is added, at index.
        headers.add(new ContactSections.SectionHeader(index + downloadedRingtones.size(), getString(R.string.phone_ringtones)));
        adapter = (userData != null) ? new RingtonePickerAdapter(this, allRingtones, userData)
                : new RingtonePickerAdapter(this, allRingtones);
        ContactSections sections = new ContactSections(this, adapter);
        sections.setSections(headers);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(sections);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadRingtones();
    }

    @Override
    protected final String getScreenName() {
        return "Ringtone Picker";
    }

    @Override
    protected void onPause() {
        // Playback is stopped before the superclass pause, so a preview does not keep playing once
        // the screen leaves the foreground.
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
        super.onDestroy();
    }
}
