/*
 * Holds one cast entry: an id, a person's real name, the name used in the movie, and an image
 * string. The constructor sets every field and plain setters change them. Values are kept as
 * given, with no null or empty fallback such as Movie's getters apply.
 */
package com.minezo.movietime.object;

public class Player {
    private int mId;
    private String mRealName;
    private String mMovieName;
    private String mImage;
    public Player(int id, String realName, String movieName,String image){
        mId = id;
        mRealName = realName;
        mMovieName= movieName;
        mImage = image;
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public String getRealName() {
        return mRealName;
    }

    public void setRealName(String realName) {
        mRealName = realName;
    }

    public String getMovieName() {
        return mMovieName;
    }

    public void setMovieName(String movieName) {
        mMovieName = movieName;
    }

    public String getImage() {
        return mImage;
    }

    public void setImage(String image) {
        mImage = image;
    }
}
