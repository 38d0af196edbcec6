/*
 * Fetches one movie's full details as raw JSON text on a background thread and passes that text,
 * unparsed, to the activity that started the task. The constructor builds the request URL around
 * the movie id later given to execute, and casts the activity to GetJsonFromTask. doInBackground
 * downloads the body, and onPostExecute hands it to the activity through that interface. The
 * request asks for credits in the same response and uses the app language from Constants.
 */
package com.minezo.movietime.net;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.minezo.movietime.object.Constants;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class Task_GetMovieDetailsJson extends AsyncTask<String, Integer, String>{

    private Activity mActivity;

    private String API_URL_FIRST;
    private String API_URL_LAST;

    private SharedPreferences sharedPreferences;

    private GetJsonFromTask callback;

    public Task_GetMovieDetailsJson(Activity activity){
        mActivity = activity;

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mActivity);

        API_URL_FIRST = Constants.TMDB_URL + "movie/";
        API_URL_LAST = "?api_key=YOUR_TMDB_API_KEY&append_to_response=credits&language=" + Constants.APP_LANG;

        // An activity that does not implement GetJsonFromTask fails here with a
        // ClassCastException, at construction rather than when the result arrives.
        callback = (GetJsonFromTask) mActivity;
    }

    @Override
    protected String doInBackground(String... strings) {
        // Only the first parameter is used, as the movie id placed between "movie/" and the query
        // string, so execute must be given at least one value.
        return getJsonFromApi(API_URL_FIRST + strings[0] + API_URL_LAST);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Runs on the UI thread. Result is null when the server answered with a status other than
        // 200 or the request failed.
        callback.onDetailsJsonCallback(result);
    }

    public interface GetJsonFromTask {
        void onDetailsJsonCallback(String result);
    }

    /**
     * Returns the whole body with a newline after each line, or null for any status other than 200
     * or any exception while connecting or reading.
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
                Log.e("NET ERROR", "connection failed");
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // bufferedReader is assigned only after both inner streams, so a non-null reader means
            // all three exist and can be closed.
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
