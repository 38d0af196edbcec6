/*
 * Holds one film's data and turns raw values into display text. Gson fills the annotated fields
 * from JSON by their keys, and the constructors and setters fill the rest. Text getters return
 * "Unknown" for a null or empty field. Formatting methods build the runtime as hours:minutes, the
 * budget with comma groups, the date as day/month/year, the year in parentheses, and genre and
 * language lists joined by separators. getMovieDetails puts title, length and a link into one
 * text, and all state lives in the object's own fields.
 */
package com.minezo.movietime.object;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Movie {

    /**
     * mId has no SerializedName and no constructor sets it, so it only changes through setId; the
     * JSON "id" goes to mApiId instead.
     */
    private int mId;
    @SerializedName("id")
    private int mApiId;
    @SerializedName("no_have_run_time")
    private int mRuntime;
    private long mBudget;
    @SerializedName("rate")
    private double mRate;
    private int mRateCount;
    private double mMyRate;

    @SerializedName("title")
    private String mTitle;
    @SerializedName("overview")
    private String mOverView;
    private String mTagLine;
    @SerializedName("release_date")
    private String mReleaseDate;
    private String mCountry;
    private String mStatus;

    @SerializedName("poster_path")
    private String mPosterImage;
    @SerializedName("backdrop_path")
    private String mBackdropImage;

    private String mWebLink;
    private String mTrailerLink;

    private boolean mSeen;
    private boolean mFromWeb;
    private ArrayList<String> mGenres;
    private ArrayList<String> mLanguages;


    /**
     * Every field stays at its Java default (0, false or null) until a setter or Gson sets it.
     */
    public Movie() {

    }

    /**
     * Budget, rates, links, flags, genres and languages keep their defaults, so the list getters
     * return "Unknown" or an empty string.
     */
    public Movie(int apiId, int runtime, String title, String overView, String releaseDate, String posterImage, String backdropImage) {
        mApiId = apiId;
        mRuntime = runtime;
        mTitle = title;
        mOverView = overView;
        mReleaseDate = releaseDate;
        mPosterImage = posterImage;
        mBackdropImage = backdropImage;
    }

    /**
     * Genres and languages stay null here, so only setGenres and setLanguages can fill them later.
     */
    public Movie(int apiId, int runtime, long budget, double rate,int rateCount, double myRate, String title, String overView, String tagLine, String releaseDate, String country, String status, String posterImage, String backdropImage, String webLink, String trailerLink, boolean isSeen, boolean isFrom) {
        mApiId = apiId;
        mRuntime = runtime;
        mBudget = budget;
        mRate = rate;
        mRateCount = rateCount;
        mMyRate = myRate;
        mTitle = title;
        mOverView = overView;
        mTagLine = tagLine;
        mReleaseDate = releaseDate;
        mCountry = country;
        mStatus = status;
        mPosterImage = posterImage;
        mBackdropImage = backdropImage;
        mWebLink = webLink;
        mTrailerLink = trailerLink;
        mSeen = isSeen;
        mFromWeb = isFrom;
    }
    public Movie(int apiId, int runtime, long budget, double rate,int rateCount, double myRate, String title, String overView, String tagLine, String releaseDate, String country, String status, String posterImage, String backdropImage, String webLink, String trailerLink, boolean isSeen, boolean isFrom, ArrayList<String> genres, ArrayList<String> languages) {
        mApiId = apiId;
        mRuntime = runtime;
        mBudget = budget;
        mRate = rate;
        mRateCount = rateCount;
        mMyRate = myRate;
        mTitle = title;
        mOverView = overView;
        mTagLine = tagLine;
        mReleaseDate = releaseDate;
        mCountry = country;
        mStatus = status;
        mPosterImage = posterImage;
        mBackdropImage = backdropImage;
        mWebLink = webLink;
        mTrailerLink = trailerLink;
        mSeen = isSeen;
        mFromWeb = isFrom;
        // The lists are stored by reference, so later changes made through the caller's list show
        // up in this movie.
        mGenres=genres;
        mLanguages=languages;
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public int getApiId() {
        return mApiId;
    }

    public void setApiId(int apiId) {
        mApiId = apiId;
    }

    public int getRuntime() {
        return mRuntime;
    }

    public void setRuntime(int runtime) {
        mRuntime = runtime;
    }

    // Formats the runtime in minutes as hours:minutes
    public String getMovieLength() {
        // The loop works as integer division by 60: a runtime of 125 leaves 2 hours and 5 minutes,
        // and the zero pad gives "2:05"; a runtime of 0 gives "0:00".
        int temp = mRuntime;
        int movieLength = 0;
        while (temp >= 60) {
            movieLength++;
            temp -= 60;
        }
        if (temp < 10)
            return movieLength + ":0" + temp;
        else
            return movieLength + ":" + temp;

    }

    public long getBudget() {
        return mBudget;
    }

    public void setBudget(long budget) {
        mBudget = budget;
    }

    // Builds the digits in reverse with a comma every three, then reverses them back
    public String getBudgetString() {
        long tempBudget = mBudget;
        String tempString = String.valueOf(tempBudget);
        String budget = "";

        String reversBudget = "";
        // The loop runs once per digit of the decimal string. For 1234567 it adds 7,6,5 then a
        // comma, then 4,3,2 then a comma, then 1, giving "765,432,1". The (i+1) < length test
        // stops a leading comma when the digit count is a multiple of three, so 123456 gives
        // "654,321".
        for (int i = 0; i < tempString.length(); i++) {
            reversBudget += (tempBudget % 10);
            tempBudget/=10;
            if(i!=0&&(i+1)%3 == 0 && (i+1)<tempString.length())
                reversBudget+=",";
        }

        for (int i = 0; i <reversBudget.length() ; i++) {
            // Each pass takes one character from the end, so "765,432,1" turns back into
            // "1,234,567" before "$" is added.
            budget += reversBudget.substring(reversBudget.length()-1-i, reversBudget.length() - i);
        }
        return budget + "$";
    }

    public double getRate() {
        return mRate;
    }

    public void setRate(double rate) {
        mRate = rate;
    }

    public double getMyRate() {
        return mMyRate;
    }

    public void setMyRate(double myRate) {
        mMyRate = myRate;
    }

    public String getTitle() {
        // The same null-or-empty fallback to "Unknown" is used by the overview, tagline, release
        // date, country and status getters.
        if (mTitle == null || mTitle.equals(""))
            return "Unknown";
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getOverView() {
        if (mOverView == null || mOverView.equals(""))
            return "Unknown";
        return mOverView;
    }

    public void setOverView(String overView) {
        mOverView = overView;
    }

    public String getTagLine() {
        if (mTagLine == null || mTagLine.equals(""))
            return "Unknown";
        return mTagLine;
    }

    public void setTagLine(String tagLine) {
        mTagLine = tagLine;
    }

    public String getReleaseDate() {
        if (mReleaseDate == null || mReleaseDate.equals(""))
            return "Unknown";
        return mReleaseDate;
    }

    public void setReleaseDate(String releaseDate) {
        mReleaseDate = releaseDate;
    }
    public String getReleaseDateString() {
        // The stored value must be a year-month-day string of at least ten characters.
        // "2019-05-24" becomes "24/05/2019", and a shorter non-empty string makes substring throw.
        if (mReleaseDate == null || mReleaseDate.equals("")||mReleaseDate.equals("Unknown"))
            return "Unknown";
        return mReleaseDate.substring(8)+"/"+mReleaseDate.substring(5,7)+"/"+mReleaseDate.substring(0,4);
    }
    public String getYear() {
        // This uses the first four characters, so "2019-05-24" gives "(2019)".
        if (mReleaseDate == null || mReleaseDate.equals("")||mReleaseDate.equals("Unknown"))
            return "(Unknown)";
        return "("+mReleaseDate.substring(0,4)+")";
    }

    public String getCountry() {
        if (mCountry == null || mCountry.equals(""))
            return "Unknown";
        return mCountry;
    }

    public void setCountry(String country) {
        mCountry = country;
    }

    public String getStatus() {
        if (mStatus == null || mStatus.equals(""))
            return "Unknown";
        return mStatus;
    }

    public void setStatus(String status) {
        mStatus = status;
    }

    public String getPosterImage() {
        return mPosterImage;
    }

    public void setPosterImage(String posterImage) {
        mPosterImage = posterImage;
    }

    public String getBackdropImage() {
        return mBackdropImage;
    }

    public void setBackdropImage(String backdropImage) {
        mBackdropImage = backdropImage;
    }

    public String getWebLink() {
        return mWebLink;
    }

    public void setWebLink(String webLink) {
        mWebLink = webLink;
    }

    public String getTrailerLink() {
        return mTrailerLink;
    }

    public void setTrailerLink(String trailerLink) {
        mTrailerLink = trailerLink;
    }

    public boolean isSeen() {
        return mSeen;
    }

    public void setSeen(boolean seen) {
        mSeen = seen;
    }

    public boolean isFromWeb() {
        return mFromWeb;
    }

    public void setFromWeb(boolean fromWeb) {
        mFromWeb = fromWeb;
    }

    public ArrayList<String> getGenres() {
        return mGenres;
    }
    public void setGenres(ArrayList<String> genres){
        mGenres=genres;
    }

    public int getRateCount() {
        return mRateCount;
    }

    public void setRateCount(int rateCount) {
        mRateCount = rateCount;
    }

    public String getTwoGenresString(){
        String genres = "";
        // Unlike getAllGenresString, an empty or null list yields an empty string here, not
        // "Unknown".
        if (mGenres == null || mGenres.size() == 0)
            return genres;
        // At most the first two genres are joined, so ["Drama", "Crime", "Thriller"] gives "Drama,
        // Crime".
        for (int i = 0; i < mGenres.size() && i<2; i++) {
            genres += mGenres.get(i);
            genres += ", ";
        }
        // This cuts the trailing ", " that the loop adds after the last item.
        return genres.substring(0, genres.length() - 2);
    }
    public String getAllGenresString(){
        if (mGenres == null || mGenres.size() == 0)
            return "Unknown";
        String genres = "";
        for (int i = 0; i < mGenres.size(); i++) {
            genres += mGenres.get(i);
            genres += ", ";
        }
        return genres.substring(0, genres.length() - 2);
    }

    public ArrayList<String> getLanguages() {
        return mLanguages;
    }

    public void setLanguages(ArrayList<String> languages) {
        mLanguages = languages;
    }

    public String getLanguagesString() {
        if (mLanguages == null || mLanguages.size() == 0)
            return "Unknown";
        String languages = "";
        for (int i = 0; i < mLanguages.size(); i++) {
            languages += mLanguages.get(i);
            languages += " | ";
        }
        // This removes the trailing " | " of three characters, so ["en", "fr"] gives "en | fr".
        return languages.substring(0, languages.length() - 3);
    }
    public String getMovieDetails(){
        String details="";
        // The raw field is read here, so only null, not an empty string, becomes "Unknown".
        if(mTitle!=null)
            details+="Title: "+mTitle+"\n\n";
        else
            details+="Title: Unknown\n\n";
        details+="Movie Length: ";
        // A runtime of 0 is shown as "Unknown" rather than "0:00".
        if(mRuntime!=0)
            details+=getMovieLength()+"\n\n";
        else
            details+="Unknown\n\n";
        // The link ends with the API id, not the local mId.
        details+="https://www.movietime.example/MovieDetails?key="+mApiId;
        return details;
    }
}
