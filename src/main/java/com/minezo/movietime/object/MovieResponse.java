/*
 * Wraps a JSON object whose "movie" array Gson maps into a list of Movie, read and replaced
 * through a plain getter and setter.
 */
package com.minezo.movietime.object;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MovieResponse {

    @SerializedName("movie")
    private ArrayList<Movie> viToSeeMoviesList;

    public ArrayList<Movie> getViToSeeMoviesList() {
        return viToSeeMoviesList;
    }

    public void setViToSeeMoviesList(ArrayList<Movie> viToSeeMoviesList) {
        this.viToSeeMoviesList = viToSeeMoviesList;
    }
}
