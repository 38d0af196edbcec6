/*
 * Holds two helpers that the activities call. One switches the locale of the resources, which the
 * activities do before setContentView. The other shows a short Snackbar on the activity's content
 * view.
 */
package com.minezo.movietime.object;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.support.design.widget.Snackbar;

import java.util.Locale;

public class Methods {

    /**
     * Sets the locale of the activity's resources, so views inflated after this call use it.
     */
    public static void setLang(Activity activity, String lang) {
        Resources resources = activity.getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(new Locale(lang));
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    public static void showSnackBarShort(Activity activity, String text) {
        // android.R.id.content is the frame that holds the activity's layout, and Snackbar
        // searches up from it for a parent to attach to.
        Snackbar.make(activity.findViewById(android.R.id.content), text, Snackbar.LENGTH_SHORT).show();
    }
}
