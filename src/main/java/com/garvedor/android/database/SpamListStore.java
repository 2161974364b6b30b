package com.garvedor.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.garvedor.android.classes.PhoneNumber;
import com.garvedor.android.classes.Preferences;
import com.garvedor.android.models.BasicNumber;

import java.util.Date;
import java.util.List;

public final class SpamListStore {
	private static SpamListStore instance;
	public ContactsDatabaseHelper dbHelper;
	
	private SpamListStore(Context context) {
		dbHelper = ContactsDatabaseHelper.getInstance(context.getApplicationContext());
	}
	
	public static SpamListStore getInstance(Context context) {
		if (instance == null) {
			instance = new SpamListStore(context);
		}
		return instance;
	}


	public final void insertSpammers(List<BasicNumber> result) {
		if (result.size() > 0) {
			
			// Update in the db now
			
			final SQLiteDatabase db = dbHelper.getWritableDatabase();
		    db.beginTransactionNonExclusive();
		    try {
		 		ContentValues values;
		 		
			    for (int i = 0; i <= result.size() - 1; i++) {
			    	BasicNumber user = result.get(i);
			    	
			    	values = new ContentValues();
			    	values.put("name", user.name);
			    	values.put("number", user.number.getLongNumber());
			    	
			    	db.insert("spammers", null, values);
			    }
			    db.setTransactionSuccessful();
		    } finally {
		        db.endTransaction();
		    }
		    
		    Preferences.putLong("spammers_last_update_time", (new Date()).getTime());
		}
	}
	
	public final boolean remove(PhoneNumber number) {
		int deleted = dbHelper.getWritableDatabase().delete("spammers", "number = ?", new String[] {number.getLongNumber()+""});

		return (deleted > 0);
	}
	
	public final boolean clearSpammers() {
		int deleted = dbHelper.getWritableDatabase().delete("spammers", null, null);

		return (deleted > 0);
	}

	public final boolean isSpammer(PhoneNumber number) {
		long spammerCount = DatabaseUtils.queryNumEntries(dbHelper.getReadableDatabase(), "spammers", "number = ?", new String[] {number.getLongNumber()+""});

		return spammerCount > 0;
	}
}
