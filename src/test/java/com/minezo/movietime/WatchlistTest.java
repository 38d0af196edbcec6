package com.minezo.movietime;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.view.View;
import android.widget.RatingBar;
import android.widget.Switch;

import com.minezo.movietime.db.DBHandler;
import com.minezo.movietime.object.Movie;
import com.minezo.movietime.ui.MainActivity;
import com.minezo.movietime.ui.MovieDetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WatchlistTest extends AppTestBase {

    /**
     * Builds a Movie whose other constructor arguments are fixed, so rows added in a test differ
     * only in API id and title.
     */
    private static Movie movie(int apiId, String title) {
        return new Movie(apiId, 100, 5, 6.5, 10, 0, title, "About " + title, "", "2020-01-02", "", "",
                "/p.jpg", "/b.jpg", "", "", false, true);
    }

    /** Clicks the action button of the snackbar on the activity's screen. */
    private static void snackbarAction(Activity activity) {
        // Idling first runs the posted work that shows the snackbar, so its action view exists
        // before it is looked up.
        shadowOf(getMainLooper()).idle();
        activity.getWindow().getDecorView().findViewById(R.id.snackbar_action).performClick();
    }

    /**
     * Tapping the row's bookmark adds movie 1001, and a second tap on the same view removes it.
     */
    @Test
    public void bookmarkAddsTheMovieWithItsDetailsAndASecondTapRemovesIt() throws Exception {
        MainActivity main = startMain();
        DBHandler db = new DBHandler(main);
        waitFor(() -> itemCount(main, R.id.webSearchNowPlayingRV) > 0);
        View bookmark = row(main, R.id.webSearchNowPlayingRV, 0).findViewById(R.id.horizontalMoviesListAddBtn);
        bookmark.performClick();
        // The row exists right after the click, before the details request answers; runtime,
        // budget, genres and languages arrive later, so the next line waits on the runtime before
        // the other fields are checked.
        assertTrue(db.hasSameApiId(1001));
        assertEquals("Movie added to your watchlist", snackbar(main));
        waitFor(() -> db.getMovie(1001).getRuntime() == 135);
        assertEquals(1234567, db.getMovie(1001).getBudget());
        assertEquals("Drama, Thriller", db.getGenresFullString(1001));
        assertEquals("English | French", db.getLanguagesString(1001));

        // The same view is reused: its second click sees the movie already listed and deletes it.
        bookmark.performClick();
        assertFalse(db.hasSameApiId(1001));
        assertEquals("Movie removed from your watchlist", snackbar(main));
    }

    /**
     * Checks the details screen's result codes and the home reload that follows a changed
     * watchlist.
     */
    @Test
    public void watchlistButtonOnDetailsReturns2224WhenChangedAndHomeReloads() throws Exception {
        MainActivity main = startMain();
        MovieDetailsActivity details = openFirstNowPlaying(main);
        details.findViewById(R.id.movie_details_status).performClick();
        assertEquals("In your watchlist", text(details, R.id.editMovieStatusTV));
        assertTrue(new DBHandler(main).hasSameApiId(1001));
        details.onBackPressed();
        // A visit that changed the watchlist ends with 2224; the later visit changes nothing and
        // ends with 2225.
        assertEquals(2224, shadowOf(details).getResultCode());
        // The request count taken before the result is handed back shows that home reloads: at
        // least three new TMDB requests must arrive.
        int requests = servers.tmdb.requests().size();
        returnResult(details, main);
        waitFor(() -> servers.tmdb.requests().size() >= requests + 3);

        // Reopening the same movie shows it is still listed, since nothing removed it.
        MovieDetailsActivity again = openFirstNowPlaying(main);
        assertEquals("In your watchlist", text(again, R.id.editMovieStatusTV));
        again.onBackPressed();
        assertEquals(2225, shadowOf(again).getResultCode());
    }

    /**
     * Rates a listed movie through the rating dialog, then removes the rating.
     */
    @Test
    public void ratingOnDetails() throws Exception {
        MainActivity main = startMain();
        DBHandler db = new DBHandler(main);
        MovieDetailsActivity details = openFirstNowPlaying(main);
        details.findViewById(R.id.movie_details_status).performClick();

        details.findViewById(R.id.editMovieMyRateTV).performClick();
        Dialog rate = ShadowDialog.getLatestDialog();
        // With no value on the bar and no stored rating, neither submit nor remove is enabled.
        assertFalse(rate.findViewById(R.id.dialog_rate_submit_btn).isEnabled());
        assertFalse(rate.findViewById(R.id.dialog_rate_remove_btn).isEnabled());
        ((RatingBar) rate.findViewById(R.id.dialog_rate_rating_bar)).setRating(7.5f);
        assertTrue(rate.findViewById(R.id.dialog_rate_submit_btn).isEnabled());
        rate.findViewById(R.id.dialog_rate_submit_btn).performClick();
        // A delta of 0 demands the exact stored value.
        assertEquals(7.5, db.getMovie(1001).getMyRate(), 0);
        assertEquals("7.5", text(details, R.id.editMovieMyRateTV));

        details.findViewById(R.id.editMovieMyRateTV).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        // Remove is enabled now because the movie has a stored rating.
        assertTrue(again.findViewById(R.id.dialog_rate_remove_btn).isEnabled());
        again.findViewById(R.id.dialog_rate_remove_btn).performClick();
        assertEquals(0, db.getMovie(1001).getMyRate(), 0);
        // Removing stores 0 and puts the label back to its prompt.
        assertEquals("Rate this", text(details, R.id.editMovieMyRateTV));
    }

    /**
     * Submitting a rating for a movie that is not listed opens a second dialog asking to add it
     * first.
     */
    @Test
    public void ratingAMovieNotListedAsksToAddItFirst() throws Exception {
        MainActivity main = startMain();
        MovieDetailsActivity details = openFirstNowPlaying(main);
        details.findViewById(R.id.editMovieMyRateTV).performClick();
        Dialog rate = ShadowDialog.getLatestDialog();
        ((RatingBar) rate.findViewById(R.id.dialog_rate_rating_bar)).setRating(6.5f);
        rate.findViewById(R.id.dialog_rate_submit_btn).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        add.findViewById(R.id.TextViewAdd).performClick();
        // Accepting the add dialog both lists the movie and stores a rating for it.
        assertEquals(6, new DBHandler(main).getMovie(1001).getMyRate(), 0);
        assertEquals("In your watchlist", text(details, R.id.editMovieStatusTV));
    }

    /**
     * Covers the favourites list: order, delayed refresh, opening a row, the options dialog,
     * delete with undo, and a refresh cut short by destroying the activity.
     */
    @Test
    public void favoritesListNewestFirstRefreshOpenAndOptions() throws Exception {
        signIn();
        // A controller built here, instead of startMain, keeps the activity's lifecycle in the
        // test's hands for the destroy at the end.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        DBHandler db = new DBHandler(main);
        db.addMovie(movie(11, "Older"));
        db.addMovie(movie(12, "Newer"));
        main.findViewById(R.id.favoriteIB).performClick();
        waitFor(() -> main.findViewById(R.id.myWatchListRV) != null && itemCount(main, R.id.myWatchListRV) == 2);
        // Newest first: id 12 was added after id 11, so "Newer" is row 0.
        assertEquals("Newer", rowText(main, R.id.myWatchListRV, 0, R.id.myWatchListTitleTV));

        db.addMovie(movie(13, "Newest"));
        SwipeRefreshLayout swipe = main.findViewById(R.id.fav_fragment_swipe_refresh);
        // The listener that a pull down calls.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        // Three seconds of main-looper time pass the refresh delay, so the row added after loading
        // (id 13) now shows, giving 3 rows.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(3, itemCount(main, R.id.myWatchListRV));

        row(main, R.id.myWatchListRV, 0).performClick();
        // Row 0 is now "Newest", so the started activity carries movieId 13.
        assertEquals(13, shadowOf(main).getNextStartedActivity().getIntExtra("movieId", 0));

        row(main, R.id.myWatchListRV, 0).findViewById(R.id.my_watchlist_option_menu_btn).performClick();
        Dialog options = ShadowDialog.getLatestDialog();
        ((Switch) options.findViewById(R.id.dialog_movie_set_seen_switch)).setChecked(true);
        // The switch writes the seen flag at once, with no save step.
        assertTrue(db.getMovie(13).isSeen());
        options.findViewById(R.id.relativeLayoutRate).performClick();
        Dialog rate = ShadowDialog.getLatestDialog();
        ((RatingBar) rate.findViewById(R.id.dialog_rate_rating_bar)).setRating(4f);
        rate.findViewById(R.id.dialog_rate_submit_btn).performClick();
        assertEquals(4, db.getMovie(13).getMyRate(), 0);

        // With order 13, 12, 11, row 1 is "Newer" (id 12), the movie deleted next.
        row(main, R.id.myWatchListRV, 1).findViewById(R.id.my_watchlist_option_menu_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.relativeLayoutDelete).performClick();
        assertFalse(db.hasSameApiId(12));
        // The list drops from 3 to 2 rows right away, and the undo below brings it back to 3.
        assertEquals(2, itemCount(main, R.id.myWatchListRV));
        assertEquals("Newer was deleted", snackbar(main));
        snackbarAction(main);
        assertTrue(db.hasSameApiId(12));
        assertEquals(3, itemCount(main, R.id.myWatchListRV));

        // A pull, then the screen is gone before the two seconds end: no reload runs without it.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        // Nothing is asserted after this; the test fails only if running the delayed work after
        // destroy throws.
        controller.pause().stop().destroy();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /**
     * Clears the whole watchlist from the settings screen and restores it with the snackbar
     * action.
     */
    @Test
    public void clearWatchlistDeletesEveryRowAndUndoAddsThemBack() throws Exception {
        MainActivity main = startMain();
        DBHandler db = new DBHandler(main);
        db.addMovie(movie(11, "One"));
        db.addMovie(movie(12, "Two"));
        // The navigation callback is called directly with the settings item, as a drawer tap
        // would.
        main.onNavigationItemSelected(((android.support.design.widget.NavigationView) main.findViewById(R.id.nav_view))
                .getMenu().findItem(R.id.nav_settings));
        // Idling commits the fragment transaction, so the "SETTING" fragment can be found.
        shadowOf(getMainLooper()).idle();
        PreferenceFragmentCompat settings = (PreferenceFragmentCompat) main.getSupportFragmentManager().findFragmentByTag("SETTING");
        settings.findPreference("clear_key").performClick();
        // The preference click only opens a confirmation dialog; this click deletes.
        ShadowDialog.getLatestDialog().findViewById(R.id.clearTV).performClick();
        assertEquals(0, db.getAllMovies().size());
        assertEquals("Your watchlist has been deleted", snackbar(main));
        snackbarAction(main);
        assertEquals(2, db.getAllMovies().size());
    }

    /**
     * Exercises DBHandler directly: duplicates, searches, genre and language strings, update and
     * delete.
     */
    @Test
    public void dbHandlerKeepsOneRowPerMovie() throws Exception {
        // A plain AppCompatActivity is enough: DBHandler needs only an activity, and its duplicate
        // snackbar is shown on it.
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        DBHandler db = new DBHandler(activity);
        // Gives 1 on an empty table and 3 once two rows are stored; the rejected duplicate does
        // not raise it.
        assertEquals(1, db.getMaxIdToAdd());
        Movie alien = movie(7, "Alien Nights");
        alien.setGenres(new ArrayList<>(Arrays.asList("Horror", "Science Fiction", "Thriller")));
        alien.setLanguages(new ArrayList<>(Arrays.asList("English")));
        db.addMovie(alien);
        db.addMovie(movie(8, "Beta"));
        // A second movie with API id 7 is refused with a snackbar, so the count stays at 2.
        db.addMovie(movie(7, "Alien Nights again"));
        assertEquals("This movie is already in your watchlist", snackbar(activity));
        assertEquals(2, db.getAllMovies().size());
        assertEquals(3, db.getMaxIdToAdd());

        // Lowercase "ali" finds "Alien Nights" while "Ali" finds nothing, so the match depends on
        // the case of the query text.
        assertEquals(1, db.getAllMoviesSearch("ali").size());
        assertEquals(0, db.getAllMoviesSearch("Ali").size());
        // The short string keeps the first two of the three genres; the full string keeps all of
        // them.
        assertEquals("Horror, Science Fiction", db.getGenresShortString(7));
        assertEquals("Horror, Science Fiction, Thriller", db.getGenresFullString(7));
        assertEquals("English", db.getLanguagesString(7));
        assertTrue(db.isFromWeb(7));

        ContentValues seen = new ContentValues();
        seen.put("seen", 1);
        // ContentValues keys are column names; a seen value of 1 reads back as isSeen true.
        db.updateMovie(8, seen);
        assertTrue(db.getMovie(8).isSeen());
        db.deleteMovie(8);
        assertFalse(db.hasSameApiId(8));
        // Asking for a deleted id yields a Movie with API id 0, not null.
        assertEquals(0, db.getMovie(8).getApiId());
        db.deleteAllWatchList();
        assertEquals(0, db.getAllMovies().size());
    }
}
