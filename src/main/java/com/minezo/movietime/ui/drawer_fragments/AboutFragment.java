/*
 * Shows a static about screen by applying the app language to the host activity and then inflating
 * a fixed layout, with no views looked up or wired afterwards.
 */
package com.minezo.movietime.ui.drawer_fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.minezo.movietime.R;
import com.minezo.movietime.object.Constants;
import com.minezo.movietime.object.Methods;

public class AboutFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The language is set before inflating so that the strings resolved from the layout use
        // the app locale.
        Methods.setLang(getActivity(), Constants.APP_LANG);

        return inflater.inflate(R.layout.fragment_about, container, false);

    }

}
