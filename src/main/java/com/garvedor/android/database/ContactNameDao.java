/*
 * Records and reads the names seen for a phone number in the contact_names table. saveNames
 * appends one row per name, stamped with the current time. loadNames returns every stored name for
 * a number in cursor order. The single instance shares the ContactsDatabaseHelper used by the
 * other DAOs.
 */
package com.garvedor.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.garvedor.android.classes.PhoneNumber;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class ContactNameDao {
	
	private static ContactNameDao instance;	
	ContactsDatabaseHelper helper;
	
	private ContactNameDao(Context context){
		helper=ContactsDatabaseHelper.getInstance(context.getApplicationContext());
	}
	
	public static ContactNameDao getInstance(Context context){
		if(instance==null){
			instance=new ContactNameDao(context);
		}
		return instance;
	}
		
	public final ArrayList<String> loadNames(PhoneNumber number){
	    SQLiteDatabase db = helper.getReadableDatabase();
	    
	    
	    // The result is an empty list, never null, when the number has no rows.
	    ArrayList<String> names = new ArrayList<String>();
	    
	    Cursor cursor=db.query(
	    		"contact_names",
	    		null,
	    		"number = ?",
	    		new String[] { String.valueOf(number.toLong())},
	    		null,
	    		null,
	    		null);
	    
	    if(cursor!=null){
	    	
    		// The cursor starts before the first row, so moveToNext visits each row exactly once.
    		while(cursor.moveToNext()) {
    			names.add(cursor.getString(cursor.getColumnIndex("name")));
    		}
    		cursor.close();
    	}
	    
	    return names;
	}
	
	/**
	 * Only inserts and never removes existing rows, so saving the same list twice stores each name
	 * twice. An empty list writes nothing.
	 */
	public final void saveNames(PhoneNumber number,List<String> names){
		SQLiteDatabase db = helper.getWritableDatabase();
		
		ContentValues insertValues;
		
		if(names.size()>0){
			for(int i=0;i<names.size();i++){
				insertValues= new ContentValues();
				insertValues.put("number", number.toLong());
				insertValues.put("name", names.get(i));
				// A new Date is taken for each row, so rows from one call may differ by a few
				// milliseconds.
				insertValues.put("last_update",(new Date()).getTime());
				db.insert("contact_names", null, insertValues);
			}
		}
	}
	
}
