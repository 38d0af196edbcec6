package com.minezo.movietime;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.minezo.movietime.object.Constants;
import com.minezo.movietime.ui.MainActivity;
import com.minezo.movietime.ui.MovieDetailsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import standin.StandIns;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the server stand-ins for each test and waits for the app's background work.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected StandIns servers;

    @Before
    public void startServers() throws Exception {
        Constants.APP_LANG = "en";
        Constants.FIRST_ENTRANCE = true;
        servers = new StandIns();
    }

    @After
    public void stopServers() {
        servers.stop();
    }

    /** Runs the main looper, with short real waits for background threads, until done is true. */
    protected static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(getMainLooper()).idle();
            if (done.call()) return;
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** MainActivity as a returning, signed-in user sees it. */
    protected MainActivity startMain() {
        signIn();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    protected static void signIn() {
        RuntimeEnvironment.getApplication().getSharedPreferences("SETTINGS", 0).edit()
                .putString("user", "Test User").putString("profile_pic_uri", "http://127.0.0.1:9/me.jpg").commit();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Opens the first now-playing movie from Home, as a tap on its card does, and lets it load. */
    protected static MovieDetailsActivity openFirstNowPlaying(MainActivity main) throws Exception {
        waitFor(() -> itemCount(main, R.id.webSearchNowPlayingRV) > 0);
        row(main, R.id.webSearchNowPlayingRV, 0).findViewById(R.id.horizontalMoviesListRV).performClick();
        MovieDetailsActivity details = startNext(main, MovieDetailsActivity.class);
        waitFor(() -> shown(details, R.id.editMovieScrollView));
        return details;
    }

    protected static int itemCount(Activity activity, int recyclerId) {
        RecyclerView.Adapter adapter = ((RecyclerView) activity.findViewById(recyclerId)).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /** The row view at position of a list, after the list has laid it out. */
    protected static View row(Activity activity, int recyclerId, int position) {
        return row((RecyclerView) activity.findViewById(recyclerId), position);
    }

    protected static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Starts the activity that from asked for last, with its intent, and lets it load. */
    protected static <T extends Activity> T startNext(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands the result that child finished with back to the activity that started it. */
    protected static void returnResult(Activity child, Activity parent) {
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
        shadowOf(getMainLooper()).idle();
    }

    /** The text of the snackbar on the activity's screen, or null. */
    protected static String snackbar(Activity activity) {
        shadowOf(getMainLooper()).idle();
        TextView text = activity.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /** The text of a view in the row at position of a list, after the list has laid it out. */
    protected static String rowText(Activity activity, int recyclerId, int position, int textId) {
        return ((TextView) row(activity, recyclerId, position).findViewById(textId)).getText().toString();
    }
}
