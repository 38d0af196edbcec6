/*
 * Runs the app as a single JUnit test. It builds MainActivity through its whole start, then drives
 * the main looper while background requests finish. It reports to standard output what the user
 * would see, and writes a picture only when Robolectric renders with native graphics.
 */
package com.minezo.movietime;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.minezo.movietime.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;

import standin.StandIns;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start here: runs the server stand-ins, opens MainActivity under Robolectric, lets the
 * Home lists load, prints the texts on the screen and, where native graphics runs, saves a
 * picture of it as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        StandIns servers = new StandIns();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Java precedence reads this as (i < 250 && requests < 3) || i < 25. That means at least
        // 25 rounds of 20 ms, then more rounds until the TMDB server has seen 3 requests, up to
        // 250 rounds, about 5 seconds.
        for (int i = 0; i < 250 && servers.tmdb.requests().size() < 3 || i < 25; i++) {
            Thread.sleep(20);
            // idle runs the work posted to the main looper, which is where AsyncTask and Retrofit
            // results are handled.
            shadowOf(getMainLooper()).idle();
        }
        // A non-null entry means MainActivity asked for an activity for a result, and the class
        // name printed tells which one.
        if (shadowOf(activity).peekNextStartedActivityForResult() != null) {
            System.out.println("Sign-in asked for: "
                    + shadowOf(activity).peekNextStartedActivityForResult().intent.getComponent().getClassName());
        }
        View screen = activity.getWindow().getDecorView();
        System.out.println("The screen shows:");
        print(screen);
        if ("NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
            // The bitmap takes the decor view's laid-out width and height.
            Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(picture));
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Picture of the screen: target/screen.png");
        }
        servers.stop();
    }

    private static void print(View view) {
        // A view that is not visible is skipped together with all its children, so hidden parts of
        // the screen print nothing.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
