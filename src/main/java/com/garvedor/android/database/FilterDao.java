/*
 * Keeps a filters table that pairs phone numbers with names. addFilter inserts a row, remove
 * deletes every row for a number, and hasFilter reports whether any row exists. The single
 * instance shares the ContactsDatabaseHelper used by the other DAOs.
 */
package com.garvedor.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.garvedor.android.classes.PhoneNumber;

public final class FilterDao
{
	private static FilterDao instance;

	/**
	 * Shared helper that supplies the database for every call.
	 */
	public ContactsDatabaseHelper helper;

	private FilterDao(Context context)
	{
		helper = ContactsDatabaseHelper.getInstance(context
				.getApplicationContext());
	}

	public static FilterDao getInstance(Context context)
	{
		if(instance == null)
		{
			instance = new FilterDao(context);
		}
		return instance;
	}

	/**
	 * Does not check for an existing row, so adding the same number twice stores two rows. A later
	 * remove deletes both.
	 */
	public final void addFilter(String name, PhoneNumber number)
	{
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues insertValues = new ContentValues();
		insertValues.put("name", name);
		insertValues.put("number", number.toLong());
		db.insert("filters", null, insertValues);
	}

	public final boolean remove(PhoneNumber number)
	{
		SQLiteDatabase db = helper.getWritableDatabase();
		return db.delete("filters", "number = ?",
				new String[]{String.valueOf(number.toLong())}) > 0
		;
	}

	/**
	 * Counts the matching rows with DatabaseUtils.queryNumEntries instead of loading them, and
	 * returns true for any count above zero.
	 */
	public final boolean hasFilter(PhoneNumber number)
	{
		SQLiteDatabase db = helper.getReadableDatabase();
		long n = DatabaseUtils.queryNumEntries(db, "filters", "number = ?",
				new String[]{String.valueOf(number.toLong())});
		return n > 0;
	}
}
