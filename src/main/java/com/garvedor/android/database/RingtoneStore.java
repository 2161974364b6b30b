/*
 * Reads and deletes rows of the ringtone_downloaded table in the database opened through
 * ContactsDatabaseHelper. Each row's id, title, category and uri columns are turned into a
 * Ringtone. getInstance creates one instance on its first call and returns it afterwards, ignoring
 * any later context.
 */
package com.garvedor.android.database;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.garvedor.android.models.Ringtone;

import java.util.ArrayList;

public final class RingtoneStore {
    private static RingtoneStore mInstance;
    public ContactsDatabaseHelper db;

    private RingtoneStore(Context c) {
        db = ContactsDatabaseHelper.getInstance(c.getApplicationContext());
    }

    public static RingtoneStore getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new RingtoneStore(context);
        }

        return mInstance;
    }

    /**
     * Returns the row with this id, or null when there is none. The cursor is closed on both
     * paths.
     */
    public final Ringtone getRingtone(int id) {
        Cursor cursor = db.getReadableDatabase().query("ringtone_downloaded",
                null,
                "id = ?",
                new String[]{String.valueOf(id)}, null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int rid = cursor.getInt(cursor.getColumnIndex("id"));
                String title = cursor.getString(cursor.getColumnIndex("title"));
                String category = cursor.getString(cursor.getColumnIndex("category"));
                String url = cursor.getString(cursor.getColumnIndex("uri"));

                cursor.close();
                return new Ringtone(rid, title, category, url);
            }

            cursor.close();
        }

        return null;
    }

    /**
     * Returns every row in ascending id order, or an empty list. The getCount check is needed
     * because the do-while reads the first row before calling moveToNext.
     */
    public final ArrayList<Ringtone> getAllRingtones() {
        ArrayList<Ringtone> rings = new ArrayList<>();
        Cursor cursor = db.getReadableDatabase().rawQuery("SELECT * FROM ringtone_downloaded order by id asc", null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                do {
                    int rid = cursor.getInt(cursor.getColumnIndex("id"));
                    String title = cursor.getString(cursor.getColumnIndex("title"));
                    String category = cursor.getString(cursor.getColumnIndex("category"));
                    String url = cursor.getString(cursor.getColumnIndex("uri"));
                    rings.add(new Ringtone(rid, title, category, url));
                } while (cursor.moveToNext());
            }

            cursor.close();
        }

        return rings;
    }

    /**
     * Deletes by the ringtone's id and returns true only if at least one row was removed.
     */
    public final boolean remove(Ringtone ring) {
        SQLiteDatabase d = db.getWritableDatabase();
        String where = "id = ?";
        String[] args = new String[]{String.valueOf(ring.id)};
        int affected = d.delete("ringtone_downloaded", where, args);

        return affected > 0;
    }

    /**
     * Counts the rows with this id. Any count other than zero means the ringtone is downloaded.
     */
    public final boolean isDownloaded(Ringtone ringtone) {
        final long result = DatabaseUtils.queryNumEntries(db.getReadableDatabase(),
                "ringtone_downloaded",
                "id = ?",
                new String[]{String.valueOf(ringtone.id)});

        return result != 0;
    }
}
