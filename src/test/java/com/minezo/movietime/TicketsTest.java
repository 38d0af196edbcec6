/*
 * Tests the Tickets tab, whose content depends on the SIM country set before MainActivity starts.
 * With an Israeli SIM the cinema list is shown; a cinema button opens its site in WebActivity, and
 * clicks are counted on the app test server. With another country the no-cinemas panel leads to a
 * form started for result 119; a successful post finishes it with RESULT_OK, after which
 * MainActivity goes home and shows a success dialog, while an empty field, a failing server and
 * the back key keep or cancel it. A last test walks WebActivity's page history with the arrow, the
 * menu and the back key.
 */
package com.minezo.movietime;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.minezo.movietime.object.Constants;
import com.minezo.movietime.ui.CinemaDetailsActivity;
import com.minezo.movietime.ui.MainActivity;
import com.minezo.movietime.ui.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TicketsTest extends AppTestBase {

    private MainActivity ticketsTab(String simCountry) {
        // The SIM country must be set before startMain, since it decides between the cinema list
        // and the no-cinemas panel.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setSimCountryIso(simCountry);
        MainActivity main = startMain();
        main.findViewById(R.id.buyTicIB).performClick();
        // Idling lets the tab switch finish before views are looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return main;
    }

    /** The cinema form, opened from the no-cinemas panel of the Tickets tab. */
    private CinemaDetailsActivity cinemaForm(MainActivity main) {
        main.findViewById(R.id.tickets_no_cinemas_add_btn).performClick();
        // Peeking leaves the pending start in place for startNext to launch the form.
        assertEquals(119, shadowOf(main).peekNextStartedActivityForResult().requestCode);
        return startNext(main, CinemaDetailsActivity.class);
    }

    private static void fill(CinemaDetailsActivity form, String name, String city) {
        ((EditText) form.findViewById(R.id.cinema_details_name_et)).setText(name);
        ((EditText) form.findViewById(R.id.cinema_details_city_et)).setText(city);
        // Both fields are set each time, so a test can leave one empty to see its error.
        form.findViewById(R.id.cinema_details_send_btn).performClick();
    }

    @Test
    public void israelShowsFourCinemasThatOpenTheirSiteAndCountTheClick() throws Exception {
        MainActivity main = ticketsTab("il");
        assertTrue(shown(main, R.id.tickets_ll));
        assertFalse(shown(main, R.id.tickets_no_cinemas_rl));
        main.findViewById(R.id.image_button_yes_planet).performClick();
        WebActivity web = startNext(main, WebActivity.class);
        assertEquals("Yes Planet", ((TextView) web.findViewById(R.id.textViewTitle)).getText().toString());
        assertEquals("https://www.yesplanet.co.il/", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        // The click counts are posted in the background, so each is polled under its own key.
        waitFor(() -> servers.app.clicks("yes_planet_clicks") == 1);
        main.findViewById(R.id.image_button_cinema_city).performClick();
        waitFor(() -> servers.app.clicks("cinema_clicks") == 1);
    }

    @Test
    public void anotherCountryAddsACinemaAndMainShowsTheSuccessDialog() throws Exception {
        MainActivity main = ticketsTab("us");
        assertFalse(shown(main, R.id.tickets_ll));
        CinemaDetailsActivity form = cinemaForm(main);
        fill(form, "Grand Palace", "Springfield");
        // The form finishes only after the post succeeds, so it is polled.
        waitFor(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        JsonObject cinema = servers.app.cinemas().get(0);
        assertEquals("Grand Palace", cinema.get("cinemaName").getAsString());
        assertEquals("Springfield", cinema.get("city").getAsString());
        // The country code posted is the SIM country set in ticketsTab.
        assertEquals("us", cinema.get("countryCode").getAsString());

        // Returning RESULT_OK takes MainActivity back home and opens the success dialog, whose
        // button closes it.
        returnResult(form, main);
        assertNotNull(main.findViewById(R.id.home_fragment_sv));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Data sent successfully", ((TextView) dialog.findViewById(R.id.text_view_title)).getText().toString());
        dialog.findViewById(R.id.text_view_ok_or_retry).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void cinemaFormErrorsAndBack() throws Exception {
        MainActivity main = ticketsTab("us");
        CinemaDetailsActivity form = cinemaForm(main);
        // An empty city is marked as required and nothing is sent.
        fill(form, "Grand Palace", "");
        assertEquals("This field is required",
                ((EditText) form.findViewById(R.id.cinema_details_city_et)).getError().toString());

        // A server that refuses the post keeps the form open.
        Constants.APP_SERVER_URL = servers.tmdb.url();
        fill(form, "Grand Palace", "Springfield");
        // The failure is reported in a snackbar with this text while the form stays open.
        waitFor(() -> "No Internet connection".equals(snackbar(form)));
        assertFalse(form.isFinishing());
        assertTrue(servers.app.cinemas().isEmpty());

        // Back cancels the form; a cancelled result sends MainActivity home with no dialog.
        form.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(form).getResultCode());
        returnResult(form, main);
        assertNotNull(main.findViewById(R.id.home_fragment_sv));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void webPageArrowMenuAndBackKeyWalkTheHistoryThenClose() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("cinemaName", "Rav Hen").putExtra("url", "https://www.rav-hen.co.il/");
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView page = web.findViewById(R.id.webview);
        // The history that following a link on the page makes.
        shadowOf(page).pushEntryToHistory("https://www.rav-hen.co.il/");
        shadowOf(page).pushEntryToHistory("https://www.rav-hen.co.il/movies");
        web.findViewById(R.id.imageViewArrow).performClick();
        assertEquals(1, shadowOf(page).getGoBackInvocations());

        shadowOf(page).pushEntryToHistory("https://www.rav-hen.co.il/movies");
        shadowOf(web).clickMenuItem(R.id.action_arrow_to);
        assertEquals(2, shadowOf(page).getGoBackInvocations());

        shadowOf(page).pushEntryToHistory("https://www.rav-hen.co.il/movies");
        // With history left, the back key goes back and reports the key as handled.
        assertTrue(web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(3, shadowOf(page).getGoBackInvocations());
        assertFalse(web.isFinishing());
        // Now only one entry is left, so back makes no further goBack call and closes the screen.
        web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(3, shadowOf(page).getGoBackInvocations());
        assertTrue(web.isFinishing());
    }
}
