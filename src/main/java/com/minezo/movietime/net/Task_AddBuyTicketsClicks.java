/*
 * Records a buy-tickets click for the id passed as the first execute argument by requesting an app
 * server URL on a background thread, and it never reads the response body.
 */
package com.minezo.movietime.net;

import android.os.AsyncTask;

import com.minezo.movietime.object.Constants;

import java.net.HttpURLConnection;
import java.net.URL;

public class Task_AddBuyTicketsClicks extends AsyncTask<String, Integer, String> {

    public Task_AddBuyTicketsClicks() {
        super();
    }

    @Override
    protected String doInBackground(String... params) {
        String url = Constants.APP_SERVER_URL + "add_buy_tickets_click/"+params[0];
        return getJsonFromApi(url);
    }

    private String getJsonFromApi(String url) {
        HttpURLConnection client = null;
        try {
            URL obj = new URL(url);
            client = (HttpURLConnection) obj.openConnection();
            // Reading the response code is what actually sends the request, because openConnection
            // alone does not connect.
            client.getResponseCode();
        } catch (Exception e) {
            e.printStackTrace();
        }  finally {
            if (client != null)
                client.disconnect();
        }
        return "";
    }
}
