/*
 * Checks the required fields and builds a User from all seven inputs. It saves the display name
 * and picture URL to SETTINGS and starts PostUserTask with this activity as its listener. It then
 * closes with result 1111 without waiting for the post. When the task reports a failure,
 * OnTaskPostUserFailed shows a toast.
 */
package com.minezo.movietime.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.minezo.movietime.R;
import com.minezo.movietime.net.PostUserTask;
import com.minezo.movietime.object.Constants;
import com.minezo.movietime.object.Methods;
import com.minezo.movietime.object.User;

/**
 * Sign-in form. It stores the user's display name and picture in SETTINGS, posts the user to the
 * app's server and returns 1111; back returns 1112.
 */
public class LoginActivity extends AppCompatActivity implements PostUserTask.OnTaskPostUserListener {

    private EditText mFirstNameET, mLastNameET, mEmailET, mPhotoET, mBirthdayET, mGenderET, mAgeET;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Methods.setLang(this, Constants.APP_LANG);
        setContentView(R.layout.activity_login);

        mFirstNameET = findViewById(R.id.login_first_name_et);
        mLastNameET = findViewById(R.id.login_last_name_et);
        mEmailET = findViewById(R.id.login_email_et);
        mPhotoET = findViewById(R.id.login_photo_url_et);
        mBirthdayET = findViewById(R.id.login_birthday_et);
        mGenderET = findViewById(R.id.login_gender_et);
        mAgeET = findViewById(R.id.login_age_et);

        findViewById(R.id.login_sign_in_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });
    }

    private void signIn() {
        // The picture is required too: MainActivity hands it to Picasso, which refuses an empty
        // path.
        for (EditText required : new EditText[]{mFirstNameET, mLastNameET, mEmailET, mPhotoET}) {
            if (required.getText().toString().matches("")) {
                required.setError(getString(R.string.error_field_required));
                return;
            }
        }
        // An empty age becomes 0. Birthday and gender may be left empty and are passed on as they
        // are.
        String age = mAgeET.getText().toString();
        // Concatenating the two Editables uses their text, so "Ava" and "Stone" give the display
        // name "Ava Stone".
        User user = new User(mFirstNameET.getText().toString(), mLastNameET.getText().toString(),
                mFirstNameET.getText() + " " + mLastNameET.getText(), mEmailET.getText().toString(),
                mPhotoET.getText().toString(), mBirthdayET.getText().toString(),
                mGenderET.getText().toString(), age.matches("") ? 0 : Integer.parseInt(age));

        // apply writes to disk in the background but updates the in-memory preferences at once, so
        // whatever reads "user" after this result sees the new value.
        getSharedPreferences("SETTINGS", Context.MODE_PRIVATE).edit()
                .putString("user", user.getDisplayName())
                .putString("profile_pic_uri", user.getPhotoURL())
                .apply();
        new PostUserTask(this, user).execute(Constants.APP_SERVER_URL + "add_user");
        setResult(1111);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back skips the default handling, so the caller gets 1112 instead of RESULT_CANCELED.
        setResult(1112);
        finish();
    }

    @Override
    public void OnTaskPostUserFailed() {
        Toast.makeText(getApplicationContext(), R.string.sign_in_failed, Toast.LENGTH_LONG).show();
    }
}
