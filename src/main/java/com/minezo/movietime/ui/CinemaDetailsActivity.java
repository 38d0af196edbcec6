/*
 * Checks the two text fields, then posts them together with the country code from the SETTINGS
 * preferences as one JSON object, on a background AsyncTask. The task's boolean result is handled
 * on the main thread. On success the activity returns RESULT_OK and closes. On failure it stays
 * open with a no-internet snackbar, so the user can send again.
 */
package com.minezo.movietime.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.minezo.movietime.R;
import com.minezo.movietime.object.Constants;
import com.minezo.movietime.object.Methods;

import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * A form for a cinema that the Tickets tab does not list yet. It is posted to the app's server
 * with the stored country code; a success returns RESULT_OK, back returns RESULT_CANCELED.
 */
public class CinemaDetailsActivity extends AppCompatActivity {

    private EditText mNameET, mCityET;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Methods.setLang(this, Constants.APP_LANG);
        setContentView(R.layout.activity_cinema_details);

        mNameET = findViewById(R.id.cinema_details_name_et);
        mCityET = findViewById(R.id.cinema_details_city_et);
        findViewById(R.id.cinema_details_send_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first empty field is marked, as on the contact page.
                if (mNameET.getText().toString().matches("")) {
                    mNameET.setError(getString(R.string.error_field_required));
                } else if (mCityET.getText().toString().matches("")) {
                    mCityET.setError(getString(R.string.error_field_required));
                } else {
                    String country = getSharedPreferences("SETTINGS", Context.MODE_PRIVATE)
                            .getString("country_code_key", "");
                    // The arguments are positional (name, city, country), matching how
                    // doInBackground reads cinema[0], cinema[1] and cinema[2].
                    new PostCinemaTask().execute(mNameET.getText().toString(),
                            mCityET.getText().toString(), country);
                }
            }
        });
    }

    private class PostCinemaTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... cinema) {
            HttpURLConnection client = null;
            try {
                client = (HttpURLConnection) new URL(Constants.APP_SERVER_URL + "add_cinema").openConnection();
                client.setRequestMethod("POST");
                client.setRequestProperty("Content-Type", "application/json");
                // setDoOutput(true) lets getOutputStream be used to write a request body.
                client.setDoOutput(true);

                JSONObject postData = new JSONObject();
                // On a new key, accumulate stores the value as put would, giving one object with
                // cinemaName, city and countryCode.
                postData.accumulate("cinemaName", cinema[0]);
                postData.accumulate("city", cinema[1]);
                postData.accumulate("countryCode", cinema[2]);

                DataOutputStream os = new DataOutputStream(client.getOutputStream());
                os.write(postData.toString().getBytes("UTF8"));
                os.close();
                // getResponseCode waits for the server's answer. Only 200 counts as sent, so 201
                // or any error code gives false.
                return client.getResponseCode() == HttpURLConnection.HTTP_OK;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                // client is still null only when building or opening the URL threw.
                if (client != null)
                    client.disconnect();
            }
        }

        @Override
        protected void onPostExecute(Boolean sent) {
            // onPostExecute runs on the main thread, where setResult, finish and the snackbar are
            // called.
            if (sent) {
                setResult(RESULT_OK);
                finish();
            } else {
                Methods.showSnackBarShort(CinemaDetailsActivity.this, getString(R.string.no_internet));
            }
        }
    }
}
