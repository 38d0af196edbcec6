/*
 * Exercises MainActivity's drawer pages and back-key handling under Robolectric. Language tests
 * set the device locale or a stored choice before startMain, then read the resulting language_key,
 * Constants.APP_LANG and the activity locale, and check that requests to the movie-data test
 * server carry the language. Other tests pick drawer entries through drawer, which calls the
 * selection listener directly and idles the main looper so the new page is attached, then find
 * preference pages by fragment tag and check the genre limit, the contact form, about, help,
 * sharing, rating and the back sequence.
 */
package com.minezo.movietime;

import android.content.Intent;
import android.content.SharedPreferences;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.minezo.movietime.examplerecyclerview.RecyclerViewActivity;
import com.minezo.movietime.object.Constants;
import com.minezo.movietime.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NavigationTest extends AppTestBase {

    /**
     * Default preferences hold the language and genre keys written by the preference pages, apart
     * from the SETTINGS file.
     */
    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Chooses a drawer entry, as a tap on it does, and lets the page open. */
    private static void drawer(MainActivity main, int itemId) {
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(itemId));
        // Idling runs the pending fragment change, so the new page can be found right after.
        shadowOf(getMainLooper()).idle();
    }

    /**
     * The tags used are SETTING and GENRES; the cast holds only for preference pages.
     */
    private static PreferenceFragmentCompat page(MainActivity main, String tag) {
        return (PreferenceFragmentCompat) main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void firstLaunchTakesTheLanguageFromTheLocale() {
        RuntimeEnvironment.setQualifiers("iw-rIL");
        startMain();
        // Hebrew on an Israeli locale maps to list value 1 and language code he, even though the
        // qualifier uses the older iw code.
        assertEquals("1", prefs().getString("language_key", null));
        assertEquals("he", Constants.APP_LANG);
    }

    @Test
    public void firstLaunchWithAnUnlistedLocaleUsesEnglish() {
        RuntimeEnvironment.setQualifiers("ja-rJP");
        MainActivity main = startMain();
        // A locale with no entry in the list falls back to value 0, English, and the activity's
        // own locale is switched as well.
        assertEquals("0", prefs().getString("language_key", null));
        assertEquals("en", Constants.APP_LANG);
        assertEquals("en", main.getResources().getConfiguration().locale.getLanguage());
    }

    @Test
    public void laterLaunchesReadTheStoredChoice() throws Exception {
        // Setting no_lang to false marks a later launch, so the stored language_key 3 is used
        // rather than the locale, giving zh.
        RuntimeEnvironment.getApplication().getSharedPreferences("SETTINGS", 0).edit().putBoolean("no_lang", false).commit();
        prefs().edit().putString("language_key", "3").commit();
        MainActivity main = startMain();
        assertEquals("zh", Constants.APP_LANG);
        assertEquals("zh", main.getResources().getConfiguration().locale.getLanguage());
        // Polling for three requests ensures the first one has been sent before it is checked for
        // language=zh.
        waitFor(() -> servers.tmdb.requests().size() >= 3);
        assertTrue(servers.tmdb.requests().get(0).contains("language=zh"));
    }

    @Test
    public void choosingALanguageRestartsMainAndTheRequestsCarryIt() throws Exception {
        MainActivity main = startMain();
        drawer(main, R.id.nav_settings);
        ListPreference language = (ListPreference) page(main, "SETTING").findPreference("language_key");
        // What the language list does with a choice.
        if (language.callChangeListener("4")) language.setValue("4");
        // Accepting a language finishes MainActivity so it can be started again with the new
        // locale.
        assertTrue(main.isFinishing());
        // Counting requests first means only the restarted activity's requests are checked below.
        int before = servers.tmdb.requests().size();
        MainActivity restarted = startNext(main, MainActivity.class);
        assertEquals("de", Constants.APP_LANG);
        waitFor(() -> servers.tmdb.requests().size() >= before + 3);
        assertTrue(servers.tmdb.requests().get(before).contains("language=de"));
        assertNotNull(restarted.findViewById(R.id.home_fragment_sv));
    }

    @Test
    public void genresPageAllowsAtMostFive() {
        MainActivity main = startMain();
        drawer(main, R.id.nav_genres);
        PreferenceFragmentCompat genres = page(main, "GENRES");
        String[] keys = {"Action_key", "Comedy_key", "Drama_key", "Horror_key", "ScienceFiction_key",
                "Family_key", "Adventure_key", "Animation_key", "Romance_key", "Thriller_key"};
        // Checking the first five genres reaches the limit of five.
        for (int i = 0; i < 5; i++) genres.findPreference(keys[i]).performClick();
        assertTrue(prefs().getBoolean("Horror_key", false) && prefs().getBoolean("ScienceFiction_key", false));
        // With five checked, every unchecked genre is disabled, while checked ones stay enabled so
        // they can be cleared.
        for (int i = 5; i < 10; i++) assertFalse(genres.findPreference(keys[i]).isEnabled());
        assertTrue(genres.findPreference(keys[0]).isEnabled());

        // Unchecking Drama leaves four, below the limit, so the other five genres are enabled
        // again.
        genres.findPreference(keys[2]).performClick();
        assertFalse(prefs().getBoolean("Drama_key", true));
        for (int i = 5; i < 10; i++) assertTrue(genres.findPreference(keys[i]).isEnabled());
    }

    @Test
    public void contactFormMarksEmptyFieldsThenSendsAnEmail() {
        MainActivity main = startMain();
        drawer(main, R.id.nav_contact_us);
        EditText type = main.findViewById(R.id.editTextType);
        EditText details = main.findViewById(R.id.editTextDetails);
        // Fields are checked in order: with both empty only the type is marked, then the details
        // once the type is filled.
        main.findViewById(R.id.buttonSend).performClick();
        assertEquals("This field is required", type.getError().toString());
        type.setText("Idea");
        main.findViewById(R.id.buttonSend).performClick();
        assertEquals("This field is required", details.getError().toString());
        details.setText("More genres please");
        main.findViewById(R.id.buttonSend).performClick();
        // Once both fields have text, the form starts a send intent carrying the type as subject
        // and the details as body.
        Intent email = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("Idea", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("More genres please", email.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aboutAndHelpPagesAndTheExampleList() {
        MainActivity main = startMain();
        drawer(main, R.id.nav_about);
        assertEquals("About", ((TextView) main.findViewById(R.id.main_activity_title)).getText().toString());
        // The About page hides the bottom navigation bar.
        assertEquals(View.GONE, main.findViewById(R.id.nav_bar_ll).getVisibility());

        drawer(main, R.id.nav_help);
        RecyclerView help = main.findViewById(R.id.recycler_view_questions_and_answers);
        // The help list has twenty rows, each labelled with its own index, so row 19 reads 19.
        assertEquals(20, help.getAdapter().getItemCount());
        assertEquals(1, help.getItemDecorationCount());
        View row = row(help, 19);
        assertEquals("19", ((TextView) row.findViewById(R.id.textView)).getText().toString());
        // Each tap on a row's label toggles its answer between shown and hidden.
        row.findViewById(R.id.textView).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.expandableLayout).getVisibility());
        row.findViewById(R.id.textView).performClick();
        assertEquals(View.GONE, row.findViewById(R.id.expandableLayout).getVisibility());

        // The example list screen is started by itself, not from the drawer.
        RecyclerViewActivity example = Robolectric.buildActivity(RecyclerViewActivity.class).setup().get();
        assertEquals("RecyclerViewActivity", example.getSupportActionBar().getTitle());
        assertEquals(20, itemCount(example, R.id.recyclerView));
    }

    @Test
    public void inviteFriendsAndRate() {
        MainActivity main = startMain();
        drawer(main, R.id.nav_invite_friends);
        // Invite opens a chooser wrapping a share intent whose text ends with the store link for
        // this package.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.minezo.movietime"));
        drawer(main, R.id.nav_rate_vit);
        // Rate opens the store page for the same package with a view intent.
        Intent rate = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.minezo.movietime", rate.getDataString());
    }

    @Test
    public void backClosesSearchThenDrawerThenGoesHomeThenFinishes() {
        MainActivity main = startMain();
        // The search button switches to the search page, which stays shown after the drawer
        // closes.
        main.findViewById(R.id.searchIB).performClick();
        shadowOf(getMainLooper()).idle();
        MaterialSearchView search = main.findViewById(R.id.search_view);
        ((Toolbar) main.findViewById(R.id.mainActivityToolbar)).getMenu().performIdentifierAction(R.id.action_search, 0);
        ((EditText) search.getChildAt(0)).setText("star");
        assertTrue(search.isSearchOpen());
        // The first back closes the open search box and nothing else.
        main.onBackPressed();
        assertFalse(search.isSearchOpen());

        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // Opened without animation so it is open at once.
        drawer.openDrawer(GravityCompat.START, false);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        main.onBackPressed();
        // The drawer slides shut as frames are drawn.
        for (int i = 0; i < 20; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            // Each of the twenty steps advances the clock 50 ms, one second in all, and
            // computeScroll moves the drawer a frame.
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertNotNull(main.findViewById(R.id.search_fragment_rl));

        // With search and drawer closed, back returns to the home page instead of finishing.
        main.onBackPressed();
        shadowOf(getMainLooper()).idle();
        assertNotNull(main.findViewById(R.id.home_fragment_sv));
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
