package com.minezo.movietime.examplerecyclerview;

import android.animation.TimeInterpolator;

/**
 * One expandable row: its text, the colour of its title and of its content, and the interpolator
 * of its expand animation.
 */
public class ItemModel {

    public final String description;
    public final int colorId1;
    public final int colorId2;
    public final TimeInterpolator interpolator;

    public ItemModel(String description, int colorId1, int colorId2, TimeInterpolator interpolator) {
        this.description = description;
        this.colorId1 = colorId1;
        this.colorId2 = colorId2;
        this.interpolator = interpolator;
    }
}
