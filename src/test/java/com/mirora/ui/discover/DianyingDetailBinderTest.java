/*
 * Follows a film from the discover list to the list of its cinemas and showtimes, waiting on the
 * test server after each tap. The film's card is read from the pager's page items, and its
 * showtime row has to be clickable before it is clicked. Rows come from the list's own adapter and
 * are rebound with the same view after each day button. That rebinding mirrors how the list
 * redraws, so the shown times follow the day picked.
 */
package com.mirora.ui.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.TestApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A film's cinemas and showtimes (panel 17): from a film's page, its showtime row lists the
 * city's cinemas showing it, and a day button of a cinema lays out that day's showtimes.
 */
@RunWith(RobolectricTestRunner.class)
public class DianyingDetailBinderTest {

    @Rule
    public final TestApp app = TestApp.withServer();

    @Test
    public void aFilmsShowtimeRowListsItsCinemasWithTheShowtimesOfTheDayPicked() throws Exception {
        Sphinx sphinx = DiscoverFragmentTest.openMapWithDeals();
        DiscoverFragmentTest.tapTile(sphinx, "Films;4");
        // Row 0 of the film list opens the film's page pager.
        DiscoverFragmentTest.tapRow((DiscoverFragment) sphinx.getCurrentPanel(), 0);
        TestApp.awaitReplies();
        DianyingPageFragment pager = (DianyingPageFragment) sphinx.getCurrentPanel();
        // The pager's items hold page views, and item 0 is the first film's card.
        View card = (View) pager.pageData.items.get(0);
        // The Wandering Earth II shows three times in Beijing, all at one cinema.
        View showtimes = card.findViewById(R.id.movie_details);
        // Checked before clicking, so a film with no clickable showtime row fails here.
        assertTrue(showtimes.isClickable());
        showtimes.performClick();
        TestApp.awaitReplies();

        assertEquals(17, sphinx.getCurrentViewId());
        DianyingDetailBinder cinemas = (DianyingDetailBinder) sphinx.getCurrentPanel();
        assertEquals(1, cinemas.currentList().size());
        // The list is complete, so its footer shows no "Loading".
        assertEquals(View.GONE, cinemas.listView.getFooterView().getVisibility());
        View row = cinemas.currentAdapter().getView(0, null, cinemas.listView);
        assertTrue(DiscoverFragmentTest.shows(row, "1. UME Cinema (Shuangjing)"));
        // No day has been picked yet, so the row shows no times.
        assertFalse(DiscoverFragmentTest.shows(row, "10:30"));

        // Day 1 has the 10:30 and 19:30 showings, day 2 the 14:00 one.
        row.findViewById(R.id.today_btn).performClick();
        // Rebinding with the old row as convertView, as the list would on a redraw, shows the day
        // the button picked.
        row = cinemas.currentAdapter().getView(0, row, cinemas.listView);
        assertTrue(DiscoverFragmentTest.shows(row, "10:30"));
        assertTrue(DiscoverFragmentTest.shows(row, "19:30"));
        assertFalse(DiscoverFragmentTest.shows(row, "14:00"));
        // The next day's button swaps day 1's times for day 2's.
        row.findViewById(R.id.tomorrow_btn).performClick();
        row = cinemas.currentAdapter().getView(0, row, cinemas.listView);
        assertTrue(DiscoverFragmentTest.shows(row, "14:00"));
        assertFalse(DiscoverFragmentTest.shows(row, "10:30"));
    }
}
