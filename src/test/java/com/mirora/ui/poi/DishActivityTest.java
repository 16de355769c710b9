/*
 * Starts the dish screen from the detail page's dish block, checks the first row and likes it. It
 * then clears the place's dish query and builds a new DishActivity, so the dishes are requested
 * again. The second load shows whether the like reached the server and was counted only once.
 */
package com.mirora.ui.poi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.TestApp;
import com.mirora.model.Dish;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * A restaurant's dishes (DishActivity, from the dishes block of its detail page): the menu by
 * category with names and prices; a dish liked there counts once, on the screen and on the
 * server, also when the dishes are loaded again.
 */
@RunWith(RobolectricTestRunner.class)
public class DishActivityTest {

    @Rule
    public final TestApp app = TestApp.withServer();

    @Test
    public void dishesAreListedByCategoryAndALikeCountsOnce() throws Exception {
        Sphinx sphinx = TestApp.openMap();
        PoiDetailPage detail = PoiScreens.openRow(sphinx, PoiScreens.search(sphinx, "roast duck"), 0);
        detail.dishBlock.listContainer.performClick();
        DishActivity dishes = PoiScreens.startedActivity(sphinx, DishActivity.class);
        // The list fills after the main looper runs, so it is idled before any row is read.
        ShadowLooper.idleMainLooper();

        // Three category filters come with the roast-duck place's menu.
        assertEquals(3, dishes.filters.size());
        ListView list = (ListView) dishes.findViewById(R.id.dish_list);
        View row = list.getChildAt(0);
        assertEquals("Roast duck", ((TextView) row.findViewById(R.id.name_txv)).getText().toString());
        assertEquals("198 yuan", ((TextView) row.findViewById(R.id.price_txv)).getText().toString());

        row.findViewById(R.id.commend_view).performClick();
        assertEquals("321", ((TextView) row.findViewById(R.id.commend_txv)).getText().toString());
        // The fixed pause gives the like request time to reach the server before the reload.
        Thread.sleep(1000);

        // Loaded again: the like is the server's now, and counted once.
        detail.poi.setDishQuery(null);
        DishActivity again = Robolectric.buildActivity(DishActivity.class).setup().get();
        TestApp.awaitReplies();
        Dish duck = (Dish) again.dishes.get(0);
        assertTrue(duck.isFavorited());
        // The count is 321 again, not 322: the like from the first screen is not added a second
        // time.
        assertEquals(321, duck.getFavoriteCount());
    }
}
