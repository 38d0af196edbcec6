/*
 * Shows the tickets screen. When the country code saved in the SETTINGS preferences is "il", which
 * is also the default when none is saved, four cinema buttons are shown; for any other code a
 * no-cinemas panel is shown instead. Each cinema button reports a fixed cinema key to the host
 * through OnTicketsFragmentClicksListener, and the panel's add button opens CinemaDetailsActivity.
 * The listener comes from the host in onAttach, so the host must implement it.
 */
package com.minezo.movietime.ui.nav_bar_fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minezo.movietime.R;
import com.minezo.movietime.object.Constants;
import com.minezo.movietime.object.Methods;
import com.minezo.movietime.ui.CinemaDetailsActivity;

    public class TicketsFragment extends Fragment {

    private ImageButton mCinemaCityIB, mYesPlanetIB,
            mGlobusMaxIB, mRavHenIB;
    private RelativeLayout noCinemasRL;
    private LinearLayout pageLL;
    private TextView noCinemasTV;

    private OnTicketsFragmentClicksListener callback;

    /**
     * Implemented by the host activity, which receives one of the keys cinema_city, yes_planet,
     * globus_max or rav_hen.
     */
    public interface OnTicketsFragmentClicksListener {
        void OnclickTickets(String cinema);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        Methods.setLang(getActivity(), Constants.APP_LANG);

        View view = inflater.inflate(R.layout.fragment_tickets, container, false);

        // Read from the private file named SETTINGS, not from the default shared preferences.
        SharedPreferences prefs = getActivity().getSharedPreferences("SETTINGS", Context.MODE_PRIVATE);

        pageLL = view.findViewById(R.id.tickets_ll);
        noCinemasRL = view.findViewById(R.id.tickets_no_cinemas_rl);

        mCinemaCityIB = view.findViewById(R.id.image_button_cinema_city);
        mYesPlanetIB = view.findViewById(R.id.image_button_yes_planet);
        mGlobusMaxIB = view.findViewById(R.id.image_button_globus_max);
        mRavHenIB = view.findViewById(R.id.image_button_rav_hen);
        noCinemasTV = view.findViewById(R.id.tickets_no_cinemas_add_btn);

        String country = prefs.getString("country_code_key", "il");

        // Only an exact lower-case "il" shows the cinema page. Any other value shows the
        // no-cinemas panel.
        switch (country) {
            case "il":
                pageLL.setVisibility(View.VISIBLE);
                noCinemasRL.setVisibility(View.GONE);
                break;
            default:
                pageLL.setVisibility(View.GONE);
                noCinemasRL.setVisibility(View.VISIBLE);
        }

        mCinemaCityIB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.OnclickTickets("cinema_city");
            }
        });
        mYesPlanetIB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.OnclickTickets("yes_planet");
            }
        });
        mGlobusMaxIB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.OnclickTickets("globus_max");
            }
        });
        mRavHenIB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.OnclickTickets("rav_hen");
            }
        });

        noCinemasTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),
                        CinemaDetailsActivity.class);
                // Started through the activity, so the result for request code 119 goes to the
                // activity's onActivityResult and not to this fragment's.
                getActivity().startActivityForResult(intent,
                        119);
            }
        });

        return view;
    }

    /**
     * Adds nothing beyond the superclass call.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException when the host does not implement the listener. A button click
        // would otherwise have no listener to call.
        callback = (TicketsFragment.OnTicketsFragmentClicksListener) context;
    }
}
