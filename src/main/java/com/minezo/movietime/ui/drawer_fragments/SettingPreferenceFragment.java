package com.minezo.movietime.ui.drawer_fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.view.View;
import android.widget.TextView;

import com.minezo.movietime.R;
import com.minezo.movietime.db.DBHandler;
import com.minezo.movietime.object.Constants;
import com.minezo.movietime.object.Methods;
import com.minezo.movietime.object.Movie;

import java.util.ArrayList;

/**
 * Settings screen for the language and for clearing the watchlist. The host activity must
 * implement OnSettingPreferenceFragmentClicksListener.
 */
public class SettingPreferenceFragment extends PreferenceFragmentCompat {


    // Interface to callback activity with selected language
    // and to get the current watchlist from it
    public interface OnSettingPreferenceFragmentClicksListener {
        void changeLanguageCallback(String str);
        ArrayList <Movie> OnclickReturnWatchlist();
    }

    private OnSettingPreferenceFragmentClicksListener callback;
    private ArrayList <Movie> returnWatchlist;

    private DBHandler handler;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

        // Set page locale
        Methods.setLang(getActivity(), Constants.APP_LANG);

        addPreferencesFromResource(R.xml.setting_preference_xml);

        // Handler for sqlite database
        handler = new DBHandler(getActivity());


        // Language listener
        findPreference("language_key").setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Callback activity with the selected language
                    callback.changeLanguageCallback(newValue.toString());
                return true;
            }
        });

        // Clear Button listener
        findPreference("clear_key").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {

                // The dialog's layout is set in its constructor, so the two TextViews below can be
                // looked up right after show().
                final DialogClearWatchlist dialog = new DialogClearWatchlist(getActivity());
                dialog.show();
                TextView clearTV = dialog.findViewById(R.id.clearTV);
                clearTV.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Before clear get the current watchlist
                        // in order to have it if user clears his list
                        // and want to return back
                        returnWatchlist = callback.OnclickReturnWatchlist();

                        // Delete watchlist
                        handler.deleteAllWatchList();

                        // Show snackbar with the possibility to undo this change
                        // if user want to return his deleted watchlist
                        Snackbar.make(getView(), getString(R.string.your_fav_list_has_been_deleted), Snackbar.LENGTH_LONG)
                                .setAction(getString(R.string.keep_my_list), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Undo re-adds every movie captured before the delete,
                                        // with one addMovie call each. An empty list re-adds
                                        // nothing. returnWatchlist is kept in a field so this
                                        // listener still sees it after the click handler has
                                        // returned.
                                        for (int i = 0; i < returnWatchlist.size(); i++) {
                                           handler.addMovie(returnWatchlist.get(i));
                                        }
                                    }
                                }).show();
                        // Turn off the dialog
                        dialog.dismiss();
                    }
                });
                TextView cancelTV = dialog.findViewById(R.id.cancelTV);
                cancelTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                return true;
            }
        });

    }
    /**
     * The cast throws ClassCastException when the host activity does not implement the interface.
     * onAttach runs before onCreatePreferences, so callback is set before any listener can fire.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // In order to callback activity when click to change
        // the language preference
        callback = (OnSettingPreferenceFragmentClicksListener) context;
    }

    /**
     * Plain dialog that holds the confirm and cancel text buttons from clear_watchlist_dialog.
     */
    private class DialogClearWatchlist extends Dialog {
        public DialogClearWatchlist(Context context) {
            super(context);
            setContentView(R.layout.clear_watchlist_dialog);
        }
    }
}
