/*
 * Downloads one movie's details and writes selected fields into that movie's row in the local
 * database. doInBackground builds the detail URL from the id given to execute and reads the body.
 * onPostExecute runs on the UI thread, parses the body into a ContentValues keyed by column names
 * and calls DBHandler.updateMovie with the id read from the response. A Movie object serves only
 * to turn the genre and language lists into the strings that are stored. Nothing is reported back
 * to the caller, and failures are only logged.
 */
package com.minezo.movietime.net;

import android.app.Activity;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.minezo.movietime.db.DBHandler;
import com.minezo.movietime.object.Constants;
import com.minezo.movietime.object.Movie;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Task_GetMoviesDetailsAndAddToDB extends AsyncTask<String, Integer, String>{

    private String API_URL_FIRST;
    private String API_URL_LAST;

    private Activity mActivity;

    private SharedPreferences sharedPreferences;

    private DBHandler handler;

    public Task_GetMoviesDetailsAndAddToDB(Activity activity){
        mActivity = activity;

        // The handler is created per task from the activity passed in and is used only in
        // onPostExecute.
        handler = new DBHandler(mActivity);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mActivity);

        API_URL_FIRST = Constants.TMDB_URL + "movie/";
        API_URL_LAST = "?api_key=YOUR_TMDB_API_KEY&language=" + Constants.APP_LANG;
    }

    @Override
    protected String doInBackground(String... strings) {
        // strings[0] is the movie id, and no credits are appended because only the fields below
        // are stored.
        return getJsonFromApi(API_URL_FIRST + strings[0] + API_URL_LAST);
    }

    @Override
    protected void onPostExecute(String result) {

        Movie m = new Movie();
        ContentValues contentValues = new ContentValues();

        JSONObject jsonObject;
        try {
            // A null or malformed body throws here and falls to the catch, so no update happens.
            // The same holds when any required key below is missing, because every value is
            // collected before the single updateMovie call, so a row is updated with all of these
            // columns or not at all.
            jsonObject = new JSONObject(result);

            int id = jsonObject.getInt("id");

            contentValues.put("runtime", jsonObject.getInt("runtime"));
            contentValues.put("budget", jsonObject.getLong("budget"));
            contentValues.put("over_view", jsonObject.getString("overview"));
            contentValues.put("tag_line", jsonObject.getString("tagline"));
            contentValues.put("date", jsonObject.getString("release_date"));
            contentValues.put("status", jsonObject.getString("status"));
            contentValues.put("web_link", jsonObject.getString("homepage"));
            contentValues.put("backdrop_image", jsonObject.getString("backdrop_path"));
            JSONArray pCountriesArray = jsonObject.getJSONArray("production_countries");
            String country;
            // Only the first production country is kept. For example,
            // [{"name":"France"},{"name":"Italy"}] stores "France", and an empty array stores null
            // in the country column.
            if (pCountriesArray.length() != 0){
                country = pCountriesArray.getJSONObject(0).getString("name");
            } else {
                country = null;
            }
            contentValues.put("country", country);

            JSONArray genresArray = jsonObject.getJSONArray("genres");

            ArrayList<String> genresList = new ArrayList<String>();
            for (int i = 0; i < genresArray.length(); i++){
                genresList.add(genresArray.getJSONObject(i).getString("name"));
            }
            m.setGenres(genresList);
            // Both genre columns are formatted from the same list, so they stay consistent with
            // each other.
            contentValues.put("short_genres", m.getTwoGenresString());
            contentValues.put("full_genres", m.getAllGenresString());
            JSONArray languagesArray = jsonObject.getJSONArray("spoken_languages");
            ArrayList<String> languagesList = new ArrayList<String>();
            for (int i = 0; i < languagesArray.length(); i++) {
                languagesList.add(languagesArray.getJSONObject(i).getString("name"));
            }
            m.setLanguages(languagesList);
            contentValues.put("languages", m.getLanguagesString());

            // The row is chosen by the id inside the response rather than by the id passed to
            // execute. For a normal detail response the two are the same.
            handler.updateMovie(id, contentValues);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    private String getJsonFromApi(String apiLink){
        StringBuilder responseJson = new StringBuilder();
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        String line = "";
        try {
            URL url = new URL(apiLink);
            connection = (HttpURLConnection) url.openConnection();
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK){
                inputStream = connection.getInputStream();
                inputStreamReader = new InputStreamReader(inputStream);
                bufferedReader = new BufferedReader(inputStreamReader);
                line = bufferedReader.readLine();
                while (line != null)
                {
                    responseJson.append(line + "\n");
                    line = bufferedReader.readLine();
                }
            } else {
                Log.e("NET ERROR", "connection failed");
                return null;
            }
        } catch (Exception e) {
            // Unlike the non-200 branch, an exception here is only logged: control falls through
            // to return what was read so far, possibly an empty string, which onPostExecute cannot
            // parse when it is empty.
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    inputStream.close();
                    inputStreamReader.close();
                    bufferedReader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return responseJson.toString();
    }

}
