/*
 * Shows one movie's details, looked up by an id from a deep link's "key" parameter or from the
 * "movieId" extra. onCreate binds the views and the library button, starts the details JSON task
 * (in portrait only) and enqueues a Retrofit trailer request. onDetailsJsonCallback parses the
 * JSON into the movie field and castList, then setMovieDetailsInPage fills the page and starts the
 * similar-movies task, whose list arrives in OnTaskGetHorizontalMoviesListFinish. The details path
 * and the trailer path share loadCounter to decide when the progress bar gives way to the scroll
 * view. Library membership and the user's rating are written through DBHandler and mirrored in the
 * movie field, and the activity reports how it closed through setResult codes.
 */
package com.minezo.movietime.ui;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.minezo.movietime.R;
import com.minezo.movietime.db.DBHandler;
import com.minezo.movietime.net.Task_GetHorizontalMoviesList;
import com.minezo.movietime.net.Task_GetMovieDetailsJson;
import com.minezo.movietime.object.Constants;
import com.minezo.movietime.object.Methods;
import com.minezo.movietime.object.Movie;
import com.minezo.movietime.object.Player;
import com.minezo.movietime.object.Trailer;
import com.minezo.movietime.object.TrailerResponse;
import com.minezo.movietime.retrofit.ApiClient;
import com.minezo.movietime.retrofit.ApiInterface;
import com.minezo.movietime.ui.adapter.CastListAdapter;
import com.minezo.movietime.ui.adapter.MovieListHorizontalAdapter;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Extends YouTubeBaseActivity because the YouTube player API requires a YouTubePlayerView to live
 * in that activity type. The two interfaces are how the details task and the similar-movies task
 * hand their results back.
 */
public class MovieDetailsActivity extends YouTubeBaseActivity implements Task_GetMovieDetailsJson.GetJsonFromTask,
        Task_GetHorizontalMoviesList.OnTaskGetHorizontalMoviesListFinishListener {

    /**
     * trailerKey is set by the trailer callback and is also passed into the Movie built in
     * onDetailsJsonCallback, so it is still null there if the details arrive before the trailer
     * response. director starts as "Unknown" and only changes if the crew list has a "Director"
     * entry.
     */
    private String trailerKey, director;
    /**
     * loadCounter counts finished load steps: one for the details, one for the trailer step. With
     * a ready player the screen shows at 2; without one, the details step shows it.
     */
    private int movieApiId, loadCounter;
    /**
     * isMovieInDB is read once in onCreate and is not updated by the library button, so
     * onBackPressed can compare it against the database to see whether membership changed.
     * movieHaveTrailer becomes true only after the player has initialized.
     */
    private boolean isMovieInDB, movieHaveTrailer;
    /**
     * When true, leaving with back also starts MainActivity.
     */
    boolean fromDeepLink;

    private YouTubePlayerView youTubePlayerView;
    /**
     * Stays null until player initialization succeeds, which is why onBackPressed checks it before
     * leaving fullscreen.
     */
    private YouTubePlayer mYouTubePlayer;
    private DBHandler handler;
    private ProgressBar progressBar;
    private ScrollView scrollView;
    private ImageView posterImage, myRateImage, myRateImageBorder;
    private ImageButton buyTicketsBtn;
    private RecyclerView similarMoviesRV;
    private LinearLayout detailsTitleLL, castLL, directorLL, similarMoviesLL, pageLL;
    private ImageView shareBtn;

    private RelativeLayout addToLibraryBtn;
    private TextView titleTV, yearTV, statusTV, runtimeTV, genresTV, overViewTV, rateTV, rateCountTV, tagLineTV, myRateTV,
            fullGenresTV, releaseDateTV, productionCountryTV, langSpokenTV, budgetTV, directorTV, addToLibraryTV, mAddToFavTV,
            mCancelAddToFavTV;

    /**
     * Starts as an empty Movie and is replaced once the details JSON has been parsed. Rating
     * changes and library writes always go through this object.
     */
    private Movie movie;
    /**
     * Filled with at most 30 cast entries while the details are parsed, then handed to
     * CastListAdapter.
     */
    private ArrayList<Player> castList;

    /**
     * Kept as a field so onPause can cancel it. It is enqueued only in onCreate, so a cancelled
     * request is not sent again on resume.
     */
    Call<TrailerResponse> responseCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so the layout inflates with strings in the app's chosen
        // language.
        Methods.setLang(MovieDetailsActivity.this,Constants.APP_LANG);
        setContentView(R.layout.activity_movie_details);


        Intent intent = getIntent();
        Uri data = intent.getData();
        // A deep link carries the id in its "key" query parameter. Any other launch reads the
        // "movieId" extra. A missing or non-numeric id is -10.
        if (data!=null) {
            try {
                movieApiId = Integer.parseInt(data.getQueryParameter("key"));
            } catch (NumberFormatException e) {
                movieApiId = -10;
            }
            fromDeepLink = true;
        }else{
            movieApiId = intent.getIntExtra("movieId", -10);
            fromDeepLink = false;
        }

        loadCounter = 0;
        movieHaveTrailer = false;

        handler = new DBHandler(this);

        youTubePlayerView = findViewById(R.id.movie_details_youtube_player);
        progressBar = findViewById(R.id.movieDetailsProgressBar);
        scrollView = findViewById(R.id.editMovieScrollView);
        similarMoviesRV = findViewById(R.id.movie_details_similar_movies_rv);
        detailsTitleLL = findViewById(R.id.movie_details_title_ll);
        castLL = findViewById(R.id.movie_details_cast_ll);
        directorLL = findViewById(R.id.movie_details_director_ll);
        similarMoviesLL = findViewById(R.id.movie_details_similar_movies_ll);
        pageLL = findViewById(R.id.movie_details_page_ll);
        titleTV = findViewById(R.id.editMovieTitleNameTV);
        yearTV = findViewById(R.id.editMovieYearTV);
        runtimeTV = findViewById(R.id.editMovieRuntimeTV);
        genresTV = findViewById(R.id.editMovieGenersTV);
        overViewTV = findViewById(R.id.editMovieOverViewTV);
        rateTV = findViewById(R.id.editMovieRateTV);
        rateCountTV = findViewById(R.id.editMovieRateCountTV);
        myRateTV = findViewById(R.id.editMovieMyRateTV);
        tagLineTV = findViewById(R.id.editMovieTagLineTV);
        fullGenresTV = findViewById(R.id.editMovieFullGenersTV);
        releaseDateTV = findViewById(R.id.editMovieRelaseDateTV);
        statusTV = findViewById(R.id.movie_details_status_tv);
        productionCountryTV = findViewById(R.id.editMovieProductionCountryTV);
        langSpokenTV = findViewById(R.id.editMovieLangTV);
        budgetTV = findViewById(R.id.editMovieBudgetTV);
        directorTV = findViewById(R.id.editMovieDirectorNameTV);
        posterImage = findViewById(R.id.editMoviePosterImage);
        myRateImage = findViewById(R.id.editMovieMyRateImage);
        myRateImageBorder = findViewById(R.id.editMovieMyRateImageBorder);
        shareBtn = findViewById(R.id.movie_details_share_btn);

        buyTicketsBtn = findViewById(R.id.movie_details_buy_tickets_btn);
        buyTicketsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes result code 2229 back to the caller. onActivityResult forwards the same
                // code when a child screen returns it.
                setResult(2229);
                finish();
            }
        });

        movie = new Movie();
        castList = new ArrayList<>();
        director = "Unknown";

        // Snapshot of membership at open time, used for the button's first look and later compared
        // in onBackPressed.
        isMovieInDB = handler.hasSameApiId(movieApiId);
        addToLibraryBtn = findViewById(R.id.movie_details_status);
        addToLibraryTV = findViewById(R.id.editMovieStatusTV);
        setAddBtn(isMovieInDB);
        addToLibraryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks the database again instead of using isMovieInDB, because membership can
                // change while the screen is open.
                if (handler.hasSameApiId(movieApiId)) {
                    setAddBtn(false);
                    handler.deleteMovie(movieApiId);
                    Methods.showSnackBarShort(MovieDetailsActivity.this, getString(R.string.movie_removed));
                    ContentValues cv = new ContentValues();
                    cv.put("my_rate", 0);
                    handler.updateMovie(movie.getApiId(), cv);
                    // Removing the movie also clears the rating in memory, and CheckRateUser
                    // switches the rating view back to the "rate this" prompt.
                    movie.setMyRate(0);
                    CheckRateUser();
                } else {
                    setAddBtn(true);
                    // Stores the current movie object, including any rating already on it.
                    handler.addMovie(movie);
                    Methods.showSnackBarShort(MovieDetailsActivity.this, getString(R.string.movie_added));
                }
            }
        });



        ApiInterface service = ApiClient.getClient().create(ApiInterface.class);
        // In landscape the details are not fetched and the page layout is hidden, so only the
        // trailer player is shown.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            pageLL.setVisibility(View.VISIBLE);
            getJsonFromWeb();

        } else {
            pageLL.setVisibility(View.GONE);
        }

        // The trailer request is sent in both orientations, independently of the details task.
        responseCall = service.getMovieTrailer(movieApiId, "YOUR_TMDB_API_KEY", "en");
        responseCall.enqueue(new Callback<TrailerResponse>() {
            @Override
            public void onResponse(Call<TrailerResponse> call, Response<TrailerResponse> response) {
                try {
                    // Retrofit returns a null body on an unsuccessful HTTP response. getResults
                    // then throws, and the catch below falls back to hideTrailerSection.
                    TrailerResponse trailerResponse = response.body();
                    ArrayList<Trailer> listOfTrailers = trailerResponse.getResults();
                    // If the list is empty, neither the player nor hideTrailerSection runs, so the
                    // trailer step is never counted. The details path then shows the page by
                    // itself, because movieHaveTrailer stays false.
                    if (listOfTrailers.size() != 0) {
                        // The first entry's key is the fallback, and the loop replaces it with the
                        // first entry typed "Trailer". For [Teaser A, Trailer B] the key is B; for
                        // [Clip A] it is A.
                        trailerKey = listOfTrailers.get(0).getKey();
                        for (int i = 0; i < listOfTrailers.size(); i++) {
                            if (listOfTrailers.get(i).getType().equals("Trailer")) {
                                trailerKey = listOfTrailers.get(i).getKey();
                                break;
                            }
                        }
                        // A null key skips the player entirely, which leaves the step uncounted,
                        // the same as an empty list.
                        if (trailerKey != null) {
                            YouTubePlayer.OnInitializedListener mListener = new YouTubePlayer.OnInitializedListener() {
                                @Override
                                public void onInitializationSuccess(YouTubePlayer.Provider provider, final YouTubePlayer youTubePlayer, boolean wasRestored) {
                                    youTubePlayerView.setVisibility(View.VISIBLE);
                                    mYouTubePlayer = youTubePlayer;
                                    // The video is cued only on a fresh start, so a restored
                                    // player keeps its position.
                                    if (!wasRestored) {
                                        youTubePlayer.cueVideo(trailerKey);
                                    }

                                    // Entering fullscreen starts playback and leaving it pauses.
                                    // Together with onPlaying below, the trailer plays only in
                                    // fullscreen.
                                    youTubePlayer.setOnFullscreenListener(new YouTubePlayer.OnFullscreenListener() {
                                        @Override
                                        public void onFullscreen(boolean isFullscreen) {
                                            if (isFullscreen) {
                                                youTubePlayer.play();
                                            } else {
                                                youTubePlayer.pause();
                                            }
                                        }
                                    });

                                    youTubePlayer.setPlaybackEventListener(new YouTubePlayer.PlaybackEventListener() {
                                        @Override
                                        public void onPlaying() {
                                            // Any start of playback, including pressing play
                                            // inline, switches the player to fullscreen.
                                            youTubePlayer.setFullscreen(true);
                                        }

                                        @Override
                                        public void onPaused() {

                                        }

                                        @Override
                                        public void onStopped() {

                                        }

                                        @Override
                                        public void onBuffering(boolean b) {

                                        }

                                        @Override
                                        public void onSeekTo(int i) {

                                        }
                                    });

                                    // Marks that a player exists, so setMovieDetailsInPage waits
                                    // for the count of 2 instead of showing the page at once.
                                    movieHaveTrailer = true;
                                    loadCounter++;
                                    if (loadCounter == 2) {
                                        showScreen();
                                    }
                                }

                                @Override
                                public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
                                    // A failed initialization counts the trailer step the same way
                                    // a missing trailer does.
                                    hideTrailerSection();
                                }
                            };

                            // Initialization is asynchronous, and the outcome arrives in one of
                            // the two listener methods above.
                            youTubePlayerView.initialize("YOUR_YOUTUBE_API_KEY", mListener);

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    hideTrailerSection();
                }
            }

            @Override
            public void onFailure(Call<TrailerResponse> call, Throwable t) {
                hideTrailerSection();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // In portrait, back finishes with 2224 if library membership changed since the screen
        // opened, otherwise with 2225. In landscape it only takes a ready player out of fullscreen.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (isMovieInDB != handler.hasSameApiId(movieApiId)) {
                setResult(2224);
                finish();
            } else {
                setResult(2225);
                finish();
            }
        } else if (mYouTubePlayer != null) {
            mYouTubePlayer.setFullscreen(false);
        }
        // This runs in both orientations, so in landscape MainActivity is started even though this
        // screen is not finished.
        if (fromDeepLink){
            startActivity(new Intent(MovieDetailsActivity.this,MainActivity.class));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles codes returned by screens started from here for a result. 1234 and 2229 are
        // passed up to this screen's caller and close it, 2227 only shows a "failed to load"
        // message, and any other code reloads the similar-movies row.
        if (resultCode == 1234) {
            setResult(1234);
            finish();
        } else if (resultCode == 2227) {
            Methods.showSnackBarShort(MovieDetailsActivity.this, getString(R.string.failed_to_load));
        } else if (resultCode == 2229) {
            setResult(2229);
            finish();
        } else {
            getSimilarMovies();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        responseCall.cancel();
    }

    private void getJsonFromWeb() {
        // Shows the progress bar before the task starts, and the task's result comes back through
        // onDetailsJsonCallback.
        hideScreen();
        new Task_GetMovieDetailsJson(this).execute(String.valueOf(movieApiId));
    }

    @Override
    public void onDetailsJsonCallback(String jsonString) {
        // A null result closes the screen straight away with 1234, before any parsing.
        if (jsonString == null) {
            setResult(1234);
            finish();
        } else {
            try {
                JSONObject moviesJsonResults = new JSONObject(jsonString);

                int id = moviesJsonResults.getInt("id");
                // A missing or non-numeric runtime becomes 0, which the page later shows as
                // unknown.
                int runtime = 0;
                try {
                    runtime = moviesJsonResults.getInt("runtime");
                } catch (Exception e) {
                    runtime = 0;
                }
                // These reads have no fallback, so a missing key throws and ends in the catch that
                // finishes with 2227.
                long budget = moviesJsonResults.getLong("budget");
                double rate = moviesJsonResults.getDouble("vote_average");
                int rateCount = moviesJsonResults.getInt("vote_count");
                String title = moviesJsonResults.getString("title");
                String overView = moviesJsonResults.getString("overview");
                String tagLine = moviesJsonResults.getString("tagline");
                String releaseDate = moviesJsonResults.getString("release_date");
                String status = moviesJsonResults.getString("status");
                String posterImage = moviesJsonResults.getString("poster_path");
                String backdropImage = moviesJsonResults.getString("backdrop_path");
                String webLink = moviesJsonResults.getString("homepage");

                JSONArray countryArray = moviesJsonResults.getJSONArray("production_countries");
                String country;
                // Only the first production country is kept. An empty array gives "Unknown".
                if (countryArray == null || countryArray.length() == 0) {
                    country = "Unknown";
                } else {
                    JSONObject countryObjByPosition = countryArray.getJSONObject(0);
                    country = countryObjByPosition.getString("name");
                }

                JSONArray genres = moviesJsonResults.getJSONArray("genres");
                ArrayList<String> genresList = new ArrayList<>();
                if (genres != null) {
                    for (int i = 0; i < genres.length(); i++) {
                        genresList.add(genres.getJSONObject(i).getString("name"));
                    }
                }

                JSONArray languages = moviesJsonResults.getJSONArray("spoken_languages");
                ArrayList<String> languageList = new ArrayList<>();
                if (languages != null) {
                    for (int i = 0; i < languages.length(); i++) {
                        languageList.add(languages.getJSONObject(i).getString("name"));
                    }
                }

                JSONObject creditsObj = moviesJsonResults.getJSONObject("credits");
                if (creditsObj != null) {
                    JSONArray castArray = creditsObj.getJSONArray("cast");
                    if (castArray != null) {
                        // The cast is capped at 30. For example, a cast array of 45 entries yields
                        // 30 Player objects.
                        for (int i = 0; i < castArray.length() && i < 30; i++) {
                            JSONObject object = castArray.getJSONObject(i);
                            int castId = object.getInt("id");
                            String castName = object.getString("name");
                            String castCharacter = object.getString("character");
                            String castProfileImage = object.getString("profile_path");
                            castList.add(new Player(castId, castName, castCharacter, castProfileImage));
                        }
                    }

                    JSONArray crewArray = creditsObj.getJSONArray("crew");
                    if (crewArray != null && crewArray.length() != 0) {
                        // The scan starts at index 0. For crew jobs [Producer, Writer, Director]
                        // it stops at position 2 and takes that name. With no Director, position
                        // reaches the array length and director stays "Unknown".
                        int position = 0;
                        String jobName = crewArray.getJSONObject(position).getString("job");
                        // stop on the first crew member whose job is "Director"
                        while (!jobName.equals("Director") && ++position < crewArray.length()) {
                            jobName = crewArray.getJSONObject(position).getString("job");
                        }
                        if (position < crewArray.length()) {
                            director = crewArray.getJSONObject(position).getString("name");
                        }
                    }
                } else {
                    hideCastSection();
                }

                double myRate = 0;
                // getMyRateFromDataBase replaces the movie field with the stored copy, but only
                // its rating is kept, because the new Movie built below overwrites the field.
                if (isMovieInDB) {
                    myRate = getMyRateFromDataBase();
                }

                // The two boolean arguments are fixed for every parsed movie. trailerKey is
                // whatever the trailer callback has set by this point, possibly null.
                movie = new Movie(id, runtime, budget, rate, rateCount, myRate, title, overView, tagLine,
                        releaseDate, country, status, posterImage, backdropImage, webLink, trailerKey, false, true,
                        genresList, languageList);

            } catch (Exception e) {
                // Any parse error closes the screen with 2227, and the page is not filled.
                setResult(2227);
                finish();
                return;
            }

            // The poster path from the JSON is appended to the w500 image base URL. If the load
            // fails, the placeholder drawable is shown.
            Picasso.with(this)
                    .load("https://image.tmdb.org/t/p/w500" + movie.getPosterImage())
                    .error(R.drawable.vit_no_image)
                    .into(posterImage);

            setMovieDetailsInPage();
        }
    }

    /**
     * Has a side effect: the movie field is replaced by the database copy before its rating is
     * returned.
     */
    private double getMyRateFromDataBase() {
        movie = handler.getMovie(movieApiId);
        return movie.getMyRate();
    }

    private void setMovieDetailsInPage() {
        titleTV.setText(movie.getTitle());
        String releaseDate = movie.getReleaseDate();
        // "Unknown" is mapped to the localized string. This text is replaced further down by
        // getReleaseDateString.
        if (releaseDate.equals("Unknown")) {
            releaseDateTV.setText(getString(R.string.unknown));
        } else {
            releaseDateTV.setText(releaseDate);
        }
        // Titles longer than 15 characters stack the title row vertically. A 16-character title
        // goes vertical, and a 15-character one stays horizontal.
        if (movie.getTitle().length() > 15) {
            detailsTitleLL.setOrientation(LinearLayout.VERTICAL);
        } else {
            detailsTitleLL.setOrientation(LinearLayout.HORIZONTAL);
        }
        yearTV.setText(movie.getYear());
        String status = movie.getStatus();
        if (status.equals("Unknown")) {
            statusTV.setText(getString(R.string.unknown));
        } else {
            statusTV.setText(status);
        }

        if (movie.getRuntime() != 0) {
            runtimeTV.setText(movie.getMovieLength());
        } else {
            runtimeTV.setText(getString(R.string.unknown));
        }
        String overview = movie.getOverView();
        if (overview.equals("Unknown")) {
            overViewTV.setText(getString(R.string.unknown));
        } else {
            overViewTV.setText(overview);
        }
        // Tapping the overview opens the full text in TextOpenActivity with request 117. Its
        // return goes through onActivityResult, where an unmatched code reloads similar movies.
        if (!movie.getOverView().equals("Unknown")) {
            overViewTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(MovieDetailsActivity.this, TextOpenActivity.class);
                    i.putExtra("textOpenActivityTitle", getString(R.string.over_view));
                    i.putExtra("textOpenActivityText", movie.getOverView());
                    startActivityForResult(i, 117);
                }
            });
        }
        // A rate of 0 hides the whole public-rating block instead of showing zero.
        if (movie.getRate() != 0) {
            rateTV.setText(String.valueOf(movie.getRate()));
            rateCountTV.setText(movie.getRateCount() + "");
        } else {
            RelativeLayout rateRL = findViewById(R.id.movie_details_rate_rl);
            rateRL.setVisibility(View.GONE);
        }

        //-------Rate---------
        CheckRateUser();
        // The filled image, the border image and the text all open the same rating dialog.
        myRateImageBorder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SaveRateUser();
            }
        });
        myRateImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SaveRateUser();
            }
        });
        myRateTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SaveRateUser();
            }
        });

        String tagLine = movie.getTagLine();
        if (tagLine.equals("Unknown")) {
            tagLineTV.setText(getString(R.string.unknown));
        } else {
            tagLineTV.setText(tagLine);
        }

        String countryProd = movie.getCountry();
        if (countryProd.equals("Unknown")) {
            productionCountryTV.setText(getString(R.string.unknown));
        } else {
            productionCountryTV.setText(countryProd);
        }

        if (movie.getBudget() != 0) {
            budgetTV.setText(movie.getBudgetString());
        } else {
            budgetTV.setText(getString(R.string.unknown));
        }

        genresTV.setText(movie.getTwoGenresString());
        fullGenresTV.setText(movie.getAllGenresString());
        langSpokenTV.setText(movie.getLanguagesString());
        // The similar-movies task starts only once details have been shown, and its list arrives
        // in OnTaskGetHorizontalMoviesListFinish.
        getSimilarMovies();
        // Overwrites the release date text set at the top of this method, so the formatted string
        // is what finally shows.
        releaseDateTV.setText(movie.getReleaseDateString());
        directorTV.setText(director);
        RecyclerView castRV = findViewById(R.id.editMovieCastRV);
        castRV.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        castRV.setLayoutManager(layoutManager);
        // The adapter receives the movie's backdrop image alongside the cast list.
        CastListAdapter castListAdapter = new CastListAdapter(this, castList, movie.getBackdropImage());
        castRV.setAdapter(castListAdapter);


        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared text is whatever getMovieDetails builds from the parsed movie, sent
                // as plain text through a chooser.
                String shareBody = movie.getMovieDetails();
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                sharingIntent.setType("text/plain");
                startActivity(Intent.createChooser(sharingIntent, "Choose How To Share:"));
            }
        });



        // Counts the details step. With no ready player the page shows at once, also when a failed
        // trailer step was counted first. If the trailer step finishes later, it raises the count
        // to 2 and shows the page again.
        loadCounter++;
        if (movieHaveTrailer) {
            if (loadCounter == 2) {
                showScreen();
            }
        } else {
            showScreen();
        }
    }

    private void getSimilarMovies() {
        // Asks the list task for the id's similar-movies path. For id 550 the argument is
        // "550/similar".
        new Task_GetHorizontalMoviesList(MovieDetailsActivity.this).execute(movieApiId + "/similar");
    }


    /**
     * true gives the "added" background and text, and false gives the "add" look. The database is
     * not touched here.
     */
    private void setAddBtn(boolean b) {
        if (b) {
            addToLibraryBtn.setBackground(getDrawable(R.drawable.added_to_watchlist));
            addToLibraryTV.setText(getString(R.string.added_to_watchlist));
        } else {
            addToLibraryBtn.setBackground(getDrawable(R.drawable.add_to_watchlist));
            addToLibraryTV.setText(getString(R.string.add_to_watchlist));
        }
    }

    private void hideScreen() {
        // Also shows a "loading" snackbar each time the fetch starts.
        Methods.showSnackBarShort(this, getString(R.string.loading_movie));
        progressBar.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);
    }

    /**
     * Can run twice when both load steps count past the threshold; each call just shows the page
     * and scrolls back to the top.
     */
    private void showScreen() {
        progressBar.setVisibility(View.GONE);
        scrollView.setVisibility(View.VISIBLE);
        scrollView.smoothScrollTo(0, 0);
    }

    private void hideSimilarMoviesSection() {
        similarMoviesLL.setVisibility(View.GONE);
    }

    private void hideCastSection() {
        castLL.setVisibility(View.GONE);
        directorLL.setVisibility(View.GONE);
    }

    /**
     * Reached on trailer request failure, on a parse exception and on player initialization
     * failure. Each of these counts as the trailer step finishing, and the page shows if details
     * were already counted.
     */
    private void hideTrailerSection() {
        Methods.showSnackBarShort(this, getString(R.string.no_trailer));
        youTubePlayerView.setVisibility(View.GONE);
        loadCounter++;
        if (loadCounter == 2) {
            showScreen();
        }
    }


    @Override
    public void OnTaskGetHorizontalMoviesListFinish(String RecyclerViewTag, ArrayList<Movie> moviesList) {
        // A null list returns without changing the section. An empty list hides the row, and
        // otherwise a horizontal adapter is attached.
        if (moviesList == null) {
            return;
        }
        if (moviesList.size() == 0) {
            similarMoviesLL.setVisibility(View.GONE);
        } else {
            MovieListHorizontalAdapter similarMoviesHorizontalAdapter;
            similarMoviesRV.setHasFixedSize(true);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            similarMoviesRV.setLayoutManager(layoutManager);
            similarMoviesHorizontalAdapter = new MovieListHorizontalAdapter(this, moviesList);
            similarMoviesRV.setAdapter(similarMoviesHorizontalAdapter);
        }
    }

    /**
     * Only inflates the rating layout. SaveRateUser finds and wires its views.
     */
    private class MovieRateDialog extends Dialog {

        private MovieRateDialog(Context context) {
            super(context);
            setContentView(R.layout.dialog_rate_movie);
        }

    }

    /**
     * Builds the rating dialog full-screen and seeds the bar with the movie's current rating, so a
     * rated movie opens showing its saved value.
     */
    private void SaveRateUser() {
        final MovieRateDialog rateDialog = new MovieRateDialog(this);
        rateDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        final Button remove = rateDialog.findViewById(R.id.dialog_rate_remove_btn);
        final RatingBar rateBar = rateDialog.findViewById(R.id.dialog_rate_rating_bar);
        final Button submitRate = rateDialog.findViewById(R.id.dialog_rate_submit_btn);
        rateBar.setRating((float) movie.getMyRate());


        // Submit starts disabled when no rating is set, and the listener below enables it once the
        // bar moves to a non-zero value.
        if (rateBar.getRating() < 1) {
            submitRate.setEnabled(false);
            submitRate.setBackgroundResource(R.color.colorDisableButton);
            submitRate.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorTextSec));
        }

        rateBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                if (rateBar.getRating() != 0) {
                    submitRate.setBackgroundResource(R.color.colorAqua);
                    submitRate.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorWhite));
                    submitRate.setEnabled(true);
                }
            }
        });

        // Remove is disabled when the movie has no rating to clear.
        if (movie.getMyRate() < 1) {
            remove.setEnabled(false);
            remove.setBackgroundResource(R.color.colorDisableButton);
            remove.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorTextSec));
        }

        ImageView closeBtn = rateDialog.findViewById(R.id.dialog_rate_close_btn);
        ImageView backgroundImage = rateDialog.findViewById(R.id.dialog_rate_background_image);
        TextView rateTitle = rateDialog.findViewById(R.id.dialog_rate_tv);
        rateTitle.setText(getString(R.string.whats_your_rate) + " " + movie.getTitle());

        Picasso.with(this)
                .load("https://image.tmdb.org/t/p/w500" + movie.getPosterImage())
                .error(R.drawable.vit_no_image)
                .into(backgroundImage);

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rateDialog.cancel();
            }
        });

        submitRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the movie is already in the library, the rating is written straight to the
                // database. Otherwise the user is asked to add the movie first.
                if (handler.hasSameApiId(movieApiId)) {
                    ContentValues cv = new ContentValues();
                    // The bar's float is stored as a double, so a half-star value such as 3.5 is
                    // kept as 3.5.
                    double myRate = rateBar.getRating();
                    cv.put("my_rate", myRate);
                    handler.updateMovie(movie.getApiId(), cv);
                    movie.setMyRate(rateBar.getRating());
                    rateDialog.cancel();
                    CheckRateUser();
                } else {

                    rateDialog.cancel();
                    final MovieAddToFavDialog movieAddToFavDialog;

                    movieAddToFavDialog = new MovieAddToFavDialog(MovieDetailsActivity.this);

                    mAddToFavTV = movieAddToFavDialog.findViewById(R.id.TextViewAdd);
                    mCancelAddToFavTV = movieAddToFavDialog.findViewById(R.id.TextViewCancel);


                    mAddToFavTV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Adding from here casts the rating to int before saving. A rating of
                            // 3.5 is stored on the movie as 3.
                            movie.setMyRate((int) rateBar.getRating());
                            setAddBtn(true);
                            handler.addMovie(movie);
                            Methods.showSnackBarShort(MovieDetailsActivity.this, getString(R.string.movie_added));
                            CheckRateUser();
                            movieAddToFavDialog.cancel();

                        }
                    });

                    mCancelAddToFavTV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            movieAddToFavDialog.cancel();
                        }
                    });


                    movieAddToFavDialog.show();

                }
            }
        });

        remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing only acts when the movie is in the library. Otherwise the click does
                // nothing and the dialog stays open.
                if (handler.hasSameApiId(movieApiId)) {
                    ContentValues cv = new ContentValues();
                    cv.put("my_rate", 0);
                    handler.updateMovie(movie.getApiId(), cv);
                    movie.setMyRate(0);
                    rateDialog.cancel();
                    CheckRateUser();
                }
            }
        });

        rateDialog.show();
    }

    /**
     * Any non-zero rating shows the number with the filled image. Zero shows the "rate this"
     * prompt with the border image, and every rating change calls this to refresh the view.
     */
    private void CheckRateUser() {
        if (movie.getMyRate() != 0) {
            myRateTV.setText(String.valueOf(movie.getMyRate()));
            myRateImageBorder.setVisibility(View.GONE);
            myRateImage.setVisibility(View.VISIBLE);

        } else {
            myRateTV.setText(getString(R.string.rate_this));
            myRateImage.setVisibility(View.GONE);
            myRateImageBorder.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Only inflates the add-to-library layout. Its two text views are wired in SaveRateUser.
     */
    private class MovieAddToFavDialog extends Dialog {

        private MovieAddToFavDialog(Context context) {
            super(context);
            setContentView(R.layout.dialog_movie_add_to_fav);
        }
    }
}
