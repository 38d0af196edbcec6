/*
 * Searches movies by title on the web service and returns the first page of results to the
 * activity as Movie objects. onPreExecute hides the no-results text and the web results list, and
 * doInBackground sends the encoded query. onPostExecute parses the results and calls the listener
 * that the activity must implement. The listener's second argument tells whether to show the
 * no-results state: it is true only when the service reports zero results for a non-empty query.
 */
package com.minezo.movietime.net;

import android.app.Activity;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.minezo.movietime.R;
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

public class Task_GetMoviesList extends AsyncTask<String, Integer, String> {

    private Activity mActivity;

    private String API_URL;

    private SharedPreferences sharedPreferences;

    private String movieNameString;

    private OnTaskGetMoviesListBySearchFinishListener callback;

    public Task_GetMoviesList(Activity activity){
        mActivity = activity;

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);

        // The cast happens at construction, so an activity that does not implement the listener
        // fails here with a ClassCastException.
        callback = (OnTaskGetMoviesListBySearchFinishListener) mActivity;

        API_URL = Constants.TMDB_URL + "search/movie?api_key=YOUR_TMDB_API_KEY&language="+ Constants.APP_LANG + "&query=";
    }

    @Override
    protected void onPreExecute() {
        // Both views are looked up in the activity on each run, so the activity must currently
        // hold the search screen's views, or findViewById returns null.
        TextView noResultsTextView = mActivity.findViewById(R.id.search_fragment_no_results_tv);
        noResultsTextView.setVisibility(View.GONE);

        RecyclerView webSearchRV = mActivity.findViewById(R.id.search_fragment_web_search_rv);
        webSearchRV.setVisibility(View.GONE);
    }

    @Override
    protected String doInBackground(String... s) {
        // Kept in a field because onPostExecute needs the query to tell an empty search from one
        // with no matches. The text is encoded whole into the query parameter.
        movieNameString = s[0];
        return getJsonFromApi(API_URL + Uri.encode(movieNameString));
    }

    @Override
    protected void onPostExecute(String result) {

        ArrayList<Movie> webSearchMoviesArrayList = new ArrayList<>();

        // ERROR
        if (result == null){
            // A failed request reports an empty list with noResults false, so a network error
            // never shows the no-results message.
            callback.OnTaskGetMoviesListBySearchFinish(webSearchMoviesArrayList, false);
            return;
        }

        int resultsCount = 0;
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(result);
            // total_results is read before the items. If a later item fails to parse, resultsCount
            // stays positive and the items parsed so far are still delivered with noResults false.
            resultsCount = jsonObject.getInt("total_results");

            JSONArray jsonArray = jsonObject.getJSONArray("results");

            for (int i = 0; i < jsonArray.length(); i++){
                int movieId = jsonArray.getJSONObject(i).getInt("id");
                String movieTitle = jsonArray.getJSONObject(i).getString("title");
                String releaseDate = jsonArray.getJSONObject(i).getString("release_date");
                String posterPath = jsonArray.getJSONObject(i).getString("poster_path");
                String backdropPath = jsonArray.getJSONObject(i).getString("backdrop_path");

                // Only the id, title, date and image paths are read from each result, and no
                // rating is set on search results.
                Movie movie = new Movie(movieId, 0, movieTitle, null, releaseDate, posterPath, backdropPath);
                movie.setFromWeb(true);
                webSearchMoviesArrayList.add(movie);
            }

        }
        catch (Exception e){
            Log.e("e", e.getMessage());
        }

        // Traced outcomes: total_results 5 gives the list with false; total_results 0 with query
        // "" gives an empty list with false; total_results 0 with query "xyzq" gives an empty list
        // with true. If parsing fails before total_results is read, resultsCount stays 0 and the
        // list is empty, which follows the same zero-result path.
        if (resultsCount == 0){
            if (webSearchMoviesArrayList.size() == 0){
                if (movieNameString.length() == 0){
                    callback.OnTaskGetMoviesListBySearchFinish(webSearchMoviesArrayList, false);
                } else {
                    callback.OnTaskGetMoviesListBySearchFinish(webSearchMoviesArrayList, true);
                }
            }
        } else {
            callback.OnTaskGetMoviesListBySearchFinish(webSearchMoviesArrayList, false);
        }

    }


    public interface OnTaskGetMoviesListBySearchFinishListener{
        void OnTaskGetMoviesListBySearchFinish(ArrayList<Movie> moviesList, boolean noResults);
    }

    /**
     * Returns the body with a newline after each line, or null for any status other than 200 or
     * any exception. Closing is skipped unless the reader was created, and the reader exists only
     * when both inner streams do.
     */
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
                Log.e("ERROR", "connection failed");
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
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
