/*
 * Hosts the app's main screen: a drawer plus a bottom bar of four buttons that swap fragments in
 * the small_device container. It keeps the toolbar title, the search view and the button icons in
 * step with the page shown. onCreate first settles the UI language and the login state, then wires
 * the buttons, the drawer and the search. Each page switch records a page name and several flags,
 * which back presses, drawer closing and menu creation read later. Background tasks report back
 * through the listener methods, which pass results on only when the matching fragment's layout is
 * on screen.
 */
package com.minezo.movietime.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.minezo.movietime.R;
import com.minezo.movietime.db.DBHandler;
import com.minezo.movietime.net.Task_AddBuyTicketsClicks;
import com.minezo.movietime.net.Task_GetHorizontalMoviesList;
import com.minezo.movietime.net.Task_GetMoviesList;
import com.minezo.movietime.net.Task_GetMoviesListByGenre;
import com.minezo.movietime.object.Constants;
import com.minezo.movietime.object.Methods;
import com.minezo.movietime.object.Movie;
import com.minezo.movietime.ui.drawer_fragments.AboutFragment;
import com.minezo.movietime.ui.drawer_fragments.ContactUsFragment;
import com.minezo.movietime.ui.drawer_fragments.GenresPreferenceFragment;
import com.minezo.movietime.ui.drawer_fragments.HelpFragment;
import com.minezo.movietime.ui.drawer_fragments.SettingPreferenceFragment;
import com.minezo.movietime.ui.nav_bar_fragments.FavFragment;
import com.minezo.movietime.ui.nav_bar_fragments.HomeFragment;
import com.minezo.movietime.ui.nav_bar_fragments.SearchFragment;
import com.minezo.movietime.ui.nav_bar_fragments.TicketsFragment;
import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity implements
        TicketsFragment.OnTicketsFragmentClicksListener,
        NavigationView.OnNavigationItemSelectedListener,
        Task_GetHorizontalMoviesList.OnTaskGetHorizontalMoviesListFinishListener,
        Task_GetMoviesListByGenre.OnTaskGetMoviesListByGenreFinishListener,
        Task_GetMoviesList.OnTaskGetMoviesListBySearchFinishListener, SettingPreferenceFragment.OnSettingPreferenceFragmentClicksListener,
        SearchFragment.FromSearchFragmentCallBack, AdapterView.OnItemSelectedListener {

    /**
     * Preferences file named SETTINGS. It holds the first-run language flag, the signed-in user
     * name and picture, the SIM country code and the tutorial flag. The language choice itself
     * lives in the default preferences held by sharedPreferencesFrag.
     */
    private SharedPreferences mPrefs;
    /**
     * Bottom-bar buttons. Every bottom-bar switch sets one of them to its full icon and the other
     * three to unfull.
     */
    private ImageButton mHomeIB, mSearchIB, mTicIB, mFavoriteIB;
    private NavigationView navigationView;
    /**
     * Search action from R.menu.menu_item. It stays null until onCreateOptionsMenu runs with
     * inSearchFragment set, which first happens on a search-button click.
     */
    private MenuItem itemSearch;
    private MaterialSearchView searchView;
    /**
     * Menu handed over by the framework's call to onCreateOptionsMenu, kept so the search button
     * can call that method again itself.
     */
    private Menu mMenu = null;
    private TextView userNameTV, titleAppTV;
    private ImageView profileImg;
    /**
     * Counts search-button clicks. Only whether it is zero matters: the menu resource is inflated
     * once, and later calls just look the item up again.
     */
    private int numOfSearchIcon = 0;
    /**
     * Page and overlay state shared by the click handlers, onBackPressed and the two visibility
     * helpers. wasInFav and wasInSearch record recent pages for restoring the toolbar, and the
     * backPress flags choose the branch onBackPressed takes.
     */
    private boolean inSearchFragment = false, wasInFav = false,
            wasInSearch = false,backPressTicketsFragment=false,backPressFavFragment=false,backPressSearchFragment=false;
    private HomeFragment mHomeFragment;
    private SearchFragment mSearchFragment;
    private FavFragment mFavoriteFragment;
    /**
     * Name of the current page: "home", "search", "tickets", "fav" or "drawer".
     * setVisibleAndGoneSearchAndFav switches on it when the drawer closes.
     */
    private String WhichFragmentUserStay = "";
    /**
     * Default preferences, where the language choice is stored under language_key as a digit
     * string.
     */
    private SharedPreferences sharedPreferencesFrag;
    private LinearLayout mLinearLayoutNavigation;
    private RelativeLayout webSearchMoviesSearchRL;
    private ScrollView scrollView;
    /**
     * Database access for the watchlist; reads go through OnclickReturnWatchlist.
     */
    private DBHandler handler;
    /**
     * Last watchlist read from the database, kept here and also returned to the caller.
     */
    private ArrayList<Movie> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPrefs = getSharedPreferences("SETTINGS", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = mPrefs.edit();
        sharedPreferencesFrag = PreferenceManager.getDefaultSharedPreferences(this);
        // Set the appLang by the phone's locale.
        if (mPrefs.getBoolean("no_lang", true)) {
            // no_lang reads true until the end of this block stores false, so the locale is
            // detected only on the first launch and later launches take the else branch.
            Constants.APP_LANG = getResources().getConfiguration().locale.getLanguage();
            switch (getResources().getConfiguration().locale.getLanguage()) {
                // Java's Locale reports Hebrew as "iw" (Java 17 and later as "he"), so it is
                // rewritten to "he". For the other
                // listed languages APP_LANG keeps the locale code set above, and any unlisted
                // locale becomes "en".
                case "he":
                case "iw":
                    // Each digit written here matches a case in getLangStringFromInt, so the two
                    // switches must be changed together.
                    sharedPreferencesFrag.edit().putString("language_key", "1").apply();
                    Constants.APP_LANG = "he";
                    break;
                case "ru":
                    sharedPreferencesFrag.edit().putString("language_key", "2").apply();
                    break;
                case "zh":
                    sharedPreferencesFrag.edit().putString("language_key", "3").apply();
                    break;
                case "de":
                    sharedPreferencesFrag.edit().putString("language_key", "4").apply();
                    break;
                case "es":
                    sharedPreferencesFrag.edit().putString("language_key", "5").apply();
                    break;
                case "fr":
                    sharedPreferencesFrag.edit().putString("language_key", "6").apply();
                    break;
                // For example, a locale of "it" stores "0" here, which getLangStringFromInt later
                // turns back into "en".
                default:
                    sharedPreferencesFrag.edit().putString("language_key", "0").apply();
                    Constants.APP_LANG = "en";
                    break;
            }
            // Written after the switch so detection runs once. prefsEditor edits the SETTINGS
            // file, not the default preferences where language_key was stored.
            prefsEditor.putBoolean("no_lang", false).apply();
        } else
            Constants.APP_LANG = getLangStringFromInt(PreferenceManager.getDefaultSharedPreferences(this).getString("language_key", Constants.APP_LANG));
        // Called before setContentView, so any resource change it makes is already in place when
        // the layout is inflated.
        Methods.setLang(this, Constants.APP_LANG);

        setContentView(R.layout.activity_main_drawer);
        // The SIM country is stored on every launch. If the lookup throws, the exception is only
        // printed and whatever value was stored before stays.
        try {
            TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            String countryCodeValue = manager.getSimCountryIso();
            prefsEditor.putString("country_code_key", countryCodeValue).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Toolbar toolbar = findViewById(R.id.mainActivityToolbar);
        setSupportActionBar(toolbar);
        searchView = findViewById(R.id.search_view);
        titleAppTV = findViewById(R.id.main_activity_title);
        handler=new DBHandler(this);

        mLinearLayoutNavigation = findViewById(R.id.nav_bar_ll);

        // These three fragments are created once and reused across page switches. The tickets page
        // and the drawer pages are created fresh each time they open.
        mHomeFragment = new HomeFragment();
        mSearchFragment = new SearchFragment();
        mFavoriteFragment = new FavFragment();


        // The first page is added rather than replaced because the container starts empty. Like
        // every later switch, it goes on the back stack under its tag.
        getSupportFragmentManager().beginTransaction().add(R.id.small_device, mHomeFragment, "HOME").
                addToBackStack("HOME").commit();

        mHomeIB = findViewById(R.id.homeIB);
        mSearchIB = findViewById(R.id.searchIB);
        mTicIB = findViewById(R.id.buyTicIB);
        mFavoriteIB = findViewById(R.id.favoriteIB);

        // Starting state of the bar: home full, the other three unfull.
        mHomeIB.setImageDrawable(getDrawable(R.drawable.home_full));
        mSearchIB.setImageDrawable(getDrawable(R.drawable.search_unfull));
        mTicIB.setImageDrawable(getDrawable(R.drawable.tickets_unfull));
        mFavoriteIB.setImageDrawable(getDrawable(R.drawable.fav_unfull));

        titleAppTV.setText(getString(R.string.app_name));

        WhichFragmentUserStay = "home";
        mHomeIB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared so that onBackPressed and the search view's close listener no longer
                // treat the search overlay as open.
                backPressSearchFragment=false;

                // If the home fragment is not already on the screen
                if (!checkIfHomeFragmentExist()) {
                    getSupportActionBar().show();
                    getSupportFragmentManager().beginTransaction().replace(R.id.small_device, mHomeFragment,
                            "HOME").addToBackStack("HOME").commit();
                    mHomeIB.setImageDrawable(getDrawable(R.drawable.home_full));
                    mSearchIB.setImageDrawable(getDrawable(R.drawable.search_unfull));
                    mTicIB.setImageDrawable(getDrawable(R.drawable.tickets_unfull));
                    mFavoriteIB.setImageDrawable(getDrawable(R.drawable.fav_unfull));
                    titleAppTV.setText(getString(R.string.app_name));
                } else {
                    // Home is already showing, so a second click scrolls it to the top instead of
                    // adding another back-stack entry.
                    mHomeFragment.scrollToTop();
                }
                WhichFragmentUserStay = "home";
                wasInFav = false;
                // Closes and hides the search view and brings the title back, reading the flags
                // set just above. wasInFav must be cleared first, or the title is not made
                // visible.
                setVisibleAndGone();
            }
        });

        mSearchIB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as home: replace only when the search layout is not found,
                // otherwise scroll to the top.
                if (!checkIfSearchFragmentExist()) {
                    getSupportActionBar().show();
                    getSupportFragmentManager().beginTransaction().replace(R.id.small_device, mSearchFragment,
                            "SEARCH").addToBackStack("SEARCH").commit();
                    mHomeIB.setImageDrawable(getDrawable(R.drawable.home_unfull));
                    mSearchIB.setImageDrawable(getDrawable(R.drawable.search_full));
                    mTicIB.setImageDrawable(getDrawable(R.drawable.tickets_unfull));
                    mFavoriteIB.setImageDrawable(getDrawable(R.drawable.fav_unfull));
                    titleAppTV.setText(getString(R.string.search_page));

                } else {
                    mSearchFragment.scrollToTop();
                }

                if (searchView.isSearchOpen()) {
                    searchView.closeSearch();
                }

                WhichFragmentUserStay = "search";
                wasInSearch = true;
                // The title gives way to the search view in the toolbar. They stay swapped until
                // setVisibleAndGone or the drawer-close handler restores them.
                titleAppTV.setVisibility(View.GONE);
                searchView.setVisibility(View.VISIBLE);
                wasInFav = false;
                // inSearchFragment must be true before the call below. Otherwise
                // onCreateOptionsMenu skips the search item, and itemSearch is still null on the
                // next line.
                inSearchFragment = true;

                // Calls the menu callback directly with the stored menu. On the first click
                // numOfSearchIcon is 0, so the menu is inflated; the increment after it stops
                // later clicks from inflating a second copy.
                onCreateOptionsMenu(mMenu);
                itemSearch.setVisible(true);
                numOfSearchIcon++;

                searchView.setOnSearchViewListener(new MaterialSearchView.SearchViewListener() {
                    @Override
                    public void onSearchViewShown() {
                        // Marks the overlay as open, so a back press closes it instead of
                        // navigating away.
                        backPressSearchFragment=true;
                    }

                    @Override
                    public void onSearchViewClosed() {
                        // Closing while this flag is still set swaps in a new SearchFragment
                        // instance. onBackPressed, the drawer, and the home and tickets buttons
                        // clear the flag before closing, so their closes keep the current
                        // fragment.
                        if(backPressSearchFragment) {
                            mSearchFragment = new SearchFragment();
                            getSupportActionBar().show();
                            getSupportFragmentManager().beginTransaction().replace(R.id.small_device, mSearchFragment,
                                    "SEARCH").addToBackStack("SEARCH").commit();
                        }
                    }

                });

                searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        // Returning false leaves submission to the search view's own handling;
                        // results are driven by text changes instead.
                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(String newText) {
                        // Looked up on every change because these views belong to the current
                        // search fragment's layout. They are also kept in fields so onBackPressed
                        // can swap them back.
                        webSearchMoviesSearchRL = findViewById(R.id.search_fragment_rl);
                        scrollView = findViewById(R.id.search_fragment_sv);
                        scrollView.setVisibility(View.GONE);
                        webSearchMoviesSearchRL.setVisibility(View.VISIBLE);
                        // The text is sent as typed; the task encodes it. Each keystroke starts
                        // a new task.
                        new Task_GetMoviesList(MainActivity.this)
                                .execute(newText);
                        // Returning true marks the text change as handled here.
                        return true;
                    }
                });


            }
        });

        mTicIB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backPressSearchFragment=false;

                // Unlike the other three buttons, this commits a new TicketsFragment on every
                // click, even when tickets is already showing. Each click adds one more back-stack
                // entry.
                TicketsFragment ticFragment = new TicketsFragment();
                getSupportFragmentManager().beginTransaction().replace(R.id.small_device, ticFragment
                        , "TICKETS").addToBackStack("TICKETS").commit();
                mHomeIB.setImageDrawable(getDrawable(R.drawable.home_unfull));
                mSearchIB.setImageDrawable(getDrawable(R.drawable.search_unfull));
                mTicIB.setImageDrawable(getDrawable(R.drawable.tickets_full));
                mFavoriteIB.setImageDrawable(getDrawable(R.drawable.fav_unfull));
                titleAppTV.setText(getString(R.string.tickets_page));
                WhichFragmentUserStay = "tickets";
                wasInFav = false;
                setVisibleAndGone();

            }
        });

        mFavoriteIB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // If the favorites fragment is not already on the screen
                if (!checkIfFavFragmentExist()) {
                    // The flag is cleared only when switching to favorites; a click while
                    // favorites is showing just scrolls.
                    backPressSearchFragment=false;
                    getSupportFragmentManager().beginTransaction().replace(R.id.small_device, mFavoriteFragment,
                            "FAV").addToBackStack("FAV").commit();
                    mHomeIB.setImageDrawable(getDrawable(R.drawable.home_unfull));
                    mSearchIB.setImageDrawable(getDrawable(R.drawable.search_unfull));
                    mTicIB.setImageDrawable(getDrawable(R.drawable.tickets_unfull));
                    mFavoriteIB.setImageDrawable(getDrawable(R.drawable.fav_full));
                    titleAppTV.setText(getString(R.string.fav_page));
                    WhichFragmentUserStay = "fav";
                    // With wasInFav true, setVisibleAndGone hides the search item and leaves the
                    // title's visibility unchanged. Clearing wasInSearch skips its other branch.
                    wasInFav = true;
                    // A new handler replaces the one made in onCreate, and later watchlist reads
                    // go through it.
                    handler = new DBHandler(MainActivity.this);
                    wasInSearch = false;
                    setVisibleAndGone();
                } else {
                    mFavoriteFragment.scrollToTop();
                }
            }
        });

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
                // After the drawer closes, the toolbar is restored for the page recorded in
                // WhichFragmentUserStay. Drawer selections record "drawer", which takes the
                // default branch.
                setVisibleAndGoneSearchAndFav(WhichFragmentUserStay);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };
        // The toggle both listens to the drawer and drives the toolbar's drawer icon. syncState
        // matches that icon to the drawer's current state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        // A null icon tint shows each icon's own colours, so the black and plain icon swaps below
        // are visible.
        navigationView.setItemIconTintList(null);
        navigationView.setItemTextColor(null);
        navigationView.setNavigationItemSelectedListener(this);

        // A stored user name counts as signed in, and the header then shows the saved picture
        // (vit_no_image on failure) and the name. Otherwise the login screen starts with request
        // code 1111, and its result is handled in onActivityResult.
        if (mPrefs.getString("user", null) != null) {
            profileImg = navigationView.getHeaderView(0).findViewById(R.id.drawer_profile_img);
            Picasso.with(this).load(mPrefs.getString("profile_pic_uri", ""))
                    .error(R.drawable.vit_no_image).into(profileImg);
            userNameTV = navigationView.getHeaderView(0).findViewById(R.id.drawer_profile_name);
            userNameTV.setText(mPrefs.getString("user", ""));
        } else
            startActivityForResult(new Intent(this, LoginActivity.class), 1111);


    }

    @Override
    protected void onStart() {
        super.onStart();
        // Set to false on every start, so anything reading it after the first onStart sees false.
        Constants.FIRST_ENTRANCE = false;
    }

    @Override
    public void onBackPressed() {
        // If search open in search fragment
        if(backPressSearchFragment){
            // Cleared before closeSearch so the close listener does not swap in a new
            // SearchFragment. If the search is not open, the press only clears the flag.
            backPressSearchFragment=false;
            if(searchView.isSearchOpen()){
                searchView.closeSearch();
                scrollView.setVisibility(View.VISIBLE);
                webSearchMoviesSearchRL.setVisibility(View.GONE);

            }
        }
        // If search open in fav fragment
        else if(backPressFavFragment){
            backPressFavFragment=false;
            if(searchView.isSearchOpen()){
                searchView.closeSearch();
            }
        }
        // If Tickets fragment open
        else if(backPressTicketsFragment){
            // Leaving tickets this way hides the search view and item and returns home; the
            // bottom-bar icons are not changed here.
            backPressTicketsFragment=false;
            searchView.setVisibility(View.GONE);
            itemSearch.setVisible(false);
            titleAppTV.setVisibility(View.VISIBLE);
            getSupportFragmentManager().beginTransaction().replace(R.id.small_device
                    , mHomeFragment, "HOME").addToBackStack("HOME").commit();

        }
        else {
            // With no flag set, a back press first closes an open drawer, then returns home from
            // any other page, and finishes the activity only on home. super.onBackPressed is never
            // called, so back never pops the fragment back stack.
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);

            } else if (!checkIfHomeFragmentExist()) {
                getSupportFragmentManager().beginTransaction().replace(R.id.small_device, mHomeFragment, "HOME").
                        addToBackStack("HOME").commit();
                setVisibleAndGone();
                mHomeIB.setImageDrawable(getDrawable(R.drawable.home_full));
                mSearchIB.setImageDrawable(getDrawable(R.drawable.search_unfull));
                mTicIB.setImageDrawable(getDrawable(R.drawable.tickets_unfull));
                mFavoriteIB.setImageDrawable(getDrawable(R.drawable.fav_unfull));
                titleAppTV.setText(getString(R.string.app_name));
                titleAppTV.setVisibility(View.VISIBLE);
                // Drawer item 0 is home. Checking it and resetting the icons keeps the drawer in
                // step with the page.
                navigationView.getMenu().getItem(0).setChecked(true);
                mLinearLayoutNavigation.setVisibility(View.VISIBLE);
                setAllIconNavigationDrawerInGray();
            } else
                finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 119 is handled either way it ends. OK and CANCELED both bring back home if
        // needed, and OK also shows a confirmation dialog.
        if (requestCode == 119) {
            if (resultCode == RESULT_OK) {
                if (!checkIfHomeFragmentExist()) {
                    getSupportFragmentManager().beginTransaction().replace(R.id.small_device, mHomeFragment, "HOME").
                            addToBackStack("HOME").commit();
                    mHomeIB.setImageDrawable(getDrawable(R.drawable.home_full));
                    mSearchIB.setImageDrawable(getDrawable(R.drawable.search_unfull));
                    mTicIB.setImageDrawable(getDrawable(R.drawable.tickets_unfull));
                    mFavoriteIB.setImageDrawable(getDrawable(R.drawable.fav_unfull));
                    titleAppTV.setText(getString(R.string.app_name));
                    navigationView.getMenu().getItem(0).setChecked(true);
                    mLinearLayoutNavigation.setVisibility(View.VISIBLE);
                    setAllIconNavigationDrawerInGray();
                }
                // findViewById works right after construction because the dialog sets its layout
                // in its constructor.
                final AddCinemaToDBDialog successAddCinemaToDBDialog = new AddCinemaToDBDialog(this);
                TextView title = successAddCinemaToDBDialog.findViewById(R.id.text_view_title);
                TextView subject = successAddCinemaToDBDialog.findViewById(R.id.text_view_subject);
                TextView okOrRetry = successAddCinemaToDBDialog.findViewById(R.id.text_view_ok_or_retry);
                title.setText(R.string.data_send_successfully);
                subject.setText(R.string.vit_appreciate);
                okOrRetry.setText(R.string.great);

                okOrRetry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        successAddCinemaToDBDialog.cancel();
                    }
                });
                successAddCinemaToDBDialog.show();
            }
            if (resultCode == RESULT_CANCELED) {
                if (!checkIfHomeFragmentExist()) {
                    getSupportFragmentManager().beginTransaction().replace(R.id.small_device, mHomeFragment, "HOME").
                            addToBackStack("HOME").commit();
                    mHomeIB.setImageDrawable(getDrawable(R.drawable.home_full));
                    mSearchIB.setImageDrawable(getDrawable(R.drawable.search_unfull));
                    mTicIB.setImageDrawable(getDrawable(R.drawable.tickets_unfull));
                    mFavoriteIB.setImageDrawable(getDrawable(R.drawable.fav_unfull));
                    titleAppTV.setText(getString(R.string.app_name));
                    navigationView.getMenu().getItem(0).setChecked(true);
                    mLinearLayoutNavigation.setVisibility(View.VISIBLE);
                    setAllIconNavigationDrawerInGray();
                }
            }
        }
        // The checks below test only the result code, whatever request started the activity. They
        // are separate ifs, and 1111 runs the two blocks below it in order.
        if (resultCode == 2229) {
            backPressSearchFragment=false;
            // Same page switch as the tickets button, using a fresh fragment.
            TicketsFragment ticFragment = new TicketsFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.small_device, ticFragment, "TICKETS").
                    addToBackStack("TICKETS").commit();
            mHomeIB.setImageDrawable(getDrawable(R.drawable.home_unfull));
            mSearchIB.setImageDrawable(getDrawable(R.drawable.search_unfull));
            mTicIB.setImageDrawable(getDrawable(R.drawable.tickets_full));
            mFavoriteIB.setImageDrawable(getDrawable(R.drawable.fav_unfull));
            titleAppTV.setText(getString(R.string.tickets_page));
            WhichFragmentUserStay = "tickets";
            wasInFav = false;
            setVisibleAndGone();
        }
        if (resultCode == 1112) {
            // Result code 1112 closes this screen.
            finish();
        }
        if (resultCode == 1111) {
            // Fills the drawer header once a user name has been stored; with none stored, the
            // header stays as it was.
            if (mPrefs.getString("user", null) != null) {
                profileImg = navigationView.getHeaderView(0).findViewById(R.id.drawer_profile_img);
                Picasso.with(this).load(mPrefs.getString("profile_pic_uri", ""))
                        .error(R.drawable.vit_no_image).into(profileImg);
                userNameTV = navigationView.getHeaderView(0).findViewById(R.id.drawer_profile_name);
                userNameTV.setText(mPrefs.getString("user", ""));
            }
        }

        if (resultCode == 1111) {
            if (checkIfHomeFragmentExist()) {
                // The home page is removed and then added again in two commits, so its views are
                // rebuilt.
                getSupportFragmentManager().beginTransaction()
                        .remove(mHomeFragment).commit();
                getSupportFragmentManager().beginTransaction().replace(R.id.small_device, mHomeFragment, "HOME").
                        addToBackStack("HOME").commit();
                // The flag is written before the dialog shows, so the tutorial appears only once;
                // it reads true when no value is stored.
                if (mPrefs.getBoolean("tutorial_key", true)) {
                    mPrefs.edit().putBoolean("tutorial_key", false).apply();
                    final MovieTutorialDialog tutorialDialog = new MovieTutorialDialog(this);
                    // The dialog's window is sized to fill the screen.
                    tutorialDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                    ImageView closeIcon = tutorialDialog.findViewById(R.id.dialog_tutorial_close_btn);
                    closeIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tutorialDialog.cancel();
                        }
                    });
                    tutorialDialog.show();

                }
                mHomeIB.setImageDrawable(getDrawable(R.drawable.home_full));
                mSearchIB.setImageDrawable(getDrawable(R.drawable.search_unfull));
                mTicIB.setImageDrawable(getDrawable(R.drawable.tickets_unfull));
                mFavoriteIB.setImageDrawable(getDrawable(R.drawable.fav_unfull));
                titleAppTV.setText(getString(R.string.app_name));
                navigationView.getMenu().getItem(0).setChecked(true);
                mLinearLayoutNavigation.setVisibility(View.VISIBLE);
                setAllIconNavigationDrawerInGray();

            }
            // This is the opposite check to the block above. Commits are queued, so home views
            // found above are still attached here, and only one of the two blocks runs in a call.
            if (!checkIfHomeFragmentExist()) {
                getSupportFragmentManager().beginTransaction().replace(R.id.small_device
                        , mHomeFragment, "HOME").addToBackStack("HOME").commit();
                mHomeIB.setImageDrawable(getDrawable(R.drawable.home_full));
                mSearchIB.setImageDrawable(getDrawable(R.drawable.search_unfull));
                mTicIB.setImageDrawable(getDrawable(R.drawable.tickets_unfull));
                mFavoriteIB.setImageDrawable(getDrawable(R.drawable.fav_unfull));
                titleAppTV.setText(getString(R.string.app_name));
                navigationView.getMenu().getItem(0).setChecked(true);
                mLinearLayoutNavigation.setVisibility(View.VISIBLE);
                setAllIconNavigationDrawerInGray();
            }
        }
        if (resultCode == 1234) {
            // Result code 1234 only shows a short no-internet snackbar.
            Methods.showSnackBarShort(this, getString(R.string.no_internet));
        }
        if (resultCode == 2224) {
            // Result code 2224 reloads whichever of home or favorites is showing; if neither is
            // showing, nothing happens.
            if (checkIfHomeFragmentExist())
                mHomeFragment.searchMoviesInWeb();
            else if (checkIfFavFragmentExist())
                mFavoriteFragment.myWatchlistCreate();
        }
    }

    @Override
    public void OnclickTickets(String cinemaName) {
        // For an unknown name both strings stay empty and the task is never executed, but the web
        // screen still starts.
        String cinemaTitle = "", url = "";
        Intent myIntent = new Intent(MainActivity.this, WebActivity.class);
        Task_AddBuyTicketsClicks addCinemaClicks = new Task_AddBuyTicketsClicks();
        switch (cinemaName) {
            case "cinema_city":
                cinemaTitle = getString(R.string.cinema_city);
                addCinemaClicks.execute("cinema_clicks");
                url = "https://www.cinema-city.co.il/";
                break;
            case "yes_planet":
                cinemaTitle = getString(R.string.yes_planet);
                addCinemaClicks.execute("yes_planet_clicks");
                url = "https://www.yesplanet.co.il/";
                break;
            case "globus_max":
                cinemaTitle = getString(R.string.globus_max);
                addCinemaClicks.execute("globus_max_clicks");
                url = "https://globusmax.co.il/";
                break;
            case "rav_hen":
                cinemaTitle = getString(R.string.rav_hen);
                addCinemaClicks.execute("rav_hen_clicks");
                url = "https://www.rav-hen.co.il/";
                break;
        }

        // The title and address go to WebActivity as the extras "cinemaName" and "url". Its result
        // then passes through the result-code checks in onActivityResult, which do not look at the
        // request code.
        myIntent.putExtra("cinemaName", cinemaTitle);
        myIntent.putExtra("url", url);
        startActivityForResult(myIntent, 18);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Every selection first resets all drawer icons. The chosen page then sets its own black
        // icon, so at most that item shows one.
        setAllIconNavigationDrawerInGray();
        // Clearing the flag before closing the search keeps the close listener from creating a new
        // SearchFragment.
        backPressSearchFragment=false;
        if (searchView.isSearchOpen()) {
            searchView.closeSearch();
        }
        wasInFav = false;
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        // Marks a drawer page, which the drawer-close handler treats through its default branch.
        WhichFragmentUserStay = "drawer";
        if (id == R.id.nav_home) {
            // Drawer home does not check whether home is already showing, so every selection adds
            // a back-stack entry.
            getSupportFragmentManager().beginTransaction().replace(R.id.small_device, mHomeFragment, "HOME").
                    addToBackStack("HOME").commit();
            mHomeIB.setImageDrawable(getDrawable(R.drawable.home_full));
            mSearchIB.setImageDrawable(getDrawable(R.drawable.search_unfull));
            mTicIB.setImageDrawable(getDrawable(R.drawable.tickets_unfull));
            mFavoriteIB.setImageDrawable(getDrawable(R.drawable.fav_unfull));
            titleAppTV.setText(getString(R.string.app_name));
            mLinearLayoutNavigation.setVisibility(View.VISIBLE);

        } else if (id == R.id.nav_genres) {

            item.setIcon(R.drawable.ic_local_movies_black);
            GenresPreferenceFragment genresPreferenceFragment = new GenresPreferenceFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.small_device, genresPreferenceFragment,
                    "GENRES").addToBackStack("GENRES").commit();
            titleAppTV.setText(getString(R.string.genres_page));
            // Drawer pages hide the bottom bar. Only the paths that return home show it again.
            mLinearLayoutNavigation.setVisibility(View.GONE);

        } else if (id == R.id.nav_settings) {

            item.setIcon(R.drawable.ic_settings_black);
            SettingPreferenceFragment settingPreferenceFragment = new SettingPreferenceFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.small_device, settingPreferenceFragment,
                    "SETTING").addToBackStack("SETTING").commit();
            titleAppTV.setText(getString(R.string.settings_page));
            mLinearLayoutNavigation.setVisibility(View.GONE);

        } else if (id == R.id.nav_about) {

            item.setIcon(R.drawable.ic_about_black);
            AboutFragment aboutFragment = new AboutFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.small_device, aboutFragment, "ABOUT").
                    addToBackStack("ABOUT").commit();
            titleAppTV.setText(getString(R.string.about_page));
            mLinearLayoutNavigation.setVisibility(View.GONE);

        } else if (id == R.id.nav_help) {

            item.setIcon(R.drawable.ic_help_black);
            HelpFragment helpFragment = new HelpFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.small_device, helpFragment, "HELP").
                    addToBackStack("HELP").commit();
            titleAppTV.setText(getString(R.string.help_page));
            mLinearLayoutNavigation.setVisibility(View.GONE);

        } else if (id == R.id.nav_contact_us) {
            ContactUsFragment contactUsFragment = new ContactUsFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.small_device, contactUsFragment,
                    "CONTACT").addToBackStack("CONTACT").commit();
            titleAppTV.setText(getString(R.string.contact_page));
            item.setIcon(R.drawable.ic_email_black);
            mLinearLayoutNavigation.setVisibility(View.GONE);

        } else if (id == R.id.nav_invite_friends) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            // Shares a line of text with the app's store link through the system chooser.
            sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_app) +
                    "\n https://play.google.com/store/apps/details?id=com.minezo.movietime");
            sendIntent.setType("text/plain");
            startActivity(Intent.createChooser(sendIntent, "Choose How To Share:"));

        } else if (id == R.id.nav_rate_vit) {
            // Opens the store page in whichever app handles the link. This item and sharing both
            // leave the current page in place.
            String storeUrl = "https://play.google.com/store/apps/details?id=com.minezo.movietime";
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl));
            startActivity(browserIntent);
        }
        DrawerLayout mDrawer = findViewById(R.id.drawer_layout);
        mDrawer.closeDrawer(GravityCompat.START);
        // Returning true shows the item as selected.
        return true;
    }

    @Override
    public void OnTaskGetHorizontalMoviesListFinish(String listName, ArrayList<Movie> list) {
        // Results are dropped when home is not showing, for example when the user left before the
        // task finished.
        if (checkIfHomeFragmentExist())
            mHomeFragment.createRVHorizontalMovieList(listName, list);
    }

    @Override
    public void OnTaskGetMoviesListByGenreFinish(String listName, ArrayList<Movie> list) {
        // Same pattern for genre lists, which reach the search page only while it is showing.
        if (checkIfSearchFragmentExist())
            mSearchFragment.createRVGenresMovieList(listName, list);
    }

    private boolean checkIfHomeFragmentExist() {
        // A page counts as showing when a view ID from its layout is found in the activity. This
        // reads the current view tree, so a transaction committed but not yet run is not
        // reflected.
        return findViewById(R.id.home_fragment_sv) != null;
    }

    private boolean checkIfFavFragmentExist() {
        // Favorites counts as showing when its swipe-refresh view is found.
        return findViewById(R.id.fav_fragment_swipe_refresh) != null;
    }

    private boolean checkIfSearchFragmentExist() {
        // Search counts as showing when its results layout is found.
        return findViewById(R.id.search_fragment_rl) != null;
    }

    @Override
    public ArrayList<Movie> OnclickReturnWatchlist() {
        // Reads the whole watchlist from the database on every call.
        list = handler.getAllMovies();
        return list;
    }


    @Override
    public void OnTaskGetMoviesListBySearchFinish(final ArrayList<Movie> list, boolean noResults) {
        if (checkIfSearchFragmentExist()) {
            // Search results reach the search fragment only while its results layout is on screen.
            mSearchFragment.createMoviesListFromSearch(list, noResults);
        }
    }

    @Override
    public void MoveToGenresFragment() {
        // Reached from the search fragment. It works like choosing genres in the drawer, and also
        // checks item 1 itself because no drawer click did that.
        setVisibleAndGone();
        setAllIconNavigationDrawerInGray();
        navigationView.getMenu().getItem(1).setIcon(R.drawable.ic_local_movies_black);
        navigationView.getMenu().getItem(1).setChecked(true);
        GenresPreferenceFragment genresPreferenceFragment = new GenresPreferenceFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.small_device, genresPreferenceFragment,
                "GENRES").addToBackStack("GENRES").commit();
        titleAppTV.setText(getString(R.string.genres_page));
        mLinearLayoutNavigation.setVisibility(View.GONE);

    }

    private void setAllIconNavigationDrawerInGray() {
        // Relies on the drawer menu order: indices 0 to 5 are home, genres, settings, about, help
        // and contact. Reordering the menu would give items the wrong icons.
        navigationView.getMenu().getItem(0).setIcon(R.mipmap.ic_home_blue);
        navigationView.getMenu().getItem(1).setIcon(R.drawable.ic_local_movies);
        navigationView.getMenu().getItem(2).setIcon(R.drawable.ic_settings);
        navigationView.getMenu().getItem(3).setIcon(R.drawable.ic_about);
        navigationView.getMenu().getItem(4).setIcon(R.drawable.ic_help);
        navigationView.getMenu().getItem(5).setIcon(R.drawable.ic_email);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Stores the menu for the search button, which calls this method itself.
        mMenu = menu;
        if (inSearchFragment) {
            // Inflates only while numOfSearchIcon is 0. The button increments it after its call,
            // so only its first call adds the items.
            if(numOfSearchIcon==0)
                    getMenuInflater().inflate(R.menu.menu_item, menu);
            itemSearch = menu.findItem(R.id.action_search);
            // Links the toolbar item to the search view so tapping the item opens the overlay.
            searchView.setMenuItem(itemSearch);
        }
        // Returning true shows the menu.
        return true;
    }

    private void setVisibleAndGone() {

        // For example, going from search to home leaves wasInSearch true and wasInFav false, so
        // the search item is hidden and the title is shown.
        if (searchView.isSearchOpen()) {
            searchView.closeSearch();
        }
        searchView.setVisibility(View.GONE);


        if (wasInSearch) {
            itemSearch.setVisible(false);
        }
        if (wasInFav) {
            if (itemSearch != null)
                itemSearch.setVisible(false);
        } else
            titleAppTV.setVisibility(View.VISIBLE);

    }

    /**
     * For example, closing the drawer on "search" shows the search item and view again, while on
     * "fav" it hides the title.
     */
    private void setVisibleAndGoneSearchAndFav(String lastFragmentName) {

        if (searchView.isSearchOpen()) {
            searchView.closeSearch();
        }

        switch (lastFragmentName) {
            case "home":
                if (wasInSearch) {
                    itemSearch.setVisible(false);
                }
                titleAppTV.setVisibility(View.VISIBLE);
                break;
            case "search":
                itemSearch.setVisible(true);
                searchView.setVisibility(View.VISIBLE);
                break;
            case "tickets":
                if (wasInSearch) {
                    itemSearch.setVisible(false);
                }
                titleAppTV.setVisibility(View.VISIBLE);
                break;
            case "fav":
                titleAppTV.setVisibility(View.GONE);
                break;
            default:
                if (wasInSearch) {
                    itemSearch.setVisible(false);
                }
                titleAppTV.setVisibility(View.VISIBLE);
                break;
        }
    }

    private class MovieTutorialDialog extends Dialog {
        /**
         * The layout is set in the constructor so callers can find its views before show().
         */
        private MovieTutorialDialog(Context context) {
            super(context);
            setContentView(R.layout.dialog_tutorial);
        }
    }

    private class AddCinemaToDBDialog extends Dialog {
        /**
         * Same construction as the tutorial dialog, so onActivityResult can fill in its texts
         * right away.
         */
        private AddCinemaToDBDialog(Context context) {
            super(context);
            setContentView(R.layout.dialog_add_cinema_to_db);
        }
    }

    /**
     * Orders movies by id, highest first, by repeated selection, and empties the list passed in.
     * For ids [3, 7, 5] it takes 7, then 5, then 3, giving [7, 5, 3]. maxId starts at 0 and the
     * test is strict, so ties keep the first match, and ids of 0 or below are taken from the front
     * once no positive id remains.
     */
    private ArrayList<Movie> getMoviesListByLastAdded(ArrayList<Movie> list) {
        ArrayList<Movie> listToReturn = new ArrayList<>();

        while (list.size() != 0) {
            int maxId = 0, indexToRemove = 0;
            // Find the movie with the highest id and move it to the result list
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getId() > maxId) {
                    maxId = list.get(i).getId();
                    indexToRemove = i;
                }
            }
            listToReturn.add(list.remove(indexToRemove));
        }
        return listToReturn;
    }

    /**
     * Spinner selection callbacks, implemented with no action.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void changeLanguageCallback(String lang) {
        // The language argument is not read. The restart makes onCreate read language_key again
        // through getLangStringFromInt, since no_lang is false by then.
        refreshPage();
    }

    private void refreshPage() {
        // The new instance is started before this one finishes.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Turns the stored language_key digit back into a locale code, the reverse of the switch in
     * onCreate: "3" gives "zh", while "0" or any other string gives "en".
     */
    private String getLangStringFromInt(String langNumber) {
        String lang;

        switch (langNumber) {
            case "1":
                lang = "he";
                break;
            case "2":
                lang = "ru";
                break;
            case "3":
                lang = "zh";
                break;
            case "4":
                lang = "de";
                break;
            case "5":
                lang = "es";
                break;
            case "6":
                lang = "fr";
                break;
            default:
                lang = "en";
                break;
        }
        return lang;
    }

}
