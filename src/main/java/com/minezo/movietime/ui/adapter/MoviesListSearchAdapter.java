/*
 * Lists search results as rows with a poster, title and year; tapping a row opens the details
 * screen for that movie's API id. Rows are only displayed and nothing is written to storage.
 * Posters are built from the base URL shared by SlidingImageAdapter.
 */
package com.minezo.movietime.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minezo.movietime.R;
import com.minezo.movietime.object.Movie;
import com.minezo.movietime.ui.MovieDetailsActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MoviesListSearchAdapter extends RecyclerView.Adapter<MoviesListSearchAdapter.ViewHolder> {

    private ArrayList<Movie> mMoviesList;
    private Activity mActivity;

    /**
     * The list is kept by reference, so the caller has to call notify methods after changing it.
     */
    public MoviesListSearchAdapter(Activity activity, ArrayList<Movie> moviesList) {
        this.mActivity = activity;
        this.mMoviesList = moviesList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.search_movies_list_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        holder.mMovieRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, MovieDetailsActivity.class);
                intent.putExtra("movieId", mMoviesList.get(position).getApiId());
                // Request code 115 lets the hosting activity tell results from this list apart in
                // onActivityResult.
                mActivity.startActivityForResult(intent, 115);
            }
        });

        // If the poster fails to load, Picasso shows vit_no_image; exceptions thrown while the
        // request is set up are only printed.
        try {
            String url = SlidingImageAdapter.MOVIE_IMAGE_URL +
                    mMoviesList.get(position).getPosterImage();
            Picasso.with(mActivity).load(url).error(R.drawable.vit_no_image).into(holder.mPosterImage);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Titles longer than 15 characters stack the title and year vertically; for example a
        // 16-character title goes vertical, while "Up" stays side by side.
        if (mMoviesList.get(position).getTitle().length() > 15) {
            holder.mTitleLL.setOrientation(LinearLayout.VERTICAL);
        } else {
            holder.mTitleLL.setOrientation(LinearLayout.HORIZONTAL);
        }

        holder.mTitleTV.setText(mMoviesList.get(position).getTitle());
        holder.mYearTV.setText(mMoviesList.get(position).getYear());

    }

    @Override
    public int getItemCount() {
        return mMoviesList.size();
    }

    /**
     * View lookups for one search row, done once per inflated view.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        LinearLayout mTitleLL;

        RelativeLayout mMovieRL;

        ImageView
                mPosterImage,
                mArrowImage;

        TextView
                mTitleTV,
                mYearTV;


        public ViewHolder(View itemView) {
            super(itemView);

            this.mMovieRL = itemView.findViewById(R.id.webSearchMoviesListRL);
            this.mTitleLL = itemView.findViewById(R.id.web_search_movies_list_title_ll);
            this.mPosterImage = itemView.findViewById(R.id.webSearchMoviesListPosterImage);
            this.mArrowImage = itemView.findViewById(R.id.web_search_movies_list_arrow);
            this.mTitleTV = itemView.findViewById(R.id.webSearchMoviesListTitleTV);
            this.mYearTV = itemView.findViewById(R.id.webSearchMoviesListYearTV);
        }
    }
}
