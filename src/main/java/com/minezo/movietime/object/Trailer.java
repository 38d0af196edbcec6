package com.minezo.movietime.object;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of a movie's videos list: the YouTube key and the video type ("Trailer", "Teaser"...).
 */
public class Trailer {

    @SerializedName("key")
    private String mKey;
    @SerializedName("type")
    private String mType;

    public String getKey() {
        return mKey;
    }

    public String getType() {
        return mType;
    }
}
