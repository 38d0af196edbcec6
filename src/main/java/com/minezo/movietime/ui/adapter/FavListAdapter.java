/*
 * Lists the user's saved movies as cards, each of which can be opened, marked seen, rated or
 * deleted. A card opens MovieDetailsActivity for the movie's API id, and its option icon builds a
 * settings dialog whose switch, rate row and delete row act on that movie. Each change is written
 * to the local database through a DBHandler keyed by the API id. It is also mirrored on the
 * in-memory Movie object so later binds show it. Deleting removes the movie from both the database
 * and the list, and a snackbar action puts the same Movie back into both.
 */
package com.minezo.movietime.ui.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.minezo.movietime.R;
import com.minezo.movietime.db.DBHandler;
import com.minezo.movietime.object.Movie;
import com.minezo.movietime.ui.MovieDetailsActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class FavListAdapter extends RecyclerView.Adapter<FavListAdapter.ViewHolder> {


    /**
     * Shared with every listener created in onBindViewHolder. Deletion and undo change it in
     * place, and the full rebind after each change gives listeners their new indexes.
     */
    private ArrayList<Movie> mMoviesList;
    private Activity mActivity;
    /**
     * Two handlers are opened on the same activity. This one serves the seen switch and rating
     * submit, while handler serves rating removal, deletion and undo.
     */
    private DBHandler mHandler;
    private DBHandler handler;

    public class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView mPosterImage;
        public ImageView mOptionMenuImage;
        public TextView mTitleTV;
        public TextView mYearAndGenreTV;
        public TextView mOverviewTV;
        public ImageView mSeenImage;
        public CardView mView;

        public ViewHolder(View view) {
            super(view);
            mView = view.findViewById(R.id.myWatchListCV);
            mPosterImage = view.findViewById(R.id.myWatchListPosterImage);
            mOptionMenuImage = view.findViewById(R.id.my_watchlist_option_menu_btn);
            mSeenImage = view.findViewById(R.id.imageViewSeen);
            mTitleTV = view.findViewById(R.id.myWatchListTitleTV);
            mYearAndGenreTV = view.findViewById(R.id.myWatchListYearAndGenreTV);
            mOverviewTV = view.findViewById(R.id.myWatchListOverviewTV);
        }
    }


    public FavListAdapter(Activity mActivity, ArrayList<Movie> mMoviesList) {
        this.mActivity = mActivity;
        this.mHandler = new DBHandler(this.mActivity);
        this.mMoviesList = mMoviesList;
        handler = new DBHandler(this.mActivity);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fav_row, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mActivity, MovieDetailsActivity.class);
                intent.putExtra("movieId", mMoviesList.get(position).getApiId());
                // Launched for a result under request code 114, so the hosting activity receives
                // the outcome in its onActivityResult.
                mActivity.startActivityForResult(intent, 114);
            }
        });

        // The card shows the backdrop image, while the rate dialog below shows the poster.
        Picasso.with(mActivity).load("https://image.tmdb.org/t/p/w500" + mMoviesList.get(position).getBackdropImage())
                .into(holder.mPosterImage);
        holder.mTitleTV.setText(mMoviesList.get(position).getTitle());
        // Loaded from the app's assets on every bind and applied to the title only.
        Typeface customFont = Typeface.createFromAsset(mActivity.getAssets(), "Flamenco-Regular.ttf");
        holder.mTitleTV.setTypeface(customFont);

        // Year and genre text are joined with no separator added here, so any spacing must already
        // be part of one of the two values.
        holder.mYearAndGenreTV.setText(mMoviesList.get(position).getYear() + mMoviesList.get(position).getTwoGenresString());
        holder.mOverviewTV.setText(mMoviesList.get(position).getOverView());

        // Both branches are needed because holders are recycled: without the GONE case, a row
        // could keep the seen icon of the movie bound to it before.
        if (mMoviesList.get(position).isSeen()) {
            holder.mSeenImage.setVisibility(View.VISIBLE);
        } else {
            holder.mSeenImage.setVisibility(View.GONE);
        }

        // ===============     Settings Dialog Listener =====================

        holder.mOptionMenuImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both dialogs are built fresh on every tap. The rate dialog is created up front
                // so the rate row can close the settings dialog and open it.
                final MovieSettingsDialog setDialog = new MovieSettingsDialog(mActivity);
                final MovieRateDialog rateDialog = new MovieRateDialog(mActivity);

                final Switch seenSwitch = setDialog.findViewById(R.id.dialog_movie_set_seen_switch);
                RelativeLayout rateLayout = setDialog.findViewById(R.id.relativeLayoutRate);
                RelativeLayout deleteLayout = setDialog.findViewById(R.id.relativeLayoutDelete);

                // The listener is registered before the initial setChecked below. If that call
                // changes the switch's state, it fires this listener once and writes the movie's
                // existing seen value back to the database.
                seenSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

                        ContentValues contentValues = new ContentValues();

                        // The seen column holds 1 or 0, and the card's icon is toggled at once so
                        // the change shows without a rebind.
                        if (isChecked) {
                            contentValues.put("seen", 1);
                            holder.mSeenImage.setVisibility(View.VISIBLE);
                        } else {
                            contentValues.put("seen", 0);
                            holder.mSeenImage.setVisibility(View.GONE);
                        }

                        mHandler.updateMovie(mMoviesList.get(position).getApiId(), contentValues);
                        mMoviesList.get(position).setSeen(isChecked);

                        checkIsSeen(holder, position);
                    }
                });

                if (mMoviesList.get(position).isSeen()) {
                    seenSwitch.setChecked(true);
                } else {
                    seenSwitch.setChecked(false);
                }

                // ===================  Rate dialog Listeners ======================

                rateLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        setDialog.cancel();
                        // The rate dialog is stretched to fill the screen before it is shown.
                        rateDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                        final Button removeBtn = rateDialog.findViewById(R.id.dialog_rate_remove_btn);
                        final RatingBar rateBar = rateDialog.findViewById(R.id.dialog_rate_rating_bar);
                        // The bar starts at the saved rating. A value below 1 means no rating is
                        // stored, since removal writes 0.
                        rateBar.setRating((float) mMoviesList.get(position).getMyRate());
                        if (mMoviesList.get(position).getMyRate() < 1) {
                            removeBtn.setEnabled(false);
                        }

                        ImageView closeBtn = rateDialog.findViewById(R.id.dialog_rate_close_btn);
                        ImageView backgroundImage = rateDialog.findViewById(R.id.dialog_rate_background_image);
                        final Button submitRate = rateDialog.findViewById(R.id.dialog_rate_submit_btn);

                        TextView titleTV = rateDialog.findViewById(R.id.dialog_rate_tv);
                        titleTV.setText(mActivity.getString(R.string.whats_your_rate) + " " + mMoviesList.get(position).getTitle());
                        Picasso.with(mActivity).load("https://image.tmdb.org/t/p/w500" + mMoviesList.get(position).getPosterImage())
                                .error(R.drawable.vit_no_image).into(backgroundImage);

                        closeBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                rateDialog.cancel();
                            }
                        });

                        // Example: a movie with rating 0 opens with both buttons disabled and
                        // greyed out, while a saved rating of 3 leaves both enabled.
                        if (rateBar.getRating() < 1) {
                            submitRate.setEnabled(false);
                            submitRate.setBackgroundResource(R.color.colorDisableButton);
                            submitRate.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextSec));

                            removeBtn.setEnabled(false);
                            removeBtn.setBackgroundResource(R.color.colorDisableButton);
                            removeBtn.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTextSec));
                        }

                        rateBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                            @Override
                            public void onRatingChanged(RatingBar ratingBar, float rating, boolean b) {
                                // Any non-zero choice enables submit and restyles it. The remove
                                // button is not re-enabled here, so it stays off until a rating is
                                // saved and the dialog is opened again.
                                if (rateBar.getRating() != 0) {
                                    submitRate.setBackgroundResource(R.color.colorAqua);
                                    submitRate.setTextColor(ContextCompat.getColor(mActivity, R.color.colorWhite));
                                    submitRate.setEnabled(true);
                                }
                            }
                        });

                        submitRate.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                ContentValues contentValues = new ContentValues();
                                // The float rating is widened to double for the my_rate column, so
                                // 3.5 stars stores 3.5.
                                contentValues.put("my_rate", (double) rateBar.getRating());

                                mHandler.updateMovie(mMoviesList.get(position).getApiId(), contentValues);
                                mMoviesList.get(position).setMyRate(rateBar.getRating());

                                checkMyRate(holder, position);
                                rateDialog.cancel();
                            }
                        });

                        removeBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                // Removal runs only if a database row with this API id exists. It
                                // resets my_rate to 0, the value the below-1 checks treat as
                                // unrated.
                                if (handler.hasSameApiId(mMoviesList.get(position).getApiId())) {
                                    ContentValues contentValues = new ContentValues();
                                    contentValues.put("my_rate", 0);
                                    handler.updateMovie(mMoviesList.get(position).getApiId(), contentValues);
                                    mMoviesList.get(position).setMyRate(0.0);
                                    rateDialog.cancel();
                                }
                            }
                        });

                        rateDialog.show();
                    }
                });


                // __________________  SnackBar Listener for removing movies  _ _ _ _ _ _ _ _ _ _

                deleteLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The Movie and its title are kept in final locals before the entry leaves
                        // the list, so the undo action can restore the movie and the message can
                        // name it.
                        final Movie movie = mMoviesList.get(position);
                        final String title = movie.getTitle();
                        handler.deleteMovie(movie.getApiId());

                        setDialog.cancel();
                        // The list entry is dropped after the database row is deleted.
                        // notifyDataSetChanged then rebinds every visible row, so the listeners
                        // pick up the shifted positions.
                        mMoviesList.remove(position);
                        notifyDataSetChanged();

                        // The snackbar is attached to the activity's content root, and its message
                        // joins the movie title with a localized deletion text.
                        Snackbar.make(mActivity.findViewById(android.R.id.content), title + " " + mActivity.getString(R.string.movie_successfully_deleted), Snackbar.LENGTH_LONG)
                                .setAction(mActivity.getString(R.string.keep_my_movie), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                        // Undo re-adds the Movie to the database and inserts it at
                                        // index 0, so it comes back at the top rather than at its
                                        // old position.
                                        handler.addMovie(movie);
                                        mMoviesList.add(0, movie);
                                        notifyDataSetChanged();
                                    }
                                })
                                .show();
                    }
                });

                setDialog.show();    // ============================   SHOW SETTINGS DIALOG  ===================================
            }
        });

        checkRate(holder, position);

        checkMyRate(holder, position);
        checkIsSeen(holder, position);
    }


    @Override
    public int getItemCount() {
        return mMoviesList.size();
    }

    private void checkRate(ViewHolder holder, int position) {
        mMoviesList.get(position).getRate();
    }

    private void checkMyRate(ViewHolder holder, int position) {
        mMoviesList.get(position).getMyRate();
    }

    private void checkIsSeen(ViewHolder holder, int position) {
        mMoviesList.get(position).isSeen();
    }


    //  Custom dialog settings

    private class MovieSettingsDialog extends Dialog {

        private MovieSettingsDialog(Context context) {
            super(context);
            // The layout is set in the constructor so callers can look up its views with
            // findViewById right after construction, before show is called.
            setContentView(R.layout.dialog_movie_settings);
        }
    }

    private class MovieRateDialog extends Dialog {

        private MovieRateDialog(Context context) {
            super(context);
            // Same pattern: the rate layout's views can be looked up as soon as the dialog exists.
            setContentView(R.layout.dialog_rate_movie);
        }
    }
}
