/*
 * Holds one user's profile fields, which the constructor fills once and which are read back only
 * through the getters.
 */
package com.minezo.movietime.object;

/**
 * The signed-in user, as PostUserTask posts it to the app's server.
 */
public class User {

    private String mFirstName;
    private String mLastName;
    private String mDisplayName;
    private String mEmail;
    private String mPhotoURL;
    private String mBirthday;
    private String mGender;
    /**
     * Age is a plain int, so it cannot be absent; LoginActivity passes 0 when the age field is
     * empty.
     */
    private int mAge;

    public User(String firstName, String lastName, String displayName, String email, String photoURL,
                String birthday, String gender, int age) {
        mFirstName = firstName;
        mLastName = lastName;
        mDisplayName = displayName;
        mEmail = email;
        mPhotoURL = photoURL;
        mBirthday = birthday;
        mGender = gender;
        mAge = age;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public String getLastName() {
        return mLastName;
    }

    /**
     * The display name is kept as given and is not built from the first and last name here;
     * LoginActivity joins them with one space.
     */
    public String getDisplayName() {
        return mDisplayName;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getPhotoURL() {
        return mPhotoURL;
    }

    public String getBirthday() {
        return mBirthday;
    }

    public String getGender() {
        return mGender;
    }

    public int getAge() {
        return mAge;
    }
}
