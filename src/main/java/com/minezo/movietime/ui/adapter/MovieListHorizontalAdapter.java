/*
 * Shows movies as horizontal cards, each with a poster, title, public rate, the user's own rate
 * and a toggle that saves the movie to or removes it from the local database. The card's data
 * comes from the shared movie list, but whether the movie is saved and what the user's own rate is
 * come from the DBHandler on every bind. Tapping the toggle writes to the database and then
 * repaints the icons from the database again. When a movie is added, a background task is also
 * started to fetch its details. Tapping the card opens the details screen for that movie's API id.
 */
package com.minezo.movietime.ui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minezo.movietime.R;
import com.minezo.movietime.db.DBHandler;
import com.minezo.movietime.net.Task_GetMoviesDetailsAndAddToDB;
import com.minezo.movietime.object.Methods;
import com.minezo.movietime.object.Movie;
import com.minezo.movietime.ui.MovieDetailsActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MovieListHorizontalAdapter extends RecyclerView.Adapter<MovieListHorizontalAdapter.ViewHolder> {

    /**
     * Backing list shared with the caller; checkMyRate writes the database's own rate back into
     * these Movie objects.
     */
    private ArrayList<Movie> mMoviesList;
    /**
     * Used as the Context for the database, Picasso, drawables and snackbars, and to start the
     * details screen for a result.
     */
    private Activity mActivity;
    /**
     * Single database helper created once per adapter and reused for every bind and click.
     */
    private DBHandler mHandler;

    public MovieListHorizontalAdapter(Activity activity, ArrayList<Movie> moviesList) {
        this.mActivity = activity;
        this.mMoviesList = moviesList;
        this.mHandler = new DBHandler(this.mActivity);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.horizontal_search_movies_list_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // ADD or DELETE BUTTON CLICK EVENT

        setAddBtn(holder, position);
        // The toggle reads the saved state when it is clicked rather than when the row is bound,
        // so a stale icon cannot send it down the wrong branch.
        holder.mAddBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mHandler.hasSameApiId(mMoviesList.get(position).getApiId())) {
                    mHandler.deleteMovie(mMoviesList.get(position).getApiId());
                    // Runs after the delete so the icons are read back from the database and now
                    // show the unsaved state.
                    setAddBtn(holder, position);
                    Methods.showSnackBarShort(mActivity, mActivity.getString(R.string.movie_removed));
                } else {
                    mHandler.addMovie(mMoviesList.get(position));
                    // Called after addMovie so hasSameApiId returns true and the row switches to
                    // the saved icons straight away.
                    setAddBtn(holder, position);

                    // The row is inserted first from the list data; the task is then given the API
                    // id as a string to fetch that movie's details.
                    Task_GetMoviesDetailsAndAddToDB task = new Task_GetMoviesDetailsAndAddToDB(mActivity);
                    task.execute(String.valueOf(mMoviesList.get(position).getApiId()));

                    Methods.showSnackBarShort(mActivity, mActivity.getString(R.string.movie_added));
                }
            }
        });

        // CARD VIEW CLICK EVENT

        holder.mCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, MovieDetailsActivity.class);
                intent.putExtra("movieId", mMoviesList.get(position).getApiId());
                // Request code 116 comes back to the hosting activity's onActivityResult, which
                // can tell these results apart from other screens'.
                mActivity.startActivityForResult(intent, 116);
            }
        });

        // POSTER IMAGE

        try {
            // getPosterImage is a relative path appended to the shared TMDB base URL; if loading
            // fails, Picasso shows vit_no_image instead.
            String url = SlidingImageAdapter.MOVIE_IMAGE_URL +
                    mMoviesList.get(position).getPosterImage();
            Picasso.with(mActivity).load(url).error(R.drawable.vit_no_image).into(holder.mPosterImage);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // TITLE

        holder.mTitleTV.setText(mMoviesList.get(position).getTitle());

        // CHECK RATE

        checkRate(holder, position);

        // CHECK MY RATE

        checkMyRate(holder, position);
    }

    @Override
    public int getItemCount() {
        return mMoviesList.size();
    }

    /**
     * A rate of exactly 0.0 counts as "no rate"; INVISIBLE hides the text and star but keeps their
     * space, so the card layout does not shift.
     */
    private void checkRate(ViewHolder holder, int position) {
        if (mMoviesList.get(position).getRate() == 0.0) {
            holder.mRateTV.setVisibility(View.INVISIBLE);
            holder.mRateImage.setVisibility(View.INVISIBLE);
        } else {
            holder.mRateTV.setVisibility(View.VISIBLE);
            holder.mRateImage.setVisibility(View.VISIBLE);
            // The double is printed as Java formats it, so 7.5 becomes "7.5" and 8.0 becomes
            // "8.0".
            holder.mRateTV.setText(String.valueOf(mMoviesList.get(position).getRate()));
        }
    }

    private void checkMyRate(ViewHolder holder, int position) {

        // For saved movies, the list item's own rate is replaced with the one stored in the
        // database, so a rate set elsewhere appears here.
        if (mHandler.hasSameApiId(mMoviesList.get(position).getApiId())) {
            mMoviesList.get(position).setMyRate(mHandler
                    .getMovie(mMoviesList.get(position).getApiId()).getMyRate());
        }

        // Unlike the public rate, a missing own rate uses GONE, so its views take up no space.
        if (mMoviesList.get(position).getMyRate() == 0.0) {
            holder.mMyRateTV.setVisibility(View.GONE);
            holder.mMyRateImage.setVisibility(View.GONE);
        } else {
            holder.mMyRateTV.setVisibility(View.VISIBLE);
            holder.mMyRateImage.setVisibility(View.VISIBLE);
            holder.mMyRateTV.setText(String.valueOf(mMoviesList.get(position).getMyRate()));
        }
    }

    /**
     * The saved state is decided only by whether the database has a movie with this API id: saved
     * shows a green bookmark with a check, unsaved a grey bookmark with a plus.
     */
    private void setAddBtn(ViewHolder holder, int position) {
        if (mHandler.hasSameApiId(mMoviesList.get(position).getApiId())) {
            holder.mBookmarkImage.setImageDrawable(mActivity.getDrawable(R.drawable.ic_bookmark_green));
            holder.mSignImage.setImageDrawable(mActivity.getDrawable(R.drawable.ic_check_white));
        } else {
            holder.mBookmarkImage.setImageDrawable(mActivity.getDrawable(R.drawable.ic_bookmark_grey));
            holder.mSignImage.setImageDrawable(mActivity.getDrawable(R.drawable.ic_add_white));
        }
    }

    /**
     * Holds the row's views, looked up once when the view is inflated and reused across binds.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout
                mCardView,
                mAddBtn;
        ImageView
                mPosterImage,
                mBookmarkImage,
                mSignImage,
                mMyRateImage,
                mRateImage;

        TextView
                mTitleTV,
                mRateTV,
                mMyRateTV;

        public ViewHolder(View itemView) {
            super(itemView);

            // The whole card is the tap target that opens the details screen.
            this.mCardView = itemView.findViewById(R.id.horizontalMoviesListRV);
            this.mAddBtn = itemView.findViewById(R.id.horizontalMoviesListAddBtn);
            this.mBookmarkImage = itemView.findViewById(R.id.horizontalMoviesListBookmarkImage);
            this.mSignImage = itemView.findViewById(R.id.horizontalMoviesListSignImage);
            this.mPosterImage = itemView.findViewById(R.id.horizontalMoviesListImage);
            this.mMyRateImage = itemView.findViewById(R.id.horizontalMoviesMyRateImage);
            this.mRateImage = itemView.findViewById(R.id.horizontalMoviesRateImage);
            this.mMyRateTV = itemView.findViewById(R.id.horizontalMoviesMyRateTV);
            this.mTitleTV = itemView.findViewById(R.id.horizontalMoviesTitleTV);
            this.mRateTV = itemView.findViewById(R.id.horizontalMoviesRateTV);
        }
    }
}
