/*
 * Reads the cast member's name, backdrop path and id from the launching intent. It shows the name
 * and backdrop at once and asks TMDB for the person's images with the id. When the answer arrives,
 * the same list of image paths feeds two RecyclerViews: a horizontal strip of thumbnails and a
 * vertical list of full images. A missing body and a failed call both end in the no-internet
 * snackbar.
 */
package com.minezo.movietime.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.minezo.movietime.R;
import com.minezo.movietime.object.Constants;
import com.minezo.movietime.object.Methods;
import com.minezo.movietime.object.PlayerImagesResponse;
import com.minezo.movietime.retrofit.ApiClient;
import com.minezo.movietime.retrofit.ApiInterface;
import com.minezo.movietime.ui.adapter.SlidingImageAdapter;
import com.minezo.movietime.ui.adapter.fullImagePlayerAdapter;
import com.minezo.movietime.ui.adapter.imagePlayerAdapter;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One cast member: the name, the movie's backdrop and the person's images, as a row of thumbnails
 * and as full images below it.
 */
public class PlayerActivity extends AppCompatActivity {

    private RecyclerView imagesRV, fullImagesRV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Methods.setLang(this, Constants.APP_LANG);
        setContentView(R.layout.activity_player);

        TextView nameTV = findViewById(R.id.player_name_tv);
        nameTV.setText(getIntent().getStringExtra("namePlayer"));
        ImageView backdropImage = findViewById(R.id.player_backdrop_image);
        // The backdrop path is appended to the movie image base URL, and a failed load shows
        // vit_no_image instead.
        Picasso.with(this).load(SlidingImageAdapter.MOVIE_IMAGE_URL + getIntent().getStringExtra("backdropImage"))
                .error(R.drawable.vit_no_image).into(backdropImage);

        imagesRV = findViewById(R.id.player_images_rv);
        imagesRV.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        fullImagesRV = findViewById(R.id.player_full_images_rv);
        fullImagesRV.setLayoutManager(new LinearLayoutManager(this));

        ApiInterface service = ApiClient.getClient().create(ApiInterface.class);
        // enqueue runs the request off the main thread, and Retrofit on Android delivers both
        // callbacks on the main thread, so they may touch the views.
        service.getPlayerImages(getIntent().getIntExtra("idPlayer", -10), "YOUR_TMDB_API_KEY")
                .enqueue(new Callback<PlayerImagesResponse>() {
                    @Override
                    public void onResponse(Call<PlayerImagesResponse> call, Response<PlayerImagesResponse> response) {
                        // body() is null for an answer that is not a success, and that case goes
                        // through onFailure. onFailure does not read the throwable, so null is
                        // passed.
                        if (response.body() == null) {
                            onFailure(call, null);
                            return;
                        }
                        ArrayList<String> images = response.body().getFilePaths();
                        // Both adapters get the same list, so thumbnail i and full image i show
                        // the same path. An empty profiles list gives two empty lists, not the
                        // failure message.
                        imagesRV.setAdapter(new imagePlayerAdapter(PlayerActivity.this, images));
                        fullImagesRV.setAdapter(new fullImagePlayerAdapter(PlayerActivity.this, images));
                    }

                    @Override
                    public void onFailure(Call<PlayerImagesResponse> call, Throwable t) {
                        Methods.showSnackBarShort(PlayerActivity.this, getString(R.string.no_internet));
                    }
                });
    }
}
