/*
 * Shows each image path as a RecyclerView row, loading it with Picasso from the TMDB base URL. It
 * has no click handling or other state beyond the list of paths.
 */
package com.minezo.movietime.ui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.minezo.movietime.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class fullImagePlayerAdapter extends RecyclerView.Adapter<fullImagePlayerAdapter.ViewHolder> {

    /**
     * Same base URL as in SlidingImageAdapter; imagePlayerAdapter uses this copy.
     */
    public static final String MOVIE_IMAGE_URL = "https://image.tmdb.org/t/p/w500";

    private ArrayList<String> mImagePaths;
    private Activity mActivity;

    public fullImagePlayerAdapter(Activity activity, ArrayList<String> imagePaths) {
        this.mActivity = activity;
        this.mImagePaths = imagePaths;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_full_image_adapter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // Only the relative path is stored in the list, so the full URL is built again on every
        // bind.
        Picasso.with(mActivity).load(MOVIE_IMAGE_URL +
                mImagePaths.get(position)).into(holder.imageView);

    }

    @Override
    public int getItemCount() {
        return mImagePaths.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);
            this.imageView = itemView.findViewById(R.id.actor_full_image);
        }
    }
}
