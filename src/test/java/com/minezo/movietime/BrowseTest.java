/*
 * Drives the browsing paths through real activities under Robolectric: Home, the search page, the
 * genre rows, movie details, the cast page and the full overview text. The TMDB and app servers
 * that AppTestBase starts before each test answer the requests. Most tests either start
 * MainActivity as a signed-in user and follow taps with startNext and returnResult, or build
 * MovieDetailsActivity straight from an intent that carries a movieId. Failures are forced by
 * pointing Constants.TMDB_URL elsewhere, stopping a server, or changing how AsyncTask runs.
 * Expected titles, counts and ids are the ones the TMDB server's data yields.
 */
package com.minezo.movietime;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.android.youtube.player.YouTubePlayerView;
import com.minezo.movietime.object.Constants;
import com.minezo.movietime.ui.MainActivity;
import com.minezo.movietime.ui.MovieDetailsActivity;
import com.minezo.movietime.ui.PlayerActivity;
import com.minezo.movietime.ui.TextOpenActivity;
import com.viewpagerindicator.CirclePageIndicator;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import standin.TmdbServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BrowseTest extends AppTestBase {

    /** Harbor Lights, opened from Home, with its similar movies and its trailer loaded. */
    private MovieDetailsActivity openHarborLights(MainActivity main) throws Exception {
        // The details page shows before its similar movies and trailer arrive, so both are awaited
        // separately before the page is handed back.
        MovieDetailsActivity details = openFirstNowPlaying(main);
        waitFor(() -> itemCount(details, R.id.movie_details_similar_movies_rv) > 0
                && shown(details, R.id.movie_details_youtube_player));
        return details;
    }

    private MovieDetailsActivity openDetails(int movieId) throws Exception {
        // Built directly rather than from Home, so no MainActivity takes part.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MovieDetailsActivity.class)
                .putExtra("movieId", movieId);
        MovieDetailsActivity details = Robolectric.buildActivity(MovieDetailsActivity.class, intent).setup().get();
        // Waiting for finishing as well lets the tests of error results return, instead of timing
        // out on a page that never shows.
        waitFor(() -> details.isFinishing() || shown(details, R.id.editMovieScrollView));
        return details;
    }

    @Test
    public void aFailedRequestShowsNoInternetOnHome() throws Exception {
        // With TMDB requests aimed at the app server's URL, Home's loads fail, and the toast
        // reports it.
        Constants.TMDB_URL = servers.app.url();
        startMain();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No Internet", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void textSearchListsMatchesOrSaysNoResults() throws Exception {
        MainActivity main = startMain();
        main.findViewById(R.id.searchIB).performClick();
        waitFor(() -> main.findViewById(R.id.search_fragment_rl) != null);
        ((Toolbar) main.findViewById(R.id.mainActivityToolbar)).getMenu().performIdentifierAction(R.id.action_search, 0);
        // The search view's first child is cast to the text box; each setText on it below starts a
        // search.
        EditText box = (EditText) ((ViewGroup) main.findViewById(R.id.search_view)).getChildAt(0);

        // Matching ignores case, so "STAR runner" finds "Star Runner", and the year is shown in
        // brackets.
        box.setText("STAR runner");
        waitFor(() -> itemCount(main, R.id.search_fragment_web_search_rv) == 1);
        assertEquals("Star Runner", rowText(main, R.id.search_fragment_web_search_rv, 0, R.id.webSearchMoviesListTitleTV));
        assertEquals("(2024)", rowText(main, R.id.search_fragment_web_search_rv, 0, R.id.webSearchMoviesListYearTV));
        row(main, R.id.search_fragment_web_search_rv, 0).performClick();
        // A tap on the row starts details with the movie's id in the "movieId" extra.
        assertEquals(1002, shadowOf(main).getNextStartedActivity().getIntExtra("movieId", 0));

        box.setText("zzz");
        waitFor(() -> shown(main, R.id.search_fragment_no_results_tv));
        assertTrue(!shown(main, R.id.search_fragment_web_search_rv));

        // Clearing the box still sends a request with an empty query. The test waits for that
        // request, then idles once more so its answer can hide both the list and the message.
        box.setText("");
        waitFor(() -> servers.tmdb.requests().get(servers.tmdb.requests().size() - 1).endsWith("query="));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(!shown(main, R.id.search_fragment_web_search_rv) && !shown(main, R.id.search_fragment_no_results_tv));

        // An ampersand is part of the text, not the end of the query.
        box.setText("& thunder");
        waitFor(() -> itemCount(main, R.id.search_fragment_web_search_rv) == 1 && shown(main, R.id.search_fragment_web_search_rv));
        assertEquals("Honey & Thunder", rowText(main, R.id.search_fragment_web_search_rv, 0, R.id.webSearchMoviesListTitleTV));

        // A request that cannot connect is no "no results".
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The executor override above runs each AsyncTask inline, so by the idle below the search
        // against the stopped server has already finished.
        servers.tmdb.stop();
        box.setText("harbor");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(!shown(main, R.id.search_fragment_no_results_tv));
    }

    @Test
    public void chosenGenresGetARowEach() throws Exception {
        // Genre choices live in the default preferences as "<name>_key" booleans; choosing two
        // fills rows 1 and 2.
        android.support.v7.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("Action_key", true).putBoolean("Drama_key", true).commit();
        MainActivity main = startMain();
        main.findViewById(R.id.searchIB).performClick();
        waitFor(() -> main.findViewById(R.id.search_fragment_genre_rv2) != null
                && itemCount(main, R.id.search_fragment_genre_rv1) > 0 && itemCount(main, R.id.search_fragment_genre_rv2) > 0);
        assertEquals("Action", text(main, R.id.search_fragment_genre_tv1));
        assertEquals("Drama", text(main, R.id.search_fragment_genre_tv2));
        // The 8 counts both rows' items together, whatever their split between the rows.
        assertEquals(8, itemCount(main, R.id.search_fragment_genre_rv1) + itemCount(main, R.id.search_fragment_genre_rv2));
        // The third row and the no-genres message stay hidden when exactly two genres are chosen.
        assertTrue(!shown(main, R.id.search_fragment_genre_ll3) && !shown(main, R.id.search_fragment_no_genres_tv));
    }

    @Test
    public void withNoGenreTheMessageOpensTheGenresPage() throws Exception {
        MainActivity main = startMain();
        main.findViewById(R.id.searchIB).performClick();
        // With no genre key set, the search page shows the message in place of the rows, and
        // tapping it brings in the fragment tagged "GENRES".
        waitFor(() -> main.findViewById(R.id.search_fragment_no_genres_tv) != null);
        assertTrue(shown(main, R.id.search_fragment_no_genres_tv));
        main.findViewById(R.id.search_fragment_no_genres_tv).performClick();
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("GENRES") != null);
        assertEquals("Genres", text(main, R.id.main_activity_title));
    }

    @Test
    public void detailsShowTheMovieWithCreditsAndTrailer() throws Exception {
        // Each value is checked as the page formats it, for example genres joined with ", ",
        // languages with " | ", and the budget with separators and a trailing "$".
        MovieDetailsActivity details = openHarborLights(startMain());
        assertEquals("Harbor Lights", text(details, R.id.editMovieTitleNameTV));
        assertEquals("(2024)", text(details, R.id.editMovieYearTV));
        assertEquals("Released", text(details, R.id.movie_details_status_tv));
        assertEquals("2:15", text(details, R.id.editMovieRuntimeTV));
        assertEquals("Drama, Thriller", text(details, R.id.editMovieFullGenersTV));
        assertEquals("7.4", text(details, R.id.editMovieRateTV));
        assertEquals("321", text(details, R.id.editMovieRateCountTV));
        assertEquals("Follow the light.", text(details, R.id.editMovieTagLineTV));
        assertEquals("15/03/2024", text(details, R.id.editMovieRelaseDateTV));
        assertEquals("United States of America", text(details, R.id.editMovieProductionCountryTV));
        assertEquals("English | French", text(details, R.id.editMovieLangTV));
        assertEquals("1,234,567$", text(details, R.id.editMovieBudgetTV));
        assertEquals("Nico Adair", text(details, R.id.editMovieDirectorNameTV));
        assertEquals("Ava Stone", rowText(details, R.id.editMovieCastRV, 0, R.id.castListRealName));
        assertEquals(6, itemCount(details, R.id.movie_details_similar_movies_rv));
        // The first "Trailer" is cued, not the teaser before it.
        YouTubePlayerView.Player player = ((YouTubePlayerView) details.findViewById(R.id.movie_details_youtube_player)).getPlayer();
        assertEquals("hl_trailer1", player.getCuedVideoId());
        // On this player view, play() enters fullscreen, and leaving fullscreen is expected to
        // stop playback.
        player.play();
        assertTrue(player.isFullscreen());
        player.setFullscreen(false);
        assertTrue(!player.isPlaying());
    }

    @Test
    public void aTrailerStepThatFailsBeforeTheDetailsStillShowsThePage() throws Exception {
        // Movie 1001's first video without its type, which the trailer step cannot read.
        JsonObject data = new JsonParser().parse(new String(Files.readAllBytes(Paths.get("stubs", "tmdb-data.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        data.getAsJsonArray("movies").get(0).getAsJsonObject().getAsJsonArray("videos").get(0).getAsJsonObject().remove("type");
        // The edited data goes to a temp file served by its own TmdbServer, so the shared server's
        // data stays unchanged.
        Path file = Files.createTempFile("tmdb", ".json");
        Files.write(file, data.toString().getBytes(StandardCharsets.UTF_8));
        TmdbServer tmdb = new TmdbServer(file);
        Constants.TMDB_URL = tmdb.url();
        // The details load waits until the failed trailer step has been counted.
        List<Runnable> held = new ArrayList<>();
        // From here on, every AsyncTask is queued in held instead of running, and held.get(0) is
        // then run as the details load.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MovieDetailsActivity.class)
                .putExtra("movieId", 1001);
        MovieDetailsActivity details = Robolectric.buildActivity(MovieDetailsActivity.class, intent).setup().get();
        waitFor(() -> details.getString(R.string.no_trailer).equals(snackbar(details)));
        // The held task runs only after the no_trailer snackbar has appeared, so the page must
        // still show after the trailer step has failed first.
        held.get(0).run();
        waitFor(() -> shown(details, R.id.editMovieScrollView));
        assertEquals("Harbor Lights", text(details, R.id.editMovieTitleNameTV));
        tmdb.stop();
    }

    @Test
    public void unknownValuesAndTrailersWithoutTheTrailerType() throws Exception {
        // Movie 1010 lacks several fields, each shown as "Unknown", and has no video typed
        // "Trailer", so its teaser is cued instead.
        MovieDetailsActivity details = openDetails(1010);
        waitFor(() -> shown(details, R.id.movie_details_youtube_player));
        assertEquals("Unknown", text(details, R.id.movie_details_status_tv));
        assertEquals("Unknown", text(details, R.id.editMovieOverViewTV));
        assertEquals("Unknown", text(details, R.id.editMovieProductionCountryTV));
        assertEquals("Unknown", text(details, R.id.editMovieBudgetTV));
        assertEquals("up_teaser", ((YouTubePlayerView) details.findViewById(R.id.movie_details_youtube_player))
                .getPlayer().getCuedVideoId());
    }

    @Test
    public void aMovieWithoutVideosHidesThePlayer() throws Exception {
        MovieDetailsActivity details = openDetails(1004);
        // The wait is for the videos request to be sent; one more idle lets its answer hide the
        // player.
        waitFor(() -> servers.tmdb.requests().toString().contains("1004/videos"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(!shown(details, R.id.movie_details_youtube_player));
        assertTrue(shown(details, R.id.editMovieScrollView));

        // In landscape, back with no player stays on the screen.
        RuntimeEnvironment.setQualifiers("+land");
        MovieDetailsActivity landscape = Robolectric.buildActivity(MovieDetailsActivity.class, details.getIntent()).setup().get();
        landscape.onBackPressed();
        assertTrue(!landscape.isFinishing());
    }

    @Test
    public void anUnknownMovieReturns1234AndMainSaysNoInternet() throws Exception {
        MainActivity main = startMain();
        Intent intent = new Intent(main, MovieDetailsActivity.class).putExtra("movieId", 9999);
        // Started for a result from main, so that returnResult can deliver the child's code to
        // main's onActivityResult.
        main.startActivityForResult(intent, 116);
        MovieDetailsActivity details = startNext(main, MovieDetailsActivity.class);
        waitFor(details::isFinishing);
        // An id the server does not know ends the page with 1234, which main turns into the "No
        // Internet connection" snackbar.
        assertEquals(1234, shadowOf(details).getResultCode());
        returnResult(details, main);
        assertEquals("No Internet connection", snackbar(main));
    }

    @Test
    public void aDetailsBodyThatDoesNotParseReturns2227() throws Exception {
        // The app server answers this path with 200 and a plain number, which is no movie.
        Constants.TMDB_URL = servers.app.url() + "add_buy_tickets_click/";
        // openDetails returns here because it also waits for the page to finish. No movie was
        // parsed, so the page stays hidden.
        MovieDetailsActivity details = openDetails(1001);
        assertTrue(details.isFinishing());
        assertEquals(2227, shadowOf(details).getResultCode());
        assertTrue(!shown(details, R.id.editMovieScrollView));
    }

    @Test
    public void shareAndTheDeepLinkItCarries() throws Exception {
        MovieDetailsActivity details = openDetails(1001);
        details.findViewById(R.id.movie_details_share_btn).performClick();
        Intent chooser = shadowOf(details).getNextStartedActivity();
        // The chooser wraps the send intent in EXTRA_INTENT, and its text holds the title, the
        // length and the deep link, separated by blank lines.
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertEquals("Title: Harbor Lights\n\nMovie Length: 2:15\n\n"
                + "https://www.movietime.example/MovieDetails?key=1001", text);

        // The link is cut from the text at "https" and resolved through the manifest, which must
        // route it to MovieDetailsActivity.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(text.substring(text.indexOf("https"))));
        assertEquals(MovieDetailsActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(link, 0).activityInfo.name);
        MovieDetailsActivity linked = Robolectric.buildActivity(MovieDetailsActivity.class, link).setup().get();
        waitFor(() -> shown(linked, R.id.editMovieScrollView));
        assertEquals("Harbor Lights", text(linked, R.id.editMovieTitleNameTV));
        // A page opened from a link has no Home below it, so back starts MainActivity.
        linked.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(linked).getNextStartedActivity().getComponent().getClassName());

        // A link without a numeric key finds no movie.
        MovieDetailsActivity broken = Robolectric.buildActivity(MovieDetailsActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.movietime.example/MovieDetails?key=abc"))).setup().get();
        // A key that is not a number ends with the same 1234 result as an unknown id.
        waitFor(broken::isFinishing);
        assertEquals(1234, shadowOf(broken).getResultCode());
    }

    @Test
    public void overviewOpensTheFullText() throws Exception {
        MovieDetailsActivity details = openDetails(1001);
        // Tapping the overview opens TextOpenActivity with "Overview" as title and the full
        // overview as text.
        details.findViewById(R.id.editMovieOverViewTV).performClick();
        TextOpenActivity full = startNext(details, TextOpenActivity.class);
        assertEquals("Overview", text(full, R.id.text_open_title_tv));
        assertEquals("A lighthouse keeper finds a signal that nobody else can hear.", text(full, R.id.text_open_text_tv));
    }

    @Test
    public void castCardOpensThePlayerWithImages() throws Exception {
        MovieDetailsActivity details = openDetails(1001);
        // The first cast card carries the person's id, which the player page uses in its
        // person/501/images request.
        row(details, R.id.editMovieCastRV, 0).performClick();
        PlayerActivity player = startNext(details, PlayerActivity.class);
        assertEquals("Ava Stone", text(player, R.id.player_name_tv));
        waitFor(() -> itemCount(player, R.id.player_images_rv) > 0);
        // The same two paths fill both the thumbnail strip and the full-image list.
        assertEquals(2, itemCount(player, R.id.player_images_rv));
        assertEquals(2, itemCount(player, R.id.player_full_images_rv));
        assertTrue(servers.tmdb.requests().toString().contains("person/501/images"));

        // Tapping thumbnail 1 opens a dialog whose pager starts on that same index and holds both
        // images.
        row(player, R.id.player_images_rv, 1).performClick();
        Dialog pager = ShadowDialog.getLatestDialog();
        assertEquals(1, ((ViewPager) pager.findViewById(R.id.pager)).getCurrentItem());
        assertEquals(2, ((ViewPager) pager.findViewById(R.id.pager)).getAdapter().getCount());
        assertNotNull((CirclePageIndicator) pager.findViewById(R.id.indicator));
        pager.findViewById(R.id.dialog_image_close_btn).performClick();
        assertTrue(!pager.isShowing());
    }

    @Test
    public void buyTicketsGoesBackToTheTicketsTab() throws Exception {
        MainActivity main = startMain();
        MovieDetailsActivity details = openHarborLights(main);
        // Buy tickets ends details with 2229. Handed back to main, that code switches to the
        // Tickets tab and removes Home's view.
        details.findViewById(R.id.movie_details_buy_tickets_btn).performClick();
        assertEquals(2229, shadowOf(details).getResultCode());
        returnResult(details, main);
        assertNotNull(main.findViewById(R.id.tickets_ll));
        assertEquals("Tickets", text(main, R.id.main_activity_title));
        assertNull(main.findViewById(R.id.home_fragment_sv));
    }
}
