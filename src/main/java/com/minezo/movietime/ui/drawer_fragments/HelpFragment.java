/*
 * Shows a list of twenty expandable items in a vertical RecyclerView with dividers, after applying
 * the app language. The items are built in a loop here and handed to the adapter once, so the list
 * content is fixed for the life of the view.
 */
package com.minezo.movietime.ui.drawer_fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.minezo.movietime.R;
import com.minezo.movietime.examplerecyclerview.ItemModel;
import com.minezo.movietime.examplerecyclerview.RecyclerViewRecyclerAdapter;
import com.minezo.movietime.object.Constants;
import com.minezo.movietime.object.Methods;
import com.minezo.movietime.ui.DividerItemDecoration;
import com.github.aakira.expandablelayout.Utils;

import java.util.ArrayList;
import java.util.List;

public class HelpFragment extends Fragment {

    private RecyclerView QuestionsAnswersRV;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        Methods.setLang(getActivity(), Constants.APP_LANG);

        View view = inflater.inflate(R.layout.fragment_help, container, false);

        QuestionsAnswersRV = view.findViewById(R.id.recycler_view_questions_and_answers);
        // Decoration and layout manager are set on the list before the adapter, so the first
        // layout already has dividers and a vertical layout.
        QuestionsAnswersRV.addItemDecoration(new DividerItemDecoration(getContext()));
        QuestionsAnswersRV.setLayoutManager(new LinearLayoutManager(getActivity()));
        List<ItemModel> data = new ArrayList<>();
        // Builds items 0 to 19. Each item's first value is the index as text, for example "0" for
        // the first and "19" for the last, and all items share the same two colour resources and
        // an interpolator made from the same argument.
        for (int i = 0; i < 20; i++) {
            data.add(new ItemModel(i + "", R.color.colorVitBlue, R.color.colorBlueBtn, Utils.createInterpolator(9)));
        }

        // A new adapter is created on each call to onCreateView, so the list is rebuilt whenever
        // the view is recreated.
        QuestionsAnswersRV.setAdapter(new RecyclerViewRecyclerAdapter(data));


        return view;
    }
}
