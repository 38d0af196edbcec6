/*
 * Drives the sign-in screen that MainActivity opens when no user is stored, and checks what each
 * outcome leaves behind. A filled form finishes with result 1111, stores name and photo in the
 * SETTINGS file, posts the user to the app test server and later stores an id; MainActivity then
 * shows the name in the drawer header and a one-time tutorial dialog. A failing server, an empty
 * required field and the back key each take their own path, the last one closing the app with
 * result 1112.
 */
package com.minezo.movietime;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.support.design.widget.NavigationView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.minezo.movietime.object.Constants;
import com.minezo.movietime.ui.LoginActivity;
import com.minezo.movietime.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestBase {

    /**
     * Reads the private preferences file (mode 0) where the app keeps the signed-in user's name,
     * photo and id.
     */
    private static SharedPreferences settings() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("SETTINGS", 0);
    }

    /** A first start: MainActivity with no stored user, and the sign-in screen that it opens. */
    private static LoginActivity signInScreen(MainActivity main) {
        return startNext(main, LoginActivity.class);
    }

    /**
     * Fills the seven sign-in fields, pairing ids and values by index, then taps sign in; only the
     * first name varies, so a test can leave a required field empty.
     */
    private static void fill(LoginActivity login, String firstName) {
        int[] ids = {R.id.login_first_name_et, R.id.login_last_name_et, R.id.login_email_et, R.id.login_photo_url_et,
                R.id.login_birthday_et, R.id.login_gender_et, R.id.login_age_et};
        String[] values = {firstName, "Lovelace", "ada@example.com", "http://127.0.0.1:9/ada.jpg", "1815-12-10", "female", "36"};
        for (int i = 0; i < ids.length; i++) ((EditText) login.findViewById(ids[i])).setText(values[i]);
        login.findViewById(R.id.login_sign_in_btn).performClick();
    }

    @Test
    public void signingInStoresTheUserPostsItAndKeepsItsId() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LoginActivity login = signInScreen(main);
        fill(login, "Ada");
        assertTrue(login.isFinishing());
        assertEquals(1111, shadowOf(login).getResultCode());
        assertEquals("Ada Lovelace", settings().getString("user", null));
        assertEquals("http://127.0.0.1:9/ada.jpg", settings().getString("profile_pic_uri", null));
        // The id is stored after the post is answered, not together with the name, so it is
        // polled; -1 is the default when none is kept.
        waitFor(() -> settings().getInt("id_user", -1) == 1);
        JsonObject posted = servers.app.users().get(0);
        assertEquals("Ada", posted.get("firstName").getAsString());
        assertEquals("Lovelace", posted.get("lastName").getAsString());
        // The display name joins first and last name with one space; the age, typed as the text
        // 36, is posted as a number.
        assertEquals("Ada Lovelace", posted.get("displayName").getAsString());
        assertEquals("ada@example.com", posted.get("email").getAsString());
        assertEquals("http://127.0.0.1:9/ada.jpg", posted.get("photoURL").getAsString());
        assertEquals("1815-12-10", posted.get("birthday").getAsString());
        assertEquals("female", posted.get("gender").getAsString());
        assertEquals(36, posted.get("age").getAsInt());

        // Hands the 1111 result back to MainActivity, which fills the drawer header and opens the
        // tutorial.
        returnResult(login, main);
        TextView name = ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0)
                .findViewById(R.id.drawer_profile_name);
        assertEquals("Ada Lovelace", name.getText().toString());
        Dialog tutorial = ShadowDialog.getLatestDialog();
        tutorial.findViewById(R.id.dialog_tutorial_close_btn).performClick();
        assertFalse(tutorial.isShowing());

        // A second sign-in result shows no tutorial again.
        ShadowDialog.reset();
        // Clearing the dialog record first lets the null check see only dialogs opened by this
        // repeated result.
        shadowOf(main).receiveResult(login.getIntent(), 1111, null);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aServerErrorIsReportedAndNoIdIsKept() throws Exception {
        // Sends sign-in posts to the movie-data test server instead, so the user post fails.
        Constants.APP_SERVER_URL = servers.tmdb.url();
        LoginActivity login = signInScreen(Robolectric.buildActivity(MainActivity.class).setup().get());
        fill(login, "Ada");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Sign-in could not reach the server", ShadowToast.getTextOfLatestToast());
        assertEquals(-1, settings().getInt("id_user", -1));
    }

    @Test
    public void anEmptyRequiredFieldPostsNothing() throws Exception {
        LoginActivity login = signInScreen(Robolectric.buildActivity(MainActivity.class).setup().get());
        fill(login, "");
        assertEquals("This field is required",
                ((EditText) login.findViewById(R.id.login_first_name_et)).getError().toString());
        assertFalse(login.isFinishing());
        // Gives any stray background post time to reach the server before checking that none
        // arrived.
        Thread.sleep(200);
        assertTrue(servers.app.users().isEmpty());
        assertNull(settings().getString("user", null));
    }

    @Test
    public void leavingTheSignInClosesTheApp() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LoginActivity login = signInScreen(main);
        login.onBackPressed();
        assertEquals(1112, shadowOf(login).getResultCode());
        // Delivering result 1112 makes MainActivity finish, which ends the app.
        returnResult(login, main);
        assertTrue(main.isFinishing());
    }

    @Test
    public void aStoredUserOpensNoSignIn() {
        MainActivity main = startMain();
        // No started activity means the stored user let MainActivity skip the sign-in screen.
        assertNull(shadowOf(main).getNextStartedActivity());
        TextView name = ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0)
                .findViewById(R.id.drawer_profile_name);
        assertEquals("Test User", name.getText().toString());
    }
}
