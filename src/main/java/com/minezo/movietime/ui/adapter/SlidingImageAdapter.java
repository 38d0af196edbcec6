/*
 * Pages through images in a ViewPager, loading each page's relative image path from the TMDB base
 * URL with Picasso. Pages are inflated and added to the container on demand and removed again when
 * the pager drops them. No pager state is saved or restored.
 */
package com.minezo.movietime.ui.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.minezo.movietime.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SlidingImageAdapter extends PagerAdapter {
    /**
     * Base URL for 500-pixel-wide TMDB images; other adapters append relative poster and image
     * paths to it.
     */
    public static final String MOVIE_IMAGE_URL = "https://image.tmdb.org/t/p/w500";
    private boolean showCloseAndCircle = true;
    private ArrayList<String> IMAGES;
    private LayoutInflater inflater;
    private Context context;

    public SlidingImageAdapter(Context context, ArrayList<String> IMAGES) {
        this.context = context;
        this.IMAGES = IMAGES;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page view that instantiateItem returned, which the pager passes back as the
        // object.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return IMAGES.size();
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        View imageLayout = inflater.inflate(R.layout.sliding_image_layout, view, false);

        final ImageView imageView = imageLayout
                .findViewById(R.id.image);

        String imageURL = MOVIE_IMAGE_URL + IMAGES.get(position);

        Picasso.with(context).load(imageURL).into(imageView);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // The page is added to the container, and the same view is returned as its key, which is
        // what isViewFromObject compares against.
        view.addView(imageLayout, 0);

        return imageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Because instantiateItem returns the page view itself, the page matches only when it is
        // the same view.
        return view.equals(object);
    }

    /**
     * Restoring is a no-op and saveState returns null, so the pager keeps no adapter state across
     * configuration changes.
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }
}
