/*
 * Shared navigation steps for the POI tests: each clicks a view of the current panel, waits, then
 * casts sphinx.getCurrentPanel() to the panel the step leads to. search builds on openSearch, and
 * openRow works on a search's results, so tests chain them from TestApp.openMap(). A step that
 * lands on another panel than expected fails with ClassCastException at the cast.
 */
package com.mirora.ui.poi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.TestApp;
import com.mirora.model.Poi2;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * For the POI screens' tests: the ways the app reaches the POI screens (the home screen's search,
 * a result row, an activity a panel starts).
 */
final class PoiScreens {

    /**
     * The private constructor keeps the class to its static helpers.
     */
    private PoiScreens() {
    }

    /** The home screen's search button: the search panel it opens. */
    static PoiSearchFragment openSearch(Sphinx sphinx) {
        sphinx.findViewById(R.id.findTravelButton).performClick();
        // Only the main looper is idled before the panel is read, as no server reply is awaited
        // for this step.
        ShadowLooper.idleMainLooper();
        return (PoiSearchFragment) sphinx.getCurrentPanel();
    }

    /** The home screen's search button, a keyword typed and the search button pressed. */
    static PoiResultFragment search(Sphinx sphinx, String keyword) throws InterruptedException {
        PoiSearchFragment search = openSearch(sphinx);
        // setText replaces the edit's content; the button then sends it, and awaitReplies waits
        // for the server before the result panel is read.
        search.searchEdit.setText(keyword);
        search.rightButton.performClick();
        TestApp.awaitReplies();
        return (PoiResultFragment) sphinx.getCurrentPanel();
    }

    /** Taps result row {@code index} (0 the first place) and waits for the detail page's replies. */
    static PoiDetailPage openRow(Sphinx sphinx, PoiResultFragment results, int index) throws InterruptedException {
        ListView list = results.listView;
        // Row 0 is the list's header.
        int position = index + 1;
        // For index 0 the position is 1. getChildAt counts on-screen children, so the row must be
        // among those laid out, and the id is taken from the adapter at the same position.
        list.performItemClick(list.getChildAt(position), position, list.getAdapter().getItemId(position));
        TestApp.awaitReplies();
        return (PoiDetailPage) sphinx.getCurrentPanel();
    }

    /**
     * Maps Poi2 objects to their names in the same order, so results compare with a list of
     * strings; an element that is not a Poi2 throws ClassCastException.
     */
    static List<String> names(List pois) {
        List<String> names = new ArrayList<String>();
        for (Object poi : pois) {
            names.add(((Poi2) poi).getName());
        }
        return names;
    }

    /** The activity the last showView started, created from the intent the app built. */
    static <T extends Activity> T startedActivity(Sphinx sphinx, Class<T> type) throws InterruptedException {
        // getNextStartedActivity takes the oldest started intent off the shadow's queue, so each
        // call uses one up; it gives null when none is queued.
        Intent intent = shadowOf(sphinx).getNextStartedActivity();
        // setup runs the activity through create, start and resume until it is visible, and
        // awaitReplies then lets its first requests finish.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        TestApp.awaitReplies();
        return activity;
    }
}
