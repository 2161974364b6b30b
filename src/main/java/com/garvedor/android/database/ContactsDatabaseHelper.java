/*
 * Creates and migrates the SQLite database named "contacts", which every DAO reaches through the
 * synchronized getInstance. SQLiteOpenHelper calls onCreate when the database file is new. It
 * calls onUpgrade when the stored schema version is below 5. onCreate builds the whole current
 * schema, and onUpgrade adds only what each older version lacks.
 */
package com.garvedor.android.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class ContactsDatabaseHelper
	extends SQLiteOpenHelper
{

	private static ContactsDatabaseHelper instance;
	
	/**
	 * Synchronized, so concurrent first calls still create a single helper.
	 */
	public static synchronized ContactsDatabaseHelper getInstance(Context context) {
	    if (instance == null) {
	        instance = new ContactsDatabaseHelper(context.getApplicationContext());
	    }
	    return instance;
	}
	
	private ContactsDatabaseHelper(Context context) {
		// Schema version 5. Changing the schema needs this number raised and a matching step in
		// onUpgrade.
		super(context, "contacts", null, 5);
	}

	@Override
    public final void onCreate(SQLiteDatabase db)
	{
		// Text columns default to '', so rows inserted without them read back as empty strings.
		db.execSQL("CREATE TABLE contacts ( " +
				"id INTEGER PRIMARY KEY AUTOINCREMENT," +
				" contact_id BIGINT,"+
				"number BIGINT," +
				"name VARCHAR(50) default ''," +
				"email VARCHAR(50) default ''," +
				"work VARCHAR(50) default ''," +
				"website VARCHAR(100) default ''," +
				"country_code VARCHAR(2) default ''," +
				"country_name VARCHAR(50) default ''," +
				"location VARCHAR(50) default ''," +
				"facebook VARCHAR(100) default ''," +
				"twitter VARCHAR(50) default ''," +
				"google VARCHAR(100) default ''," +
				"linkedin VARCHAR(100) default ''," +
				"thumb VARCHAR(100) default ''," +
				"cover VARCHAR(100) default ''," +
				"contact_photo_uri VARCHAR(100) default ''," +
				"user TINYINT," +
				"pro TINYINT," +
				"spam TINYINT," +
				"spam_type TINYINT," +
				"contact TINYINT," +
				"last_update INTEGER)");
		
		// Indexes (number, last_update) to serve the number = ? lookups used by the DAOs.
		db.execSQL("CREATE INDEX contacts_number_last_update_index ON contacts (number,last_update);");
		
		db.execSQL("CREATE TABLE contact_names ( " +
				"id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"number BIGINT," +
				"name VARCHAR(50)," +
				"last_update INTEGER)");
		
		db.execSQL("CREATE INDEX contact_names_number_last_update_index ON contact_names (number,last_update);");
		
		db.execSQL("CREATE TABLE recent_searches ( " +
				"id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"text TEXT)");
		
		
		db.execSQL("CREATE TABLE user ( number BIGINT," +
				"name VARCHAR(50) default ''," +
				"email VARCHAR(50) default ''," +
				"work VARCHAR(50) default ''," +
				"website VARCHAR(100) default ''," +
				"country_code VARCHAR(2) default ''," +
				"country_name VARCHAR(50) default ''," +
				"facebook VARCHAR(100) default ''," +
				"twitter VARCHAR(50) default ''," +
				"google VARCHAR(50) default ''," +
				"linkedin VARCHAR(150) default ''," +
				"location VARCHAR(100) default ''," +
				"cover VARCHAR(100) default ''," +
				"thumb VARCHAR(100) default ''," +
				"push_token TEXT)");
		
		// Seeds the user table with one row whose name is ''. The other text columns take their
		// defaults, and number and push_token stay NULL.
		db.execSQL("insert into user (name) values('')");
		
		// id has no primary key or unique constraint, so inserting the same id twice keeps two
		// rows.
		db.execSQL("CREATE TABLE notifications ( "
				+ "id LONG, "
				+ "title VARCHAR(255),"
				+ "text TEXT,"
				+ "link VARCHAR(255),"
				+ "created_time LONG,"
				+ "read TINYINT)");
		
		db.execSQL("CREATE TABLE filters ( " +
				"id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				" name TEXT," +
				"number BIGINT)");
		db.execSQL("CREATE INDEX filters_number_index ON filters (number);");
		
		
		db.execSQL("CREATE TABLE spammers ( " +
				"id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"name TEXT," +
				"number BIGINT)");
		db.execSQL("CREATE INDEX spammers_number_index ON spammers (number);");
		
		db.execSQL("CREATE TABLE spammers_deleted ( " +
				"id INTEGER PRIMARY KEY AUTOINCREMENT, " +
				"number BIGINT)");
		db.execSQL("CREATE INDEX spammers_deleted_number_index ON spammers_deleted (number);");
		
		db.execSQL("CREATE TABLE ringtone_downloaded ( " +
				"id INTEGER PRIMARY KEY, " +
				"title TEXT,"+
				"category TEXT,"+
				"uri TEXT)");
	}
	

    @Override
    public final void onUpgrade(SQLiteDatabase db,int oldVersion, int newVersion)
    {
    	// Each step tests oldVersion on its own, in ascending order. An upgrade from 1 to 5
    	// therefore adds twitter, creates ringtone_downloaded and adds pro. Version 4 has no step
    	// of its own.
    	if(oldVersion<2){
    		db.execSQL("ALTER TABLE `user` ADD `twitter` VARCHAR(50) default '';");
    		db.execSQL("ALTER TABLE `contacts` ADD `twitter` VARCHAR(50) default '';");
    	}
    	if(oldVersion<3){
    		
    		// IF NOT EXISTS keeps this step harmless if the table already exists.
    		db.execSQL("CREATE TABLE IF NOT EXISTS ringtone_downloaded ( " +
    				"id INTEGER PRIMARY KEY, " +
    				"title TEXT,"+
    				"category TEXT,"+
    				"uri TEXT)");
    	}
    	if(oldVersion<5){
    		// The default of 0 makes existing rows load as not pro in ContactDao.loadContact.
    		db.execSQL("ALTER TABLE `contacts` ADD `pro` VARCHAR(50) default 0;");
    	}
    	

    }

}
