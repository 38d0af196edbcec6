/*
 * Lists the movies held by DBHandler in a vertical RecyclerView, newest first. onCreateView finds
 * the views, starts the refresh spinner and builds the list. onResume rebuilds it each time the
 * fragment returns, and a swipe waits two seconds on a CountDownTimer before rebuilding.
 * myWatchlistCreate reads recyclerView and swipeRefreshLayout, so it only works after onCreateView
 * has assigned them.
 */
package com.minezo.movietime.ui.nav_bar_fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.minezo.movietime.R;
import com.minezo.movietime.db.DBHandler;
import com.minezo.movietime.object.Constants;
import com.minezo.movietime.object.Methods;
import com.minezo.movietime.object.Movie;
import com.minezo.movietime.ui.adapter.FavListAdapter;

import java.util.ArrayList;

public class FavFragment extends Fragment {

    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    private ArrayList<Movie> list;
    private DBHandler handler;
    private SwipeRefreshLayout swipeRefreshLayout;
    private CountDownTimer refreshTimer;

    public FavFragment() {}

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Methods.setLang(getActivity(), Constants.APP_LANG);

        View view = inflater.inflate(R.layout.fragment_fav, container, false);

        swipeRefreshLayout = view.findViewById(R.id.fav_fragment_swipe_refresh);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorApp, R.color.colorAqua, R.color.colorCardSec, R.color.colorSpace);
        // The spinner shows until myWatchlistCreate, just below, sets refreshing back to false
        // once the adapter is in place.
        swipeRefreshLayout.setRefreshing(true);

        recyclerView = view.findViewById(R.id.myWatchListRV);

        scrollToTop();

        myWatchlistCreate();

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Swiping only schedules the delayed reload; the spinner the swipe turns on stays until
        // myWatchlistCreate clears it.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshTimer();
            }
        });
    }

    @Override
    public void onDestroyView() {
        // A pending refresh would reload into this view after it is gone.
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        myWatchlistCreate();
        super.onResume();
    }

    /**
     * Reads every stored movie afresh, orders them with getMoviesListByLastAdded and installs a
     * new LinearLayoutManager and FavListAdapter, so each call replaces the whole list instead of
     * updating it, then stops the spinner.
     */
    public void myWatchlistCreate() {

        handler = new DBHandler(getActivity());
        list = getMoviesListByLastAdded(handler.getAllMovies());

        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new FavListAdapter(getActivity(), list);
        recyclerView.setAdapter(adapter);
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Selection sort by descending id that drains the passed list: each pass finds the largest
     * remaining id and moves it to the result, so ids [3, 7, 5] come out as 7, 5, 3 and the
     * argument is left empty. An empty input returns an empty list.
     */
    public ArrayList<Movie> getMoviesListByLastAdded(ArrayList<Movie> list) {

        ArrayList<Movie> tempList = new ArrayList<>();

        while(list.size() != 0) {

            int index = 0;
            // Starting at 0 with a strict greater-than keeps equal ids in their original order,
            // and if no remaining id is above 0 the first element is taken.
            int tempId = 0;

            for(int i=0; i<list.size(); i++) {

                if(list.get(i).getId() > tempId) {

                    index = i;
                    tempId = list.get(i).getId();
                }
            }

            tempList.add(list.remove(index));
        }

        return tempList;
    }

    private void refreshTimer() {
        // Total time and interval are both 2000 ms; only onFinish does work, reloading the list,
        // while onTick is empty.
        refreshTimer = new CountDownTimer(2000, 2000) {

            @Override
            public void onFinish() {
                myWatchlistCreate();
            }

            @Override
            public void onTick(long millisUntilFinished) {

            }
        }.start();
    }

    public void scrollToTop() {
        recyclerView.scrollToPosition(0);
    }

}
