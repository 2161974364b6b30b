/*
 * Saves Notification models into the notifications table, each marked unread. The single instance
 * shares the ContactsDatabaseHelper used by the other DAOs.
 */
package com.garvedor.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.garvedor.android.models.Notification;

public final class NotificationDao
{
	private static NotificationDao instance;
	public ContactsDatabaseHelper helper;
	
	private NotificationDao(Context context){
		helper=ContactsDatabaseHelper.getInstance(context.getApplicationContext());
	}
	
	public static NotificationDao getInstance(Context context){
		if(instance==null){
			instance=new NotificationDao(context);
		}
		return instance;
	}
	
	/**
	 * The id is taken from the model, and the table has no unique constraint, so saving the same
	 * notification twice stores two rows. Setting read to 0 marks it unread.
	 */
	public final void saveNotification(Notification notification){
		SQLiteDatabase db = helper.getWritableDatabase();
		
		ContentValues insertValues= new ContentValues();
		insertValues.put("id",notification.id);
		insertValues.put("title", notification.title);
		insertValues.put("text",notification.text);
		insertValues.put("link", notification.link);
		insertValues.put("created_time",notification.createdTime);
		insertValues.put("read", 0);
		db.insert("notifications", null, insertValues);
	
	}
	
}
