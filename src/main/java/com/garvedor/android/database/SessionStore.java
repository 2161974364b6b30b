/*
 * Reads and writes a profile held in the user table of the database opened by
 * ContactsDatabaseHelper, through one shared instance. getSession maps the first row's columns
 * into a SessionData, while updateField and saveSession rewrite columns with update calls, which
 * change existing rows but add none.
 */
package com.garvedor.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garvedor.android.classes.PhoneNumber;
import com.garvedor.android.models.SessionData;

public final class SessionStore {
    /**
     * Created lazily on the first getInstance call and kept for the life of the process; the
     * context passed to later calls is not used.
     */
    private static SessionStore         instance;
    private ContactsDatabaseHelper      dbHelper;
    
    private SessionStore(Context context) {
        // Holding the application context rather than the caller's keeps a short-lived activity
        // from being retained through the static instance.
        dbHelper = ContactsDatabaseHelper.getInstance(context.getApplicationContext()); 
    }
     
    public static SessionStore getInstance(Context context) {
        if (instance == null) {
            instance = new SessionStore (context);
        }
        return instance;
    }
    
    public final SessionData getSession() {
		
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// LIMIT 1 reads at most one row even if the table holds several.
		String selectQuery = "SELECT * FROM user limit 1";
		   
		Cursor r = db.rawQuery(selectQuery, null);
		if (r != null) {
			SessionData data = new SessionData();
			
			// With no row, the returned SessionData keeps its default field values instead of
			// being null.
			if (r.moveToFirst()) {
				
				// The number column is read as a long and wrapped in PhoneNumber; saveSession
				// writes it back with getLongNumber.
				data.number = new PhoneNumber(r.getLong(r.getColumnIndex("number")));
				data.name = r.getString(r.getColumnIndex("name"));
				data.email = r.getString(r.getColumnIndex("email"));
				data.work = r.getString(r.getColumnIndex("work"));
				data.website = r.getString(r.getColumnIndex("website"));
				data.countryCode = r.getString(r.getColumnIndex("country_code"));
				data.countryName = r.getString(r.getColumnIndex("country_name"));
				data.facebook = r.getString(r.getColumnIndex("facebook"));
				data.twitter = r.getString(r.getColumnIndex("twitter"));
				data.google = r.getString(r.getColumnIndex("google"));
				data.linkedin = r.getString(r.getColumnIndex("linkedin"));
				data.location = r.getString(r.getColumnIndex("location"));
				data.cover = r.getString(r.getColumnIndex("cover"));
				data.thumb = r.getString(r.getColumnIndex("thumb"));
				data.pushToken = r.getString(r.getColumnIndex("push_token"));
			}
			r.close();
			return data;
		}
		return null;    	
    }
    
    public final void updateField(String field, String value) {
    	SQLiteDatabase db = dbHelper.getWritableDatabase();
    	ContentValues cv = new  ContentValues();
    	cv.put(field, value);
    	
		 // An empty where clause applies the change to every row of user.
		 db.update("user", cv, "", null);   	
    }

    public final void saveSession(SessionData data) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues cv = new  ContentValues();
		cv.put("number", data.number.getLongNumber());
   		cv.put("name", data.name);
   		cv.put("email", data.email);
   		cv.put("work", data.work);
   		cv.put("website", data.website);
   		cv.put("country_code", data.countryCode);
   		cv.put("country_name", data.countryName);
   		cv.put("facebook", data.facebook);
   		cv.put("twitter", data.twitter);
   		cv.put("google", data.google);
   		cv.put("linkedin", data.linkedin);
   		cv.put("location", data.location);
   		cv.put("cover", data.cover);
   		cv.put("thumb", data.thumb);
   		
		// Rows are only updated, so values are stored only if a user row already exists;
		// push_token is not in cv and keeps its current value.
		db.update("user", cv, "", null);
    }
    
}
