/*
 * Builds a new Retrofit on each call, with the current Constants.TMDB_URL as base and a Gson
 * converter, so a changed URL applies to the next client.
 */
package com.minezo.movietime.retrofit;

import com.minezo.movietime.object.Constants;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    public static Retrofit getClient() {
        return new Retrofit.Builder()
                .baseUrl(Constants.TMDB_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
