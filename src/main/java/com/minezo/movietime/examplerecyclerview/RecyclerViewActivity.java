/*
 * Shows a vertical list of twenty expandable rows built from ItemModel objects, with a divider
 * between rows and the activity's class name as the action bar title.
 */
package com.minezo.movietime.examplerecyclerview;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.minezo.movietime.R;
import com.minezo.movietime.ui.DividerItemDecoration;
import com.github.aakira.expandablelayout.Utils;

import java.util.ArrayList;
import java.util.List;

public class RecyclerViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler_view);
        // getSupportActionBar returns null when the theme has no action bar, so this line depends
        // on the activity's theme providing one.
        getSupportActionBar().setTitle(RecyclerViewActivity.class.getSimpleName());

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.addItemDecoration(new DividerItemDecoration(this));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        List<ItemModel> items = new ArrayList<ItemModel>();
        for (int i=0; i<20; ++i){
            // Each row is labelled with its index as text, "0" through "19", and all rows share
            // the same two colour resources and interpolator.
            items.add(new ItemModel(""+i, R.color.colorVitBlue, R.color.colorBlueBtn, Utils.createInterpolator(9)));
        }

        recyclerView.setAdapter(new RecyclerViewRecyclerAdapter(items));
    }
}
