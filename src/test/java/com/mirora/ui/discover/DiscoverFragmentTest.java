package com.mirora.ui.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirora.LauncherActivity;
import com.mirora.Prefs;
import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.TestServices;
import com.mirora.app.AppState;
import com.mirora.map.GeoUtil;
import com.mirora.model.CinemaInfo;
import com.mirora.model.Deal;
import com.mirora.model.Dianying;
import com.mirora.model.Yanchu;
import com.mirora.model.Zhanlan;
import com.mirora.server.MiroraServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The discover lists (panel 3), opened from the tiles of the category page (panel 43) as a user
 * taps them, on the server stand-in's data set: each list holds the city's items and its first row
 * opens the item's pager; the discover config keeps a city's missing types from being asked for.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoverFragmentTest {

    @Before
    public void setUp() throws IOException {
        TestServices.bindLocationService();
        LauncherActivity.prevMapPath = null;
        // A location fix another test left behind (a static), which centres the category page on it.
        AppState.lastLocation = null;
        int port = MiroraServer.start(0);
        Prefs.putString(RuntimeEnvironment.getApplication(), Prefs.KEY_SERVER_HOST, "127.0.0.1:" + port);
        Prefs.putString(RuntimeEnvironment.getApplication(), "prefs_learn_5.8.5", "1");
        // The Deals tag (the 15th) is switched on, as the tag settings page would store it.
        Prefs.putString(RuntimeEnvironment.getApplication(), "prefs_custom_category", "11110111000100111");
    }

    @After
    public void tearDown() {
        MiroraServer.stop();
    }

    /** Lets requests in flight come back and the main looper run what they posted. */
    public static void await() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
    }

    /** The launcher, then the map screen (Sphinx) it starts. */
    public static Sphinx openMap() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, main).setup().get();
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(launcher).getNextStartedActivity();
        Sphinx sphinx = Robolectric.buildActivity(Sphinx.class, next).setup().get();
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        return sphinx;
    }

    /** The visible view under root whose content description is description ("label;dty"). */
    public static View find(View root, String description) {
        if (root.getVisibility() == View.VISIBLE && description.equals(String.valueOf(root.getContentDescription()))) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), description);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Whether a visible text view under root shows text. */
    public static boolean shows(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return true;
        }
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
        sphinx.uiStackBackTo(4);
        sphinx.findViewById(R.id.firstButton).performClick();
        await();
        assertEquals(43, sphinx.getCurrentViewId());
        find(sphinx.getCurrentPanel(), tile).performClick();
        await();
    }

    /** Taps row of the discover list as a finger would. */
    public static void tapRow(DiscoverFragment list, int row) {
        int position = row + list.listView.getHeaderViewsCount();
        list.listView.performItemClick(null, position, list.listView.getAdapter().getItemId(position));
    }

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
        Sphinx sphinx = openMap();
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
            assertEquals(name, ((Integer) tile[1]).intValue(), list.getCurrentList().size());
            assertEquals(tile[2], list.backButton.getText().toString());

            Object first = list.getCurrentList().get(0);
            tapRow(list, 0);
            await();
            assertEquals(name, ((Integer) tile[3]).intValue(), sphinx.getCurrentViewId());
            assertTrue(name + " shows " + shownName(first), shows(sphinx.getCurrentPanel(), shownName(first)));
        }
    }

    @Test
    public void inACityWithoutThemTheTilesSaySo() throws Exception {
        Sphinx sphinx = openMap();
        // Guangzhou has a deal but no shows and no cinemas.
        sphinx.showView(R.id.activity_more_change_city);
        Intent request = shadowOf(sphinx).getNextStartedActivity();
        shadowOf(sphinx).receiveResult(request, Activity.RESULT_OK,
                new Intent().putExtra("cityinfo", GeoUtil.getCityInfo(5)));
        ShadowLooper.idleMainLooper();

        // The config the category page asked for says Guangzhou has no shows: nothing is asked.
        tapTile(sphinx, "Shows;13");
        assertEquals(43, sphinx.getCurrentViewId());
        assertEquals(sphinx.getString(R.string.bar_only_taxi_notice), ShadowToast.getTextOfLatestToast());

        // Cinemas are asked for without the config; the server has none there.
        tapTile(sphinx, "Cinemas;27");
        assertEquals(sphinx.getString(R.string.none_result), ShadowToast.getTextOfLatestToast());
        assertTrue(sphinx.getCurrentViewId() != 3);

        tapTile(sphinx, "Deals;2");
        assertEquals(3, sphinx.getCurrentViewId());
        List deals = ((DiscoverFragment) sphinx.getCurrentPanel()).getCurrentList();
        assertEquals(1, deals.size());
        assertEquals("Morning tea for two", ((Deal) deals.get(0)).getName());
    }
}
