/*
 * Retrofit declarations of two TMDB GET requests: a movie's videos, with key and language as query
 * parameters, and a person's images, with the key only.
 */
package com.minezo.movietime.retrofit;

import com.minezo.movietime.object.PlayerImagesResponse;
import com.minezo.movietime.object.TrailerResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ApiInterface {

    /**
     * The id fills the {id} segment, so id 1001 requests movie/1001/videos.
     */
    @GET("movie/{id}/videos")
    Call<TrailerResponse> getMovieTrailer(@Path("id") int id, @Query("api_key") String apiKey,
                                          @Query("language") String language);

    @GET("person/{id}/images")
    Call<PlayerImagesResponse> getPlayerImages(@Path("id") int id, @Query("api_key") String apiKey);
}
