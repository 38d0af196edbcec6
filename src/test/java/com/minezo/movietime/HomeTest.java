/*
 * Starts the main screen, waits until the now-playing, coming-soon and popular lists all hold
 * rows, then checks the now-playing row count and the title shown in chosen rows.
 */
package com.minezo.movietime;

import com.minezo.movietime.ui.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class HomeTest extends AppTestBase {

    @Test
    public void homeShowsTheThreeListsFromTheServer() throws Exception {
        final MainActivity activity = startMain();
        // The lists fill after startup, so asserting at once could see empty ones; polling covers
        // all three before any check.
        waitFor(() -> itemCount(activity, R.id.webSearchNowPlayingRV) > 0
                && itemCount(activity, R.id.webSearchComingSoonRV) > 0
                && itemCount(activity, R.id.webSearchPopularRV) > 0);
        assertEquals(6, itemCount(activity, R.id.webSearchNowPlayingRV));
        assertEquals("Harbor Lights", rowText(activity, R.id.webSearchNowPlayingRV, 0, R.id.horizontalMoviesTitleTV));
        assertEquals("The Quiet Cellar", rowText(activity, R.id.webSearchComingSoonRV, 1, R.id.horizontalMoviesTitleTV));
        assertEquals("Paper Kites", rowText(activity, R.id.webSearchPopularRV, 1, R.id.horizontalMoviesTitleTV));
    }
}
