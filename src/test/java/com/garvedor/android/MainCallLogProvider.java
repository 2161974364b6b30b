package com.garvedor.android;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;

import org.robolectric.Robolectric;

/** The system call log for the main-screen tests: an in-memory table behind CallLog.Calls.CONTENT_URI. */
public class MainCallLogProvider extends QueryOnlyProvider {
    private SQLiteDatabase db;
    /** The cursor the last query handed out. */
    static Cursor last;

    static MainCallLogProvider install() {
        ProviderInfo info = new ProviderInfo();
        info.authority = CallLog.AUTHORITY;
        return Robolectric.buildContentProvider(MainCallLogProvider.class).create(info).get();
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, type INTEGER, date INTEGER,"
                + " duration INTEGER, countryiso TEXT, new INTEGER DEFAULT 0, is_read INTEGER DEFAULT 0)");
        return true;
    }

    /** Adds a call of the given type (CallLog.Calls.*_TYPE), minutesAgo before now. */
    long add(String number, int type, int minutesAgo, int duration) {
        ContentValues values = new ContentValues();
        values.put("number", number);
        values.put("type", type);
        values.put("date", System.currentTimeMillis() - minutesAgo * 60000L);
        values.put("duration", duration);
        values.put("countryiso", "TR");
        return db.insert("calls", null, values);
    }

    int count() {
        return (int) android.database.DatabaseUtils.queryNumEntries(db, "calls");
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return last = db.query("calls", projection, selection, args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert("calls", null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete("calls", selection == null || selection.isEmpty() ? null : selection, args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update("calls", values, selection, args);
    }
}
