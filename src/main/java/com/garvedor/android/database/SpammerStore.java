/*
 * Records numbers in the spammers_deleted table of the database opened through
 * ContactsDatabaseHelper. Both methods match the number column against the decimal text of
 * getLongNumber, so rows must be stored in that same form. The single instance is created on the
 * first getInstance call.
 */
package com.garvedor.android.database;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.garvedor.android.classes.PhoneNumber;

public final class SpammerStore {
    private static SpammerStore mInstance;
    public ContactsDatabaseHelper db;

    private SpammerStore(Context c) {
        db = ContactsDatabaseHelper.getInstance(c.getApplicationContext());
    }

    public static SpammerStore getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SpammerStore(context);
        }

        return mInstance;
    }

    /**
     * Returns true only if at least one matching row was deleted.
     */
    public final boolean remove(PhoneNumber number) {
        SQLiteDatabase d = db.getWritableDatabase();
        String where = "number = ?";
        String[] args = new String[]{String.valueOf(number.getLongNumber())};
        int affected = d.delete("spammers_deleted", where, args);
        return affected > 0;
    }

    public final boolean isSpammerDeleted(PhoneNumber number) {
        final boolean result = DatabaseUtils.queryNumEntries(db
                .getReadableDatabase(), "spammers_deleted",
                "number = ?",
                new String[]{String.valueOf(number.getLongNumber())}) > 0;

        return result;
    }
}
