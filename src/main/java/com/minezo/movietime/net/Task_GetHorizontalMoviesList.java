/*
 * Downloads one page of a movie list from the TMDB API on a background thread and hands it to the
 * calling activity as Movie objects. The list type passed to execute becomes the URL path segment
 * and is returned alongside the result, so one listener can tell several lists apart.
 * getJsonFromApi returns the body text or null, and onPostExecute parses it on the main thread. A
 * null result means the request or the parsing failed.
 */
package com.minezo.movietime.net;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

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

public class Task_GetHorizontalMoviesList extends AsyncTask<String, Integer, String> {

    private Activity mActivity;
    private OnTaskGetHorizontalMoviesListFinishListener callback;
    private String API_URL;
    private String listType;
    private SharedPreferences sharedPreferences;

    public Task_GetHorizontalMoviesList(Activity a) {
        super();
        this.mActivity = a;
        // The cast fails with ClassCastException here if the activity does not implement the
        // listener.
        callback = (OnTaskGetHorizontalMoviesListFinishListener) a;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mActivity);
        // The query string is built once and asks for the first page, the US region and the
        // language from Constants.APP_LANG, and it is appended after the list-type path segment.
        API_URL = "?api_key="+ "YOUR_TMDB_API_KEY" +"&language="+Constants.APP_LANG+"&page=1&region=us";
    }

    @Override
    protected String doInBackground(String... params) {
        listType = params[0];
        // Example: a type of "upcoming" yields TMDB_URL followed by "movie/upcoming" and then the
        // query string.
        String url = Constants.TMDB_URL + "movie/" + params[0] + API_URL;
        return getJsonFromApi(url);
    }

    @Override
    protected void onPostExecute(String res) {
        if(res == null) {
            callback.OnTaskGetHorizontalMoviesListFinish(listType, null);
        } else {
            ArrayList<Movie> list = new ArrayList<>();
            try {
                JSONObject jsonObj = new JSONObject(res);
                // A total of zero skips the parsing and reports an empty but non-null list.
                if(jsonObj.getInt("total_results") != 0) {
                    JSONArray jsonArray = jsonObj.getJSONArray("results");
                    // getString and getInt throw when a field is missing. One incomplete item
                    // aborts the whole list, and the catch below reports null, as a failed
                    // request does.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        int id = jsonArray.getJSONObject(i).getInt("id");
                        String title = jsonArray.getJSONObject(i).getString("title");
                        String release_date = jsonArray.getJSONObject(i).getString("release_date");
                        String poster_path = jsonArray.getJSONObject(i).getString("poster_path");
                        String backdrop_path = jsonArray.getJSONObject(i).getString("backdrop_path");
                        double rate = jsonArray.getJSONObject(i).getDouble("vote_average");
                        // The Movie is built with 0 and null in two constructor slots that this
                        // list does not fill, and the rating and web-source flag are set
                        // afterwards.
                        Movie m = new Movie(id, 0, title, null, release_date, poster_path, backdrop_path);
                        m.setRate(rate);
                        m.setFromWeb(true);
                        list.add(m);
                    }
                }
                callback.OnTaskGetHorizontalMoviesListFinish(listType, list);
            } catch (Exception e) {
                Log.e("e", e.getMessage());
                callback.OnTaskGetHorizontalMoviesListFinish(listType, null);
            }
        }
    }

    public interface OnTaskGetHorizontalMoviesListFinishListener {
        void OnTaskGetHorizontalMoviesListFinish(String listType, ArrayList<Movie> result);
    }

    private String getJsonFromApi(String url) {
        StringBuilder builder = new StringBuilder();
        HttpURLConnection connection = null;
        InputStream inStream = null;
        InputStreamReader inReader = null;
        BufferedReader reader = null;
        String line;
        try {
            URL obj = new URL(url);
            connection = (HttpURLConnection) obj.openConnection();
            // Any status other than 200 returns null before reader is used, so the loop below only
            // runs once a reader exists.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                inStream = connection.getInputStream();
                inReader = new InputStreamReader(inStream);
                reader = new BufferedReader(inReader);
            }
            else {
                Log.e("NET ERROR", "connection failed");
                return null;
            }
            while ((line = reader.readLine()) != null) {
                builder.append(line + "\n");
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            // An exception returns null, so onPostExecute sees the same failure as a bad status,
            // and the finally block still closes the streams and disconnects.
            return null;
        } finally {
            // reader is assigned only after both other streams were opened, so checking it alone
            // is enough to guard the three closes.
            if (reader != null) {
                try {
                    inStream.close();
                    inReader.close();
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (connection != null) {
                connection.disconnect();
            }

        }
        return builder.toString();
    }
}
