/*
 * Sends a user's profile fields as a JSON object in a POST request on a background thread, then
 * stores the numeric user id that the server returns in the "SETTINGS" preferences. The URL
 * arrives as the first execute argument, and doInBackground hands it to sendHttpRequest. That
 * method's text result then flows into onPostExecute on the main thread. The constructing activity
 * must implement OnTaskPostUserListener, because it is cast to that type and is told when no id
 * can be read.
 */
package com.minezo.movietime.net;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.minezo.movietime.object.User;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class PostUserTask extends AsyncTask<String, Void, String> {

    private SharedPreferences mPrefs;

    private Activity mActivity;
    private OnTaskPostUserListener callback;

    private User mUser;

    public PostUserTask(Activity a, User u){
        super();
        mActivity = a;
        mUser = u;
        // The cast throws ClassCastException here, at construction, if the activity does not
        // implement the listener.
        callback = (OnTaskPostUserListener) a;
    }


    public interface OnTaskPostUserListener {
        void OnTaskPostUserFailed( );
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... urls) {
        return sendHttpRequest(urls[0]);
    }

    @Override
    protected void onPostExecute(String res) {
        super.onPostExecute(res);

        mPrefs = mActivity.getSharedPreferences("SETTINGS", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = mPrefs.edit();

        // -1 means that no id was read, and it stays -1 when parsing fails, including when res is
        // null (trim throws) or empty.
        int userId = -1;

        try {
            // Example: a body of "42\n" trims to "42" and stores 42, while "ok\n" fails to parse
            // and triggers the failure callback.
            userId = Integer.parseInt(res.trim());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(userId != -1) {
            // apply writes the change asynchronously, and a success gives the listener no callback
            // at all.
            ed.putInt("id_user", userId).apply();
        } else {
            callback.OnTaskPostUserFailed();
        }
    }

    private String sendHttpRequest(String url) {
        StringBuilder builder = new StringBuilder();
        HttpURLConnection client = null;
        InputStream i = null;
        InputStreamReader sr = null;
        BufferedReader reader = null;
        try {
            URL obj = new URL(url);
            client = (HttpURLConnection) obj.openConnection();
            client.setRequestMethod("POST");
            client.setRequestProperty("Accept", "application/json");
            client.setRequestProperty("Content-Type", "application/json");
            client.setDoOutput(true);

            JSONObject postData = new JSONObject();
            postData.accumulate("firstName", mUser.getFirstName());
            postData.accumulate("lastName",mUser.getLastName());
            postData.accumulate("displayName", mUser.getDisplayName());
            postData.accumulate("email",mUser.getEmail());
            postData.accumulate("photoURL", mUser.getPhotoURL());
            postData.accumulate("birthday",mUser.getBirthday());
            postData.accumulate("gender",mUser.getGender());
            postData.accumulate("age",mUser.getAge());


            DataOutputStream os = new DataOutputStream(client.getOutputStream());
            byte[] input = postData.toString().getBytes("UTF8");
            os.write(input);

            // Any status other than 200 yields null, which onPostExecute turns into the failure
            // callback.
            if (client.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e("TAG", "Cannot Connect to : " + url);
                return null;
            }
            else {
                i = client.getInputStream();

                sr = new InputStreamReader(i);
                reader = new BufferedReader(sr);

                String line;
                while ((line = reader.readLine()) != null) {
                    // Each line gets a trailing newline, which the trim in onPostExecute removes
                    // again.
                    builder.append(line + "\n");
                }
            }
            return builder.toString();
        }
        catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    sr.close();
                    i.close();
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (client != null)
                client.disconnect();
        }
        // Reached only after an exception, this returns whatever was read so far, usually empty,
        // and that then fails to parse as an id.
        return builder.toString();
    }
}
