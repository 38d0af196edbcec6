/*
 * Collects a feedback type and text from two input fields and, when both are non-empty, hands them
 * to an email app through a send intent. The click handler on the send button runs the check first
 * and only builds the intent if it passes. The fields hold the views found in onCreateView, so the
 * check and the send step both read from those same views.
 */
package com.minezo.movietime.ui.drawer_fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.minezo.movietime.R;
import com.minezo.movietime.object.Constants;
import com.minezo.movietime.object.Methods;

public class ContactUsFragment extends Fragment {

    private EditText mType;
    private FloatingActionButton mSend;
    private EditText mFeedback;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        Methods.setLang(getActivity(), Constants.APP_LANG);

        View view = inflater.inflate(R.layout.fragment_contact, container, false);
        mType = view.findViewById(R.id.editTextType);
        mFeedback = view.findViewById(R.id.editTextDetails);
        mSend = view.findViewById(R.id.buttonSend);
        mSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are read at click time, so the check always sees what the user has
                // typed so far.
                if (CheckTypeAndFeedbackFromUser(mType.getText().toString(), mFeedback.getText().toString()))
                {
                    sendEmail();
                }

            }
        });

        return view;

    }

    /**
     * Returns false on the first empty field it finds and marks only that field with an error.
     * Type is checked before feedback, so when both are empty only the type field shows an error.
     * matches("") is true only for the empty string, so a value of just spaces passes.
     */
    public boolean CheckTypeAndFeedbackFromUser(String type, String feedback)
    {
        if (type.matches(""))
        {
            mType.setError(getString(R.string.error_field_required));
            return false;
        }
        else if (feedback.matches(""))
        {
            mFeedback.setError(getString(R.string.error_field_required));
            return false;
        }

        return true;
    }

    private void sendEmail() {
        Log.i("Send email", "");

        // ACTION_SEND with a text/plain type lets the user pick an app; the subject and body are
        // taken again from the fields rather than passed in from the check.
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        String[] TO = {"contact@app.example"};

        emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
        emailIntent.setType("text/plain");

        String type = mType.getText().toString();
        String feedback = mFeedback.getText().toString();

        emailIntent.putExtra(Intent.EXTRA_SUBJECT, type);
        emailIntent.putExtra(Intent.EXTRA_TEXT, feedback);

        // If no activity can take the intent, the exception is only printed and the screen stays
        // as it is.
        try {
            startActivity(emailIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

}
