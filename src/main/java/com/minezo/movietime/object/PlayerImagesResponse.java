package com.minezo.movietime.object;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A person's images: each profile holds the image path that is appended to the image url.
 */
public class PlayerImagesResponse {

    @SerializedName("profiles")
    private ArrayList<Profile> mProfiles;

    public ArrayList<String> getFilePaths() {
        ArrayList<String> paths = new ArrayList<>();
        if (mProfiles != null) {
            for (Profile profile : mProfiles) {
                paths.add(profile.mFilePath);
            }
        }
        return paths;
    }

    private static class Profile {
        @SerializedName("file_path")
        private String mFilePath;
    }
}
