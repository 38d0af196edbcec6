/*
 * Creates the movies table that DBHandler reads by column position, and runs the same creation
 * again when the version changes. The column order written here fixes the cursor indexes 0 to 21
 * used throughout DBHandler.
 */
package com.minezo.movietime.db;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper{

	public DBHelper(Activity activity, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(activity, name, factory, version);
		
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		
		try {

		// IF NOT EXISTS lets onUpgrade call this again without touching a table that already
		// exists.
		String createTablesScript = "CREATE TABLE IF NOT EXISTS movies(" 
		+ "id INTEGER PRIMARY KEY, "
		+ "api_id INTEGER, "
		+ "runtime INTEGER, "
		+ "budget LONG, "
		+ "rate DOUBLE, "
		+ "rate_count DOUBLE, "
		+ "my_rate DOUBLE, "
		+ "title TEXT, "
		+ "over_view TEXT, "
		+ "tag_line TEXT, "
		+ "date TEXT, "
		+ "country TEXT, "
		+ "status TEXT, "
		+ "poster_image TEXT, "
		+ "backdrop_image TEXT, "
		+ "web_link TEXT, "
		+ "trailer_link TEXT, "
		+ "seen INTEGER, "
		+ "from_web INTEGER, "
		+ "short_genres TEXT, "
		+ "full_genres TEXT, "
		+ "languages TEXT);";
		
	
	
		db.execSQL(createTablesScript);
		
		
		} catch (Exception e) {

			e.printStackTrace();
		}
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Running onCreate again creates the table only if it is missing, so an existing table
		// keeps its columns and rows.
		if(newVersion != oldVersion){
			onCreate(db);
		}
	}

}
