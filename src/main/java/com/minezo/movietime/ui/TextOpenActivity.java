/*
 * Sets the app language, inflates the layout and fills a title TextView and a body TextView from
 * the two string extras of the launching intent.
 */
package com.minezo.movietime.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.minezo.movietime.R;
import com.minezo.movietime.object.Constants;
import com.minezo.movietime.object.Methods;

/**
 * Shows a full text, such as a movie's overview, under its title.
 */
public class TextOpenActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Methods.setLang(this, Constants.APP_LANG);
        setContentView(R.layout.activity_text_open);

        TextView titleTV = findViewById(R.id.text_open_title_tv);
        TextView textTV = findViewById(R.id.text_open_text_tv);
        // A missing extra reads as null, which a TextView shows as empty text.
        titleTV.setText(getIntent().getStringExtra("textOpenActivityTitle"));
        textTV.setText(getIntent().getStringExtra("textOpenActivityText"));
    }
}
