/*
 * Builds the home screen's three horizontal movie rows (now playing, upcoming, popular) from web
 * results. onCreateView hides the scroll view behind a loading GIF and starts one
 * Task_GetHorizontalMoviesList per category key. createRVHorizontalMovieList takes a category key
 * with its movie list and fills the matching RecyclerView. The keys passed to the tasks are the
 * same strings that method switches on, so the two must stay in step. The page is revealed by the
 * first call that receives a non-null list.
 */
package com.minezo.movietime.ui.nav_bar_fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.Toast;

import com.minezo.movietime.R;
import com.minezo.movietime.net.Task_GetHorizontalMoviesList;
import com.minezo.movietime.object.Constants;
import com.minezo.movietime.object.Methods;
import com.minezo.movietime.object.Movie;
import com.minezo.movietime.ui.adapter.MovieListHorizontalAdapter;

import java.util.ArrayList;

import pl.droidsonroids.gif.GifImageView;

public class HomeFragment extends Fragment {

    private RecyclerView nowPlayingRV;
    private RecyclerView comingSoonRV;
    private RecyclerView popularRV;
    private GifImageView gifImageView;
    private ScrollView scrollView;

    public HomeFragment() {}

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Methods.setLang(getActivity(), Constants.APP_LANG);

        View view = inflater.inflate(R.layout.fragment_home, container, false);

        nowPlayingRV = view.findViewById(R.id.webSearchNowPlayingRV);
        comingSoonRV = view.findViewById(R.id.webSearchComingSoonRV);
        popularRV = view.findViewById(R.id.webSearchPopularRV);

        scrollView = view.findViewById(R.id.home_fragment_sv);
        gifImageView = view.findViewById(R.id.home_fragment_loading_gif);
        // Only the GIF shows until showPageLayout makes the scroll view visible and hides the GIF.
        scrollView.setVisibility(View.GONE);

        searchMoviesInWeb();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Runs after each non-null result, so every later call repeats it and scrolls back to the top
     * again.
     */
    private void showPageLayout() {
        scrollView.setVisibility(View.VISIBLE);
        gifImageView.setVisibility(View.GONE);
        scrollToTop();
    }

    public void createRVHorizontalMovieList(String category, ArrayList<Movie> list) {

        // A null list is treated as a failed download: only a toast appears, and if every result
        // is null the page stays on the loading GIF.
        if(list == null) {
            Toast.makeText(getContext(), "No Internet", Toast.LENGTH_SHORT).show();
        }else {

            // An empty list leaves that row unset but still falls through to showPageLayout below.
            if (list.size() != 0) {
                RecyclerView.Adapter adapter;
                RecyclerView.LayoutManager layoutManager;

                // An unknown key matches no case and sets nothing; a null key throws on the
                // switch, which is caught here and only printed, after which the page is still
                // shown.
                try {
                    switch (category) {

                        case "now_playing":
                            nowPlayingRV.setHasFixedSize(true);
                            layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                            nowPlayingRV.setLayoutManager(layoutManager);
                            adapter = new MovieListHorizontalAdapter(getActivity(), list);
                            nowPlayingRV.setAdapter(adapter);
                            break;

                        case "upcoming":
                            comingSoonRV.setHasFixedSize(true);
                            layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                            comingSoonRV.setLayoutManager(layoutManager);
                            adapter = new MovieListHorizontalAdapter(getActivity(), list);
                            comingSoonRV.setAdapter(adapter);
                            break;

                        case "popular":
                            popularRV.setHasFixedSize(true);
                            layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                            popularRV.setLayoutManager(layoutManager);
                            adapter = new MovieListHorizontalAdapter(getActivity(), list);
                            popularRV.setAdapter(adapter);
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            showPageLayout();
        }
    }

    public void searchMoviesInWeb() {
        // Each call creates its own task for one category key; that key is what later selects the
        // row to fill.
        new Task_GetHorizontalMoviesList(getActivity()).execute("now_playing");
        new Task_GetHorizontalMoviesList(getActivity()).execute("upcoming");
        new Task_GetHorizontalMoviesList(getActivity()).execute("popular");
    }

    public void scrollToTop() {
        // Scrolls the outer ScrollView, not the rows, so the horizontal lists keep their own
        // positions.
        scrollView.scrollTo(0,0);
    }
}
