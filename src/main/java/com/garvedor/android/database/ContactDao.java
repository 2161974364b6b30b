/*
 * Reads, deletes and updates rows of the contacts table, matching each row by the long value of a
 * PhoneNumber. A single lazily created instance is shared across the process. Every method fetches
 * a readable or writable database from the shared ContactsDatabaseHelper when it runs, so there is
 * no connection state to set up or release. loadContact turns one row into a UserData, remove
 * deletes rows, and updateSpam rewrites the spam columns.
 */
package com.garvedor.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garvedor.android.classes.PhoneNumber;
import com.garvedor.android.models.UserData;

public final class ContactDao
{
	
	/**
	 * The shared instance, created by the first getInstance call and reused afterwards.
	 */
	private static ContactDao instance;	
	ContactsDatabaseHelper helper;
	
	private ContactDao(Context context){
		// Passes the application context on, so the helper never holds the caller's own context.
		helper=ContactsDatabaseHelper.getInstance(context.getApplicationContext());
	}
	
	/**
	 * Once the instance exists, the context argument of later calls is ignored.
	 */
	public static ContactDao getInstance(Context context){
		if(instance==null){
			instance=new ContactDao(context);
		}
		return instance;
	}

	/**
	 * Returns null when no row has this number. If several rows match, only the first row the
	 * cursor yields is used.
	 */
	public final UserData loadContact(PhoneNumber number)
	{
		UserData contact = null;

	    SQLiteDatabase db = helper.getReadableDatabase();

	    // The number is bound as its decimal string, so a toLong() of 5551234 matches rows whose
	    // number column equals "5551234".
	    Cursor cursor=db.query(
	    		"contacts",
	    		null,
	    		"number = ?",
	    		new String[] { String.valueOf(number.toLong()) },
	    		null,
	    		null,
	    		null);


	    if(cursor!=null){

	    	if (cursor.moveToFirst()) {

	    		contact=new UserData();
	    		// The number is copied from the argument rather than read from the row.
	    		contact.setNumber(number);
	    		
	    		contact.setName(cursor.getString(cursor.getColumnIndex("name")));
	    		contact.setEmail(cursor.getString(cursor.getColumnIndex("email")));
	    		contact.setWork(cursor.getString(cursor.getColumnIndex("work")));
	    		contact.setWebsite(cursor.getString(cursor.getColumnIndex("website")));
	    		contact.setCountryCode(cursor.getString(cursor.getColumnIndex("country_code")));
	    		contact.setCountryName(cursor.getString(cursor.getColumnIndex("country_name")));
	    		contact.setLocation(cursor.getString(cursor.getColumnIndex("location")));
	    		contact.setFacebook(cursor.getString(cursor.getColumnIndex("facebook")));
	    		contact.setTwitter(cursor.getString(cursor.getColumnIndex("twitter")));
	    		contact.setGoogle(cursor.getString(cursor.getColumnIndex("google")));
	    		contact.setLinkedin(cursor.getString(cursor.getColumnIndex("linkedin")));
	    		contact.setThumb(cursor.getString(cursor.getColumnIndex("thumb")));
	    		contact.setCover(cursor.getString(cursor.getColumnIndex("cover")));
	    		contact.setContactPhotoUri(cursor.getString(cursor.getColumnIndex("contact_photo_uri")));
	    		contact.setContactId(Long.valueOf(cursor.getLong(cursor.getColumnIndex("contact_id"))));
	    		contact.setLastUpdate(cursor.getLong(cursor.getColumnIndex("last_update")));
	    		contact.setSpamType(cursor.getInt(cursor.getColumnIndex("spam_type")));
	    		
	    		// Flags are stored as integers, and only exactly 1 maps to true, so 0 or 2 both
	    		// become false.
	    		int userCheck=cursor.getInt(cursor.getColumnIndex("user"));
	    		int proCheck=cursor.getInt(cursor.getColumnIndex("pro"));
	    		int spamCheck=cursor.getInt(cursor.getColumnIndex("spam"));
	    		
	    		if(userCheck==1){
	    			
	    			contact.setUser(true);
	    		}else{
	    			contact.setUser(false);
	    		}

	    		if(proCheck==1){

	    			contact.setPro(true);
	    		}else{
	    			contact.setPro(false);
	    		}
	    		
	    		if(spamCheck==1){

	    			contact.setSpam(true);
	    		}else{
	    			contact.setSpam(false);
	    		}
	    		
	    	}
	    	// The cursor is closed whether or not a row was found.
	    	cursor.close();
	    }
	    

	    return contact;
	}
	
	/**
	 * Deletes every row with this number and returns true if at least one was removed.
	 */
	public final boolean remove(PhoneNumber number){
		SQLiteDatabase db = helper.getWritableDatabase();
		return db.delete(
				"contacts",
				"number = ?",
				new String[] { String.valueOf(number.toLong()) })>0;

	}
	
	/**
	 * Only changes rows that already exist. If no row has this number, nothing is inserted.
	 */
	public final void updateSpam(PhoneNumber number,boolean spam,int spamType){
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues data=new ContentValues();
		int spamCheck;
		
		if(spam){
			spamCheck=1;
		}else{
			spamCheck=0;
			// Clearing the flag also resets the type, so updateSpam(n, false, 3) writes spam=0 and
			// spam_type=0.
			spamType=0;
		}
		
		data.put("spam", spamCheck);
		data.put("spam_type", spamType);
		db.update("contacts", data, "number = ?",new String[] { String.valueOf(number.toLong())});
	}
	
}
