/*
 * Gson target for a movie's videos answer: the "results" array becomes a list of Trailer.
 */
package com.minezo.movietime.object;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TrailerResponse {

    @SerializedName("results")
    private ArrayList<Trailer> mResults;

    public ArrayList<Trailer> getResults() {
        return mResults;
    }
}
