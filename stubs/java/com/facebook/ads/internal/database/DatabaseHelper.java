// Stand-in for Facebook Audience Network internals (not served): only the members the bundled fragment calls.
package com.facebook.ads.internal.database;

import android.database.sqlite.SQLiteDatabase;

public class DatabaseHelper {
    public SQLiteDatabase getDatabase() { return null; }
}
