/*
 * Keeps a local SQLite list of saved movies, with create, read, update and delete operations keyed
 * mostly by the external api_id rather than the local id. Every method asks the DBHelper built in
 * the constructor for a database, runs one query or write, and only prints any exception. Callers
 * therefore get an empty list, a default Movie, false or null instead of an error. Reads map
 * cursor columns by position, so indexes 0 to 21 must follow the column order of the CREATE TABLE
 * statement in DBHelper. addMovie calls hasSameApiId and getMaxIdToAdd before it inserts.
 */
package com.minezo.movietime.db;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.minezo.movietime.R;
import com.minezo.movietime.object.Methods;
import com.minezo.movietime.object.Movie;

import java.util.ArrayList;

public class DBHandler {

	/**
	 * Serves both as the Context for the helper and as the source of string resources and
	 * snackbars.
	 */
	private Activity mActivity;
	private DBHelper mDBHelper;
	
	
	public DBHandler(Activity activity) {
	
		mActivity = activity;
		// Opens or creates the database file at schema version 1; the table itself is made by
		// DBHelper.onCreate the first time a database is requested.
		mDBHelper = new DBHelper(mActivity, "vit_movies.db", null, 1);
		
	}
	
	/***insert a new row in database***/
	public void addMovie(Movie movie){
		
		// Refuses a second row with the same api_id, because update, delete and the single-row
		// lookups all select by api_id and the lookups read only the first match.
		if(hasSameApiId(movie.getApiId())){
			
			Methods.showSnackBarShort(mActivity, mActivity.getString(R.string.same_api_id));
			
		}else{
			SQLiteDatabase database = mDBHelper.getWritableDatabase();
			ContentValues values = new ContentValues();

			// The local id is the current maximum plus one, so ids 3 and 7 give 8, and an empty
			// table gives 1.
			values.put("id", getMaxIdToAdd());
			values.put("api_id", movie.getApiId());
			values.put("runtime", movie.getRuntime());
			values.put("budget", movie.getBudget());
			values.put("rate", movie.getRate());
			values.put("rate_count", movie.getRateCount());
			values.put("my_rate", movie.getMyRate());
			values.put("title", movie.getTitle());
			values.put("over_view", movie.getOverView());
			values.put("tag_line", movie.getTagLine());
			values.put("date", movie.getReleaseDate());
			values.put("country", movie.getCountry());
			values.put("status", movie.getStatus());
			values.put("poster_image", movie.getPosterImage());
			values.put("backdrop_image", movie.getBackdropImage());
			values.put("web_link", movie.getWebLink());
			values.put("trailer_link", movie.getTrailerLink());
			// Booleans are stored as 1 or 0, and the read methods treat only 1 as true.
			if(movie.isSeen()){
				values.put("seen", 1);
			}else{
				values.put("seen", 0);
			}
			if(movie.isFromWeb()){
				values.put("from_web", 1);
			}else{
				values.put("from_web", 0);
			}
			// When genres or languages are null, these columns are left out and stay NULL, so the
			// matching getters later return null.
			if(movie.getGenres() != null){
				values.put("short_genres", movie.getTwoGenresString());
				values.put("full_genres", movie.getAllGenresString());
			}
			if(movie.getLanguages() != null){
				values.put("languages", movie.getLanguagesString());
			}
			
			try {

				// insertOrThrow raises on failure, but the catch only prints the exception, so the
				// caller is not told that the insert failed.
				database.insertOrThrow("movies", null, values);


			} catch (Exception e) {

				e.printStackTrace();

			}finally{
				if(database.isOpen()){
					database.close();
				}
			}
		}
	}
	
	/***update the row which have specified api_id with values***/
	/**
	 * @param api_id
	 * the api_id of the movie that we want to update
	 * @param values
	 * the array of column-values to update
	 */
	public void updateMovie(int api_id,ContentValues values){
		SQLiteDatabase database = mDBHelper.getWritableDatabase();
		try {

			// Changes every row with this api_id; the keys in values must be column names from
			// DBHelper, and an api_id with no row changes nothing.
			database.update("movies", values, "api_id = ?", new String[]{String.valueOf(api_id)});

		} catch (Exception e) {

			e.printStackTrace();

		}finally{

			if(database.isOpen()){
				database.close();
			}
		}
	}
	
	/***delete a row with specified api_id***/
	public void deleteMovie(int api_id){
		SQLiteDatabase database = mDBHelper.getWritableDatabase();
		try {

			database.delete("movies", "api_id = ?", new String[]{String.valueOf(api_id)});

		} catch (Exception e) {

			e.printStackTrace();

		}finally{
			if(database.isOpen()){
				database.close();
			}
		}
	}

	public void deleteAllWatchList(){
		SQLiteDatabase database = mDBHelper.getWritableDatabase();
		try {

			// With a null where clause, every row in the table is deleted.
			database.delete("movies", null, null);

		} catch (Exception e) {

			e.printStackTrace();

		}finally{
			if(database.isOpen()){
				database.close();
			}
		}
	}
	
	/***get all rows from database and  add it to an movies list***/
	public ArrayList<Movie> getAllMovies(){
		SQLiteDatabase database = mDBHelper.getReadableDatabase();
		ArrayList<Movie> moviesList = new ArrayList<Movie>();
		Cursor cursor = null;
		try {
			cursor = database.query("movies", null, null, null, null, null, null);

			if(cursor != null){
				while(cursor.moveToNext()){


					// Positions follow the column order of the CREATE TABLE statement, from 0 id
					// and 1 api_id up to 18 from_web; columns 19 to 21 for genres and languages
					// are not loaded here.
					int id =cursor.getInt(0);
					int apiId =cursor.getInt(1);
					int runtime = cursor.getInt(2);
					long budget =  cursor.getLong(3);
					double rate =  cursor.getDouble(4);
					int rateCount =  cursor.getInt(5);
					double myrate = cursor.getDouble(6);			
					String title = cursor.getString(7);						
					String overview =cursor.getString(8);
					String tagline = cursor.getString(9);
					String date = cursor.getString(10);
					String country = cursor.getString(11);						
					String status = cursor.getString(12);
					String posterImage = cursor.getString(13);
					String backdropImage = cursor.getString(14);
					String webLink = cursor.getString(15);
					String trailerLink = cursor.getString(16);
					int seen =  cursor.getInt(17);
					int fromWeb =  cursor.getInt(18);


					// The constructor takes api_id but not the local id, so the id is set
					// afterwards.
					Movie movie = new Movie(apiId, runtime, budget, rate, rateCount, myrate, title, overview, tagline, date, country, status, posterImage, backdropImage, webLink, trailerLink, seen == 1 ,fromWeb == 1);
					movie.setId(id);
					moviesList.add(movie);

				}

			}

		} catch (Exception e) {

			// An exception partway through the loop leaves the list holding only the rows read
			// before it.
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}

		return moviesList;
	}
	
	/***get movies which have same given text in their titles from database and  add it to an movies list***/
	public ArrayList<Movie> getAllMoviesSearch(String searchText){
		SQLiteDatabase database = mDBHelper.getReadableDatabase();
		ArrayList<Movie> moviesList = new ArrayList<Movie>();
		Cursor cursor = null;
		try {
			cursor = database.query("movies", null, null, null, null, null, null);

			if(cursor != null){
				while(cursor.moveToNext()){


					int id =cursor.getInt(0);
					int apiId =cursor.getInt(1);
					int runtime = cursor.getInt(2);
					long budget =  cursor.getLong(3);
					double rate =  cursor.getDouble(4);
					int rateCount =  cursor.getInt(5);
					double myrate = cursor.getDouble(6);			
					String title = cursor.getString(7);		
					
					// Only the title is lowered, so searchText must already be lower case to
					// match: title "Up" matches "up" but not "Up". Every row is read and filtered
					// in Java, and the other columns are read only for matching rows.
					if(title.toLowerCase().contains(searchText)){
						String overview =cursor.getString(8);
						String tagline = cursor.getString(9);
						String date = cursor.getString(10);
						String country = cursor.getString(11);						
						String status = cursor.getString(12);
						String posterImage = cursor.getString(13);
						String backdropImage = cursor.getString(14);
						String webLink = cursor.getString(15);
						String trailerLink = cursor.getString(16);
						int seen =  cursor.getInt(17);
						int fromWeb =  cursor.getInt(18);


						Movie movie = new Movie(apiId, runtime, budget, rate, rateCount, myrate, title, overview, tagline, date, country, status, posterImage, backdropImage, webLink, trailerLink, seen == 1 ,fromWeb == 1);
						movie.setId(id);
						moviesList.add(movie);
					}
					

				}

			}

		} catch (Exception e) {

			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}

		return moviesList;
	}
	
	/***get  a movie which have given api_id from database***/
	public Movie getMovie(int api_id){
		SQLiteDatabase database = mDBHelper.getReadableDatabase();
		
		// Returned unchanged when no row matches, so callers get a default Movie rather than null.
		Movie movie = new Movie();
		Cursor cursor = null;
		try {
			cursor = database.query("movies", null, "api_id = ?", new String[]{String.valueOf(api_id)}, null, null, null);
			
			
			// If more than one row has this api_id, only the first is used.
			if(cursor != null && cursor.moveToFirst()){

					int id =cursor.getInt(0);
					int apiId =cursor.getInt(1);
					int runtime = cursor.getInt(2);
					long budget =  cursor.getLong(3);
					double rate =  cursor.getDouble(4);
					int rateCount =  cursor.getInt(5);
					double myrate = cursor.getDouble(6);			
					String title = cursor.getString(7);						
					String overview =cursor.getString(8);
					String tagline = cursor.getString(9);
					String date = cursor.getString(10);
					String country = cursor.getString(11);						
					String status = cursor.getString(12);
					String posterImage = cursor.getString(13);
					String backdropImage = cursor.getString(14);
					String webLink = cursor.getString(15);
					String trailerLink = cursor.getString(16);
					int seen =  cursor.getInt(17);
					int fromWeb =  cursor.getInt(18);


					movie = new Movie(apiId, runtime, budget, rate, rateCount, myrate, title, overview, tagline, date, country, status, posterImage, backdropImage, webLink, trailerLink, seen == 1 ,fromWeb == 1);
					movie.setId(id);

			}

		} catch (Exception e) {

			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}

		return movie;
	}
	
	/***check whether a movie with the given api_id exists in database***/
	public boolean hasSameApiId(int api_id){
		SQLiteDatabase database = mDBHelper.getReadableDatabase();
		Cursor cursor = null;
		try {
			cursor = database.query("movies", null, "api_id = ?", new String[]{String.valueOf(api_id)}, null, null, null);
			
			
			if(cursor != null){

				// The query already filters on api_id, so any returned row makes this true; the
				// comparison repeats that check.
				while(cursor.moveToNext()){
					int apiId =cursor.getInt(1);
					if(apiId == api_id){
						return true;
					}
				}

			}

		} catch (Exception e) {

			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}

		// Also reached when the query fails, so an error counts as "not present" and addMovie
		// would go on to insert.
		return false;
	}
	
	/***get max id in database and add one to it***/
	public int getMaxIdToAdd(){
		SQLiteDatabase database = mDBHelper.getReadableDatabase();
		int id = 0;
		Cursor cursor = null;
		try {
			cursor = database.query("movies", null, null, null, null, null, null);

			if(cursor != null){

				// Seeds the maximum with the first row. On an empty table getInt throws, the catch
				// leaves id at 0, and the method returns 1.
				cursor.moveToNext();
				id = cursor.getInt(0);
				while(cursor.moveToNext()){				
					int tempid =cursor.getInt(0);
					if(tempid > id){
						id = tempid;
					}

				}
			}

		} catch (Exception e) {

			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}

		// For example, rows with ids 2, 9 and 5 give 10.
		return id + 1;
	}
	
	/***get if a movie is fetched from web server or not from database***/
	public boolean isFromWeb(int api_id){
		SQLiteDatabase database = mDBHelper.getReadableDatabase();
		
		Cursor cursor = null;
		try {
			cursor = database.query("movies", null, "api_id = ?", new String[]{String.valueOf(api_id)}, null, null, null);
			
			
			if(cursor != null && cursor.moveToFirst()){


					// Column 18 is from_web.
					int fromWeb =  cursor.getInt(18);


				if(fromWeb == 1){
					return true;
				}

			}

		} catch (Exception e) {

			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}

		// False both when the stored flag is 0 and when no row has this api_id.
		return false;
	}
	
	/***get the string of shorten genres for a movie which have given api_id from database***/
	public String getGenresShortString(int api_id){
		SQLiteDatabase database = mDBHelper.getReadableDatabase();
		
		Cursor cursor = null;
		try {
			cursor = database.query("movies", null, "api_id = ?", new String[]{String.valueOf(api_id)}, null, null, null);
			
			
			if(cursor != null && cursor.moveToFirst()){

					

					// Column 19 is short_genres, which is NULL when addMovie had no genres.
					String genres = cursor.getString(19);					


				
					return genres;

			}

		} catch (Exception e) {

			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}

		// Null when no row matches or the query fails.
		return null;
	}
	
	/***get the string of full genres for a movie which have given api_id from database***/
	public String getGenresFullString(int api_id){
		SQLiteDatabase database = mDBHelper.getReadableDatabase();
		
		Cursor cursor = null;
		try {
			cursor = database.query("movies", null, "api_id = ?", new String[]{String.valueOf(api_id)}, null, null, null);
			
			
			if(cursor != null && cursor.moveToFirst()){

					// Column 20 is full_genres; as with the short form, a NULL column and a
					// missing row both give null.
					String genres = cursor.getString(20);					


					return genres;

			}

		} catch (Exception e) {

			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}

		return null;
	}
	
	/***get the string of languages for a movie which have given api_id from database***/
	public String getLanguagesString(int api_id){
		SQLiteDatabase database = mDBHelper.getReadableDatabase();
		
		Cursor cursor = null;
		try {
			cursor = database.query("movies", null, "api_id = ?", new String[]{String.valueOf(api_id)}, null, null, null);
			
			
			if(cursor != null && cursor.moveToFirst()){

				// Column 21 is languages; a NULL column and a missing row both give null.
				String languages = cursor.getString(21);					

				return languages;

			}

		} catch (Exception e) {

			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}

		return null;
	}
}
