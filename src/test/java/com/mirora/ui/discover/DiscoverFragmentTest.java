/*
 * Drives the discover lists through the app as a user would, against the server that the rule
 * starts. A set of static helpers does the steps: open the map with a stored category preference,
 * go back to the home panel, tap a category tile by its content description, and tap list rows,
 * waiting on server replies after each step. Each test reads the panel id from Sphinx to see where
 * a tap landed. The helpers are public, so the deal page tests reuse the same path.
 */
package com.mirora.ui.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.mirora.Prefs;
import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.TestApp;
import com.mirora.map.GeoUtil;
import com.mirora.model.CinemaInfo;
import com.mirora.model.Deal;
import com.mirora.model.Dianying;
import com.mirora.model.Yanchu;
import com.mirora.model.Zhanlan;
import com.mirora.widget.FilterListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The discover lists (panel 3), opened from the tiles of the category page (panel 43) as a user
 * taps them, on the server stand-in's data set: each list holds the city's items and its first row
 * opens the item's pager; the discover config keeps a city's missing types from being asked for.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoverFragmentTest {

    /**
     * A new app and server for every test, since the rule is an instance field; every helper below
     * expects it to be running.
     */
    @Rule
    public final TestApp app = TestApp.withServer();

    /**
     * The map screen, opened from the launcher with the Deals tag (the 15th) switched on, as the
     * tag settings page would store it.
     */
    public static Sphinx openMapWithDeals() {
        // Stored before openMap is called, so the map opens with this value already in prefs.
        Prefs.putString(RuntimeEnvironment.getApplication(), "prefs_custom_category", "11110111000100111");
        return TestApp.openMap();
    }

    /** The visible view under root whose content description is description ("label;dty"). */
    public static View find(View root, String description) {
        // The content description is turned into a string, so a view without one compares as the
        // text "null". Hidden views are skipped even if their description matches.
        return TestApp.findView(root, view -> view.getVisibility() == View.VISIBLE
                && description.equals(String.valueOf(view.getContentDescription())));
    }

    /** Whether a visible text view under root shows text. */
    public static boolean shows(View root, String text) {
        // A hidden view hides its whole subtree, so the walk stops here before it looks at any
        // children.
        if (root.getVisibility() != View.VISIBLE) {
            return false;
        }
        // The whole text must match exactly; a text view whose text only contains the wanted text
        // does not count.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return true;
        }
        // Walks the children depth-first, in order; the first match ends the search with true.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** From the home panel: Nearby (the category page), then the tile described "label;dty". */
    public static void tapTile(Sphinx sphinx, String tile) throws InterruptedException {
        // Unwinds the UI stack to panel 4, so every call starts from the home panel even when the
        // last tile left a list or pager open.
        sphinx.uiStackBackTo(4);
        sphinx.findViewById(R.id.firstButton).performClick();
        TestApp.awaitReplies();
        // Checks that the category page is showing before the tile is looked up, so a wrong
        // landing fails here and not as a missing view.
        assertEquals(43, sphinx.getCurrentViewId());
        find(sphinx.getCurrentPanel(), tile).performClick();
        TestApp.awaitReplies();
    }

    /** Taps row of the discover list as a finger would. */
    public static void tapRow(DiscoverFragment list, int row) {
        // List positions count the header views first: with one header, row 0 is position 1, and
        // the item id is read at that same adjusted position.
        int position = row + list.listView.getHeaderViewsCount();
        list.listView.performItemClick(null, position, list.listView.getAdapter().getItemId(position));
    }

    /**
     * Each item type gives its displayed name through a different getter, and a deal is matched by
     * its brief. Any other type is cast to CinemaInfo, so an unexpected type fails with a
     * ClassCastException.
     */
    private static String shownName(Object item) {
        if (item instanceof Deal) {
            return ((Deal) item).getBrief();
        } else if (item instanceof Dianying) {
            return ((Dianying) item).getName();
        } else if (item instanceof Yanchu) {
            return ((Yanchu) item).getName();
        } else if (item instanceof Zhanlan) {
            return ((Zhanlan) item).getName();
        }
        return ((CinemaInfo) item).getTitle();
    }

    @Test
    public void eachTileListsTheCitysItemsAndTheFirstRowOpensItsPager() throws Exception {
        // One map serves every tile in the table; tapTile returns to the home panel between tiles.
        Sphinx sphinx = openMapWithDeals();
        // tile, rows in Beijing, title, pager
        Object[][] tiles = {
            {"Deals;2", 3, "Deals (3)", 1},
            {"Films;4", 3, "Films (3)", 39},
            {"Shows;13", 2, "Shows (2)", 38},
            {"Exhibitions;14", 2, "Exhibitions (2)", 37},
            {"Cinemas;27", 1, "Cinemas (1)", 31},
        };
        for (Object[] tile : tiles) {
            String name = (String) tile[0];
            tapTile(sphinx, name);
            assertEquals(name, 3, sphinx.getCurrentViewId());
            DiscoverFragment list = (DiscoverFragment) sphinx.getCurrentPanel();
            // The row count and the number in the title agree: Films has 3 rows and its title
            // reads "Films (3)".
            assertEquals(name, ((Integer) tile[1]).intValue(), list.getCurrentList().size());
            assertEquals(tile[2], list.backButton.getText().toString());

            // Read before the tap, because the tap replaces the list panel with the pager.
            Object first = list.getCurrentList().get(0);
            tapRow(list, 0);
            TestApp.awaitReplies();
            assertEquals(name, ((Integer) tile[3]).intValue(), sphinx.getCurrentViewId());
            // The pager is checked by its text: the first item's shown name must appear in a
            // visible text view of the new panel.
            assertTrue(name + " shows " + shownName(first), shows(sphinx.getCurrentPanel(), shownName(first)));
        }
    }

    @Test
    public void theCategoryFilterNarrowsTheDeals() throws Exception {
        Sphinx sphinx = openMapWithDeals();
        tapTile(sphinx, "Deals;2");
        DiscoverFragment list = (DiscoverFragment) sphinx.getCurrentPanel();
        // Child 0 of the filter bar is the category filter; its text later shows the picked
        // category.
        ViewGroup filterBar = (ViewGroup) list.contentView.findViewById(R.id.filter_control_view);
        filterBar.getChildAt(0).performClick();
        // Lets the popup show before its content view is read.
        ShadowLooper.idleMainLooper();
        ListView categories = (ListView) ((FilterListView) list.getPopup().getContentView()).findViewById(R.id.sv_list);
        // All, then Beijing's deal categories: Food and Vouchers.
        assertEquals("Vouchers", categories.getAdapter().getItem(2));
        // Position 2 is passed as both the position and the id, matching the index checked above.
        categories.performItemClick(null, 2, 2);
        TestApp.awaitReplies();
        // Only one of Beijing's three deals is in Vouchers.
        assertEquals(1, list.getCurrentList().size());
        assertEquals("Hot pot voucher 100 yuan", ((Deal) list.getCurrentList().get(0)).getName());
        assertEquals("Vouchers", ((Button) filterBar.getChildAt(0)).getText().toString());
    }

    @Test
    public void inACityWithoutThemTheTilesSaySo() throws Exception {
        Sphinx sphinx = openMapWithDeals();
        // Guangzhou has a deal but no shows and no cinemas.
        sphinx.showView(R.id.activity_more_change_city);
        // Changing the city starts a picker activity; its result is delivered by hand, with city 5
        // in the cityinfo extra.
        Intent request = shadowOf(sphinx).getNextStartedActivity();
        shadowOf(sphinx).receiveResult(request, Activity.RESULT_OK,
                new Intent().putExtra("cityinfo", GeoUtil.getCityInfo(5)));
        // Runs the work the result posted, so the new city is in effect before any tile is tapped.
        ShadowLooper.idleMainLooper();

        // The config the category page asked for says Guangzhou has no shows: nothing is asked.
        tapTile(sphinx, "Shows;13");
        assertEquals(43, sphinx.getCurrentViewId());
        // The toast shows the bar_only_taxi_notice string and the panel stays 43, so no list was
        // opened.
        assertEquals(sphinx.getString(R.string.bar_only_taxi_notice), ShadowToast.getTextOfLatestToast());

        // Cinemas are asked for without the config; the server has none there.
        tapTile(sphinx, "Cinemas;27");
        assertEquals(sphinx.getString(R.string.none_result), ShadowToast.getTextOfLatestToast());
        // Any panel except the list passes; the check only rules out an empty list being opened.
        assertTrue(sphinx.getCurrentViewId() != 3);

        tapTile(sphinx, "Deals;2");
        assertEquals(3, sphinx.getCurrentViewId());
        List deals = ((DiscoverFragment) sphinx.getCurrentPanel()).getCurrentList();
        assertEquals(1, deals.size());
        assertEquals("Morning tea for two", ((Deal) deals.get(0)).getName());
    }
}
