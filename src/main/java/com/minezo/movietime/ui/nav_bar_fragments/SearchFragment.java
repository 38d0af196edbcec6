/*
 * Builds the search screen, which has a result list that callers fill through
 * createMoviesListFromSearch and up to five horizontal movie rows, one for each genre turned on in
 * the default shared preferences. When the view is created, the genre step reads ten boolean
 * preferences in a fixed order. It gives each selected genre the next free slot, made of an id
 * string and a row title, and starts one Task_GetMoviesListByGenre per filled slot. Each non-null
 * list passed to createRVGenresMovieList fills the next row and hides the progress bar. With no
 * genre selected, a message appears, and clicking it asks the host activity to open the genres
 * screen.
 */
package com.minezo.movietime.ui.nav_bar_fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v7.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.minezo.movietime.R;
import com.minezo.movietime.net.Task_GetMoviesListByGenre;
import com.minezo.movietime.object.Constants;
import com.minezo.movietime.object.Methods;
import com.minezo.movietime.object.Movie;
import com.minezo.movietime.ui.adapter.MovieListHorizontalAdapter;
import com.minezo.movietime.ui.adapter.MoviesListSearchAdapter;

import java.util.ArrayList;

public class SearchFragment extends Fragment {
    private RelativeLayout webSearchMoviesSearchRL;
    private ScrollView scrollView;
    private ProgressBar progressBar;
    private RecyclerView moviesRV,
            genresRV1, genresRV2, genresRV3, genresRV4, genresRV5;
    private TextView noResultTV,
            noGenresTV, genresTV1, genresTV2, genresTV3, genresTV4, genresTV5;
    private LinearLayout genresLL1, genresLL2, genresLL3, genresLL4, genresLL5;

    /**
     * Genre id strings for slots one to five, filled in the order the genres are tested. A slot
     * stays null when fewer genres are selected, and its task is then not executed.
     */
    private String genresToSearch1, genresToSearch2, genresToSearch3, genresToSearch4, genresToSearch5;
    /**
     * counterGenres counts selected genres and is also the index of the next free slot. counterRV
     * counts non-null results delivered so far and picks the row that the next non-empty result
     * fills.
     */
    private int counterGenres, counterRV;

    /**
     * Set in onAttach from the host context and used only by the click on the no-genres message.
     */
    private FromSearchFragmentCallBack callBack;

    /**
     * Implemented by the host activity so the fragment can ask it to show the genres screen.
     */
    public interface FromSearchFragmentCallBack {
        void MoveToGenresFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Methods.setLang(getActivity(), Constants.APP_LANG);
        View view = inflater.inflate(R.layout.fragment_search, container, false);

        // Both counters start at zero on every view creation, because the genre step that runs
        // below reads and increments them.
        counterRV = 0;
        counterGenres = 0;
        webSearchMoviesSearchRL = view.findViewById(R.id.search_fragment_rl);
        // Starts hidden, like the no-results and no-genres messages below.
        webSearchMoviesSearchRL.setVisibility(View.GONE);
        scrollView = view.findViewById(R.id.search_fragment_sv);
        progressBar = view.findViewById(R.id.search_fragment_pb);
        moviesRV = view.findViewById(R.id.search_fragment_web_search_rv);
        noResultTV = view.findViewById(R.id.search_fragment_no_results_tv);
        // Stays hidden until createMoviesListFromSearch receives an empty list with noResults
        // true.
        noResultTV.setVisibility(View.GONE);
        noGenresTV = view.findViewById(R.id.search_fragment_no_genres_tv);
        // Shown only when no genre preference is on.
        noGenresTV.setVisibility(View.GONE);
        genresTV1 = view.findViewById(R.id.search_fragment_genre_tv1);
        genresTV2 = view.findViewById(R.id.search_fragment_genre_tv2);
        genresTV3 = view.findViewById(R.id.search_fragment_genre_tv3);
        genresTV4 = view.findViewById(R.id.search_fragment_genre_tv4);
        genresTV5 = view.findViewById(R.id.search_fragment_genre_tv5);
        genresRV1 = view.findViewById(R.id.search_fragment_genre_rv1);
        genresRV2 = view.findViewById(R.id.search_fragment_genre_rv2);
        genresRV3 = view.findViewById(R.id.search_fragment_genre_rv3);
        genresRV4 = view.findViewById(R.id.search_fragment_genre_rv4);
        genresRV5 = view.findViewById(R.id.search_fragment_genre_rv5);
        genresLL1 = view.findViewById(R.id.search_fragment_genre_ll1);
        genresLL2 = view.findViewById(R.id.search_fragment_genre_ll2);
        genresLL3 = view.findViewById(R.id.search_fragment_genre_ll3);
        genresLL4 = view.findViewById(R.id.search_fragment_genre_ll4);
        genresLL5 = view.findViewById(R.id.search_fragment_genre_ll5);

        // This call must come after every findViewById call, because the genre step writes to the
        // title views and row layouts bound above. With a zero duration the timer has no ticks, so
        // its only effect is onFinish starting the genre search.
        refreshTimer();
        // Puts the scroll view back at its top on each view creation. The method is also public,
        // so it can be called from outside.
        scrollToTop();

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host context does not implement
        // FromSearchFragmentCallBack, so every host activity must implement it.
        callBack = (FromSearchFragmentCallBack) context;
    }

    /**
     * Slots are assigned in the fixed order tested below, not in the order the user chose the
     * genres. For example, with Drama, Horror and Thriller on, Drama takes slot 1 (counter 0 to
     * 1), Horror takes slot 2 (1 to 2) and Thriller takes slot 3 (2 to 3). Case 3 then runs three
     * tasks and hides rows 4 and 5.
     */
    private void searchMoviesByGenresInWeb() {
        //---get preferences------
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Every key defaults to false, so a genre that was never saved in preferences counts as
        // not selected.
        boolean action = prefs.getBoolean("Action_key", false);
        boolean comedy = prefs.getBoolean("Comedy_key", false);
        boolean drama = prefs.getBoolean("Drama_key", false);
        boolean horror = prefs.getBoolean("Horror_key", false);
        boolean sci_fi = prefs.getBoolean("ScienceFiction_key", false);
        boolean family = prefs.getBoolean("Family_key", false);
        boolean adventure = prefs.getBoolean("Adventure_key", false);
        boolean animation = prefs.getBoolean("Animation_key", false);
        boolean romance = prefs.getBoolean("Romance_key", false);
        boolean thriller = prefs.getBoolean("Thriller_key", false);

        //---put the selected genre ids and titles into the next free slot------
        if (action) {
            // Action is tested first, so when it is on it always takes slot 1.
            counterGenres++;
            genresToSearch1 = "28";
            genresTV1.setText(R.string.action);
        }
        if (comedy) {
            // Each genre checks only the counter values it can meet at that point. The nth genre
            // tested can find at most n-1 selected genres before it, so comedy needs only slots 1
            // and 2.
            if (counterGenres == 0) {
                genresToSearch1 = "35";
                genresTV1.setText(R.string.comedy);
            } else if (counterGenres == 1) {
                genresToSearch2 = "35";
                genresTV2.setText(R.string.comedy);
            }
            // The counter goes up after the slot is written, so it both counts this genre and
            // points at the next free slot.
            counterGenres++;
        }
        if (drama) {
            if (counterGenres == 0) {
                genresToSearch1 = "18";
                genresTV1.setText(R.string.drama);
            } else if (counterGenres == 1) {
                genresToSearch2 = "18";
                genresTV2.setText(R.string.drama);
            } else if (counterGenres == 2) {
                genresToSearch3 = "18";
                genresTV3.setText(R.string.drama);
            }
            counterGenres++;
        }
        if (horror) {
            if (counterGenres == 0) {
                genresToSearch1 = "27";
                genresTV1.setText(R.string.horror);
            } else if (counterGenres == 1) {
                genresToSearch2 = "27";
                genresTV2.setText(R.string.horror);
            } else if (counterGenres == 2) {
                genresToSearch3 = "27";
                genresTV3.setText(R.string.horror);
            } else if (counterGenres == 3) {
                genresToSearch4 = "27";
                genresTV4.setText(R.string.horror);
            }
            counterGenres++;
        }
        // From science fiction on, five earlier genres are possible. At a counter of five or more
        // no branch matches, so that genre gets no slot.
        if (sci_fi) {
            if (counterGenres == 0) {
                genresToSearch1 = "878";
                genresTV1.setText(R.string.science_fiction);
            } else if (counterGenres == 1) {
                genresToSearch2 = "878";
                genresTV2.setText(R.string.science_fiction);
            } else if (counterGenres == 2) {
                genresToSearch3 = "878";
                genresTV3.setText(R.string.science_fiction);
            } else if (counterGenres == 3) {
                genresToSearch4 = "878";
                genresTV4.setText(R.string.science_fiction);
            } else if (counterGenres == 4) {
                genresToSearch5 = "878";
                genresTV5.setText(R.string.science_fiction);
            }
            counterGenres++;
        }
        if (family) {
            if (counterGenres == 0) {
                genresToSearch1 = "10751";
                genresTV1.setText(R.string.family);
            } else if (counterGenres == 1) {
                genresToSearch2 = "10751";
                genresTV2.setText(R.string.family);
            } else if (counterGenres == 2) {
                genresToSearch3 = "10751";
                genresTV3.setText(R.string.family);
            } else if (counterGenres == 3) {
                genresToSearch4 = "10751";
                genresTV4.setText(R.string.family);
            } else if (counterGenres == 4) {
                genresToSearch5 = "10751";
                genresTV5.setText(R.string.family);
            }
            counterGenres++;
        }
        if (adventure) {
            if (counterGenres == 0) {
                genresToSearch1 = "12";
                genresTV1.setText(R.string.adventure);
            } else if (counterGenres == 1) {
                genresToSearch2 = "12";
                genresTV2.setText(R.string.adventure);
            } else if (counterGenres == 2) {
                genresToSearch3 = "12";
                genresTV3.setText(R.string.adventure);
            } else if (counterGenres == 3) {
                genresToSearch4 = "12";
                genresTV4.setText(R.string.adventure);
            } else if (counterGenres == 4) {
                genresToSearch5 = "12";
                genresTV5.setText(R.string.adventure);
            }
            counterGenres++;
        }
        if (animation) {
            if (counterGenres == 0) {
                genresToSearch1 = "16";
                genresTV1.setText(R.string.animation);
            } else if (counterGenres == 1) {
                genresToSearch2 = "16";
                genresTV2.setText(R.string.animation);
            } else if (counterGenres == 2) {
                genresToSearch3 = "16";
                genresTV3.setText(R.string.animation);
            } else if (counterGenres == 3) {
                genresToSearch4 = "16";
                genresTV4.setText(R.string.animation);
            } else if (counterGenres == 4) {
                genresToSearch5 = "16";
                genresTV5.setText(R.string.animation);
            }
            counterGenres++;
        }
        if (romance) {
            if (counterGenres == 0) {
                genresToSearch1 = "10749";
                genresTV1.setText(R.string.romance);
            } else if (counterGenres == 1) {
                genresToSearch2 = "10749";
                genresTV2.setText(R.string.romance);
            } else if (counterGenres == 2) {
                genresToSearch3 = "10749";
                genresTV3.setText(R.string.romance);
            } else if (counterGenres == 3) {
                genresToSearch4 = "10749";
                genresTV4.setText(R.string.romance);
            } else if (counterGenres == 4) {
                genresToSearch5 = "10749";
                genresTV5.setText(R.string.romance);
            }
            counterGenres++;
        }
        if (thriller) {
            if (counterGenres == 0) {
                genresToSearch1 = "53";
                genresTV1.setText(R.string.thriller);
            } else if (counterGenres == 1) {
                genresToSearch2 = "53";
                genresTV2.setText(R.string.thriller);
            } else if (counterGenres == 2) {
                genresToSearch3 = "53";
                genresTV3.setText(R.string.thriller);
            } else if (counterGenres == 3) {
                genresToSearch4 = "53";
                genresTV4.setText(R.string.thriller);
            } else if (counterGenres == 4) {
                genresToSearch5 = "53";
                genresTV5.setText(R.string.thriller);
            }
            counterGenres++;
        }

        //---create Async------
        Task_GetMoviesListByGenre GetMoviesListByGenreAsync1 = new Task_GetMoviesListByGenre(getActivity());
        Task_GetMoviesListByGenre GetMoviesListByGenreAsync2 = new Task_GetMoviesListByGenre(getActivity());
        Task_GetMoviesListByGenre GetMoviesListByGenreAsync3 = new Task_GetMoviesListByGenre(getActivity());
        Task_GetMoviesListByGenre GetMoviesListByGenreAsync4 = new Task_GetMoviesListByGenre(getActivity());
        Task_GetMoviesListByGenre GetMoviesListByGenreAsync5 = new Task_GetMoviesListByGenre(getActivity());
        //---run Async for all the genres(5 genres)------
        switch (counterGenres) {
            case 0:
                // With no genre selected no task runs, so the progress bar is hidden here instead
                // of when a result arrives.
                noGenresTV.setVisibility(View.VISIBLE);
                noGenresTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Hands control to the host through the callback set in onAttach.
                        callBack.MoveToGenresFragment();
                    }
                });
                genresLL1.setVisibility(View.GONE);
                genresLL2.setVisibility(View.GONE);
                genresLL3.setVisibility(View.GONE);
                genresLL4.setVisibility(View.GONE);
                genresLL5.setVisibility(View.GONE);
                hideLoadingProgressBar();
                break;
            case 1:
                // With one genre, only the first row stays visible.
                GetMoviesListByGenreAsync1.execute(genresToSearch1);
                genresLL2.setVisibility(View.GONE);
                genresLL3.setVisibility(View.GONE);
                genresLL4.setVisibility(View.GONE);
                genresLL5.setVisibility(View.GONE);
                break;
            case 2:
                GetMoviesListByGenreAsync1.execute(genresToSearch1);
                GetMoviesListByGenreAsync2.execute(genresToSearch2);
                genresLL3.setVisibility(View.GONE);
                genresLL4.setVisibility(View.GONE);
                genresLL5.setVisibility(View.GONE);
                break;
            case 3:
                GetMoviesListByGenreAsync1.execute(genresToSearch1);
                GetMoviesListByGenreAsync2.execute(genresToSearch2);
                GetMoviesListByGenreAsync3.execute(genresToSearch3);
                genresLL4.setVisibility(View.GONE);
                genresLL5.setVisibility(View.GONE);
                break;
            case 4:
                GetMoviesListByGenreAsync1.execute(genresToSearch1);
                GetMoviesListByGenreAsync2.execute(genresToSearch2);
                GetMoviesListByGenreAsync3.execute(genresToSearch3);
                GetMoviesListByGenreAsync4.execute(genresToSearch4);
                genresLL5.setVisibility(View.GONE);
                break;
            case 5:
                GetMoviesListByGenreAsync1.execute(genresToSearch1);
                GetMoviesListByGenreAsync2.execute(genresToSearch2);
                GetMoviesListByGenreAsync3.execute(genresToSearch3);
                GetMoviesListByGenreAsync4.execute(genresToSearch4);
                GetMoviesListByGenreAsync5.execute(genresToSearch5);
                break;
            default:
                break;
        }
    }

    /**
     * Receives one genre's movie list. A null list changes nothing, not even the counter. A
     * non-empty list gets a horizontal adapter in the row picked by counterRV, while an empty list
     * fills no row but still uses up a row index. The genre argument is not read, so the row
     * depends only on how many non-null results came earlier.
     */
    public void createRVGenresMovieList(String genre,
                                        ArrayList<Movie> genresMoviesList) {
        if (genresMoviesList != null) {
            if (genresMoviesList.size() != 0) {
                MovieListHorizontalAdapter adapter =
                        new MovieListHorizontalAdapter(getActivity(), genresMoviesList);
                // Each call builds a new horizontal layout manager, because a RecyclerView cannot
                // share its layout manager instance with another one.
                LinearLayoutManager mLayoutManager =
                        new LinearLayoutManager(getActivity(),
                                LinearLayoutManager.HORIZONTAL,
                                false);
                // For example, after one earlier non-null result counterRV is 1, so this list goes
                // into the second row. Values above 4 fill no row.
                switch (counterRV) {
                    case 0:
                        genresRV1.setHasFixedSize(true);
                        genresRV1.setLayoutManager(mLayoutManager);
                        genresRV1.setAdapter(adapter);

                        break;
                    case 1:
                        genresRV2.setHasFixedSize(true);
                        genresRV2.setLayoutManager(mLayoutManager);
                        genresRV2.setAdapter(adapter);
                        break;
                    case 2:
                        genresRV3.setHasFixedSize(true);
                        genresRV3.setLayoutManager(mLayoutManager);
                        genresRV3.setAdapter(adapter);
                        break;
                    case 3:
                        genresRV4.setHasFixedSize(true);
                        genresRV4.setLayoutManager(mLayoutManager);
                        genresRV4.setAdapter(adapter);
                        break;
                    case 4:
                        genresRV5.setHasFixedSize(true);
                        genresRV5.setLayoutManager(mLayoutManager);
                        genresRV5.setAdapter(adapter);
                        break;
                    default:
                        break;
                }
            }
            // The counter also rises for an empty list, so that row gets no adapter and later
            // results move on to the following rows.
            counterRV++;
            // The first non-null result shows the rows. Later calls repeat this with no further
            // visible change.
            hideLoadingProgressBar();
        }
    }

    private void emptySearchBar() {
        moviesRV.setVisibility(View.GONE);
        noResultTV.setVisibility(View.GONE);
    }

    private void refreshTimer() {
        new CountDownTimer(0, 0) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                searchMoviesByGenresInWeb();
            }
        }.start();
    }

    /**
     * Shows the scroll view that holds the genre rows and hides the spinner. It runs in the
     * zero-genre case and on every non-null genre result.
     */
    private void hideLoadingProgressBar() {
        scrollView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * moviesList must be non-null, since size() is called on it. An empty list means "no results"
     * when noResults is true; otherwise it means the search was cleared and both the list and the
     * message are hidden.
     */
    public void createMoviesListFromSearch(ArrayList<Movie> moviesList,
                                            boolean noResults) {
        if (moviesList.size() == 0 && noResults) {
            isNoResult(true);
        } else if (moviesList.size() == 0) {
            emptySearchBar();
        } else {
            // A non-empty result replaces any earlier adapter with a new vertical list adapter,
            // then shows the list and hides the message.
            moviesRV.setHasFixedSize(true);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            moviesRV.setLayoutManager(mLayoutManager);
            MoviesListSearchAdapter adapter =
                    new MoviesListSearchAdapter(getActivity(), moviesList);
            moviesRV.setAdapter(adapter);
            isNoResult(false);
        }
    }

    /**
     * Toggles the result list and the no-results message so that exactly one of the two is
     * visible.
     */
    private void isNoResult(boolean noResult) {
        if (noResult) {
            noResultTV.setVisibility(View.VISIBLE);
            moviesRV.setVisibility(View.GONE);
        } else {
            noResultTV.setVisibility(View.GONE);
            moviesRV.setVisibility(View.VISIBLE);
        }
    }

    /**
     * onCreateView must have run first, because scrollView is bound there.
     */
    public void scrollToTop() {
        scrollView.scrollTo(0, 0);
    }
}
