/*
 * Loads the first page of movies for one genre from the web service and hands them to the activity
 * as Movie objects that carry ratings. The genre id given to execute goes into the URL path and is
 * kept as listType. listType is echoed back through the listener so the activity can tell which
 * list a result belongs to. A null list means the request or the parsing failed. An empty list
 * means the results array held no items or total_results was 0.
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

public class Task_GetMoviesListByGenre extends AsyncTask<String, Integer, String>{

    private SharedPreferences sharedPreferences;

    private String API_URL_LAST_MOVIE_GENRE;

    private String listType;

    private OnTaskGetMoviesListByGenreFinishListener callback;

    public Task_GetMoviesListByGenre(Activity activity){
        // The activity must implement the listener, or this cast throws ClassCastException at
        // construction.
        callback = (OnTaskGetMoviesListByGenreFinishListener) activity;

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);

        // Only page 1 is requested, with a fixed "us" region, so one page of results at most
        // reaches the list.
        API_URL_LAST_MOVIE_GENRE = "/movies?api_key=YOUR_TMDB_API_KEY&language=" + Constants.APP_LANG + "&page=1&region=us";
    }

    @Override
    protected String doInBackground(String... strings) {
        // The genre id is saved for onPostExecute, which reports it with the list even when the
        // task failed. Only strings[0] is used.
        listType = strings[0];
        return getJsonFromApi(Constants.TMDB_URL + "genre/" + strings[0] + API_URL_LAST_MOVIE_GENRE);
    }

    @Override
    protected void onPostExecute(String result) {

        if (result == null){
            callback.OnTaskGetMoviesListByGenreFinish(listType, null);
        } else {
            ArrayList<Movie> movieList = new ArrayList<>();
            try {
                JSONObject jsonObject = new JSONObject(result);
                // When total_results is 0, the results array is never read and an empty list, not
                // null, is delivered.
                int res = jsonObject.getInt("total_results");

                if (res != 0){
                    JSONArray jsonArray = jsonObject.getJSONArray("results");

                    for (int i = 0; i < jsonArray.length(); i++){
                        int id = jsonArray.getJSONObject(i).getInt("id");
                        String title = jsonArray.getJSONObject(i).getString("title");
                        String date = jsonArray.getJSONObject(i).getString("release_date");
                        String poster = jsonArray.getJSONObject(i).getString("poster_path");
                        String backdrop = jsonArray.getJSONObject(i).getString("backdrop_path");
                        // vote_average is read as a double and stored with setRate, so movies
                        // loaded here carry a rating.
                        double rating = jsonArray.getJSONObject(i).getDouble("vote_average");
                        Movie m = new Movie(id, 0, title, null, date, poster, backdrop);
                        m.setRate(rating);
                        m.setFromWeb(true);
                        movieList.add(m);
                    }
                }
                // Reached only if every item parsed. A parse exception reports null, as a
                // failed request does.
                callback.OnTaskGetMoviesListByGenreFinish(listType, movieList);
            }
            catch (Exception e){
                Log.e("e", e.getMessage());
                callback.OnTaskGetMoviesListByGenreFinish(listType, null);
            }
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
                // Returning inside the try still runs the finally block, so the streams and
                // connection are closed after the body has been copied into the returned string.
                return responseJson.toString();
            } else {
                Log.e("NET ERROR", "connection failed");
                return null;
            }
        } catch (Exception e) {
            // An exception is logged and control falls through to the final return null, so the
            // caller sees the same null as for a non-200 status.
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
        return null;
    }

    public interface OnTaskGetMoviesListByGenreFinishListener{
        void OnTaskGetMoviesListByGenreFinish(String listType, ArrayList<Movie> moviesList);
    }
}
