/*
 * Drives the app from the map through a keyword search and the first result's detail page into the
 * dish list, then taps a dish row and checks that the dish card shows that dish. Each step goes
 * through PoiScreens helpers and waits on TestApp replies or the main looper before reading
 * sphinx.getCurrentPanel(), since the panel is only replaced after that work has run.
 */
package com.mirora.ui.poi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.mirora.Sphinx;
import com.mirora.TestApp;
import com.mirora.model.PoiImageModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

/**
 * A restaurant's dish list (panel 15, the "Dishes" row of its detail page) and a dish's card
 * (panel 13, a tap on a row).
 */
@RunWith(RobolectricTestRunner.class)
public class PoiDishFragmentTest {

    @Rule
    public final TestApp app = TestApp.withServer();

    @Test
    public void theDishesRowListsTheDishesAndARowOpensItsCard() throws Exception {
        Sphinx sphinx = TestApp.openMap();
        PoiDetailPage detail = PoiScreens.openRow(sphinx, PoiScreens.search(sphinx, "roast duck"), 0);
        // Item 0 of the detail page's adapter3 is the Dishes row; its click sends a request, so
        // awaitReplies runs before panel 15 is checked.
        detail.recommendBlock.adapter3.getItemView(0).performClick();
        TestApp.awaitReplies();
        assertEquals(15, sphinx.getCurrentViewId());
        PoiDishFragment list = (PoiDishFragment) sphinx.getCurrentPanel();
        assertEquals(3, list.dishes.size());
        PoiImageModel duck = (PoiImageModel) list.dishes.get(0);
        assertEquals("Roast duck", duck.getTitle());
        // The first dish carries its title and a count of 320, both as the server's reply gave
        // them.
        assertEquals(320, duck.getCount());

        ListView rows = list.listView;
        // Pending main-thread work is run before the row is fetched, so getChildAt(1) finds a
        // laid-out row to click.
        ShadowLooper.idleMainLooper();
        // Position 1 is the second dish, the one whose card is checked below for its title.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        ShadowLooper.idleMainLooper();
        assertEquals(13, sphinx.getCurrentViewId());
        // The card of the second dish.
        PoiPageView cards = (PoiPageView) sphinx.getCurrentPanel();
        ArrayList<View> titles = new ArrayList<View>();
        // findViewsWithText collects every view whose text matches; isShown then needs the first
        // one and all its parents visible, so a title laid out on a hidden card fails the check.
        cards.findViewsWithText(titles, "Duck bone soup", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(titles.get(0).isShown());
    }
}
