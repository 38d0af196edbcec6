/*
 * Shows a row of images; tapping one opens a full-screen dialog whose ViewPager pages through the
 * same images, starting at the tapped one. A circle indicator tracks the current page, and a close
 * button cancels the dialog. Thumbnails and pages both take their base URL from the other
 * adapters' constants.
 */
package com.minezo.movietime.ui.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.minezo.movietime.R;
import com.squareup.picasso.Picasso;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

public class imagePlayerAdapter extends RecyclerView.Adapter<imagePlayerAdapter.ViewHolder> {

    private ArrayList<String> mImagePaths;
    private Activity mActivity;

    public imagePlayerAdapter(Activity activity, ArrayList<String> imagePaths) {
        this.mActivity = activity;
        this.mImagePaths = imagePaths;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_image_adapter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // Thumbnails use fullImagePlayerAdapter's base URL, and the dialog's pager uses
        // SlidingImageAdapter's.
        Picasso.with(mActivity).load(fullImagePlayerAdapter.MOVIE_IMAGE_URL +
                mImagePaths.get(position)).into(holder.imageView);

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new dialog is made on every tap; its content view is set in the constructor,
                // so the findViewById calls below can find the pager, indicator and close button.
                final largeImageDialog dialog = new largeImageDialog(mActivity);
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);

                ViewPager mPager = dialog.findViewById(R.id.pager);
                ImageView closeBtn = dialog.findViewById(R.id.dialog_image_close_btn);
                // Handing the same list to the pager makes each page index match a row index, so
                // setCurrentItem(position) opens on the tapped image.
                mPager.setAdapter(new SlidingImageAdapter(mActivity, mImagePaths));
                mPager.setCurrentItem(position);
                CirclePageIndicator mIndicator = dialog.findViewById(R.id.indicator);
                mIndicator.setViewPager(mPager);

                // The indicator radius is given in pixels, so 5dp is scaled by the screen density;
                // at density 3.0 it becomes 15 pixels.
                final float density = mActivity.getResources().getDisplayMetrics().density;
                mIndicator.setRadius(5 * density);

                dialog.show();
                // Brought to the front after show() so the close button draws above the pager and
                // still gets taps.
                closeBtn.bringToFront();
                closeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancel();
                    }
                });

            }
        });

    }

    @Override
    public int getItemCount() {
        return mImagePaths.size();
    }

    /**
     * Dialog that only sets the large-image layout; all wiring is done by the click handler that
     * creates it.
     */
    private class largeImageDialog extends Dialog {

        private largeImageDialog(Context context) {
            super(context);
            setContentView(R.layout.dialog_large_image);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;

        public ViewHolder(View itemView) {
            super(itemView);
            this.imageView = itemView.findViewById(R.id.actorImage);
        }
    }
}
