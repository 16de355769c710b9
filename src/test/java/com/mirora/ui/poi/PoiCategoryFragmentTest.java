/*
 * Holds two tests that open panel 43 with the first home button. One sets a location fix first and
 * expects the page's query centre to have source type 1. The other taps the Food tile and the Hot
 * pot button and reads result panel 45 after each. The same PoiResultFragment reference is read
 * after both taps, so the second search must refill the panel the first one opened.
 */
package com.mirora.ui.poi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.TestApp;
import com.mirora.model.Poi2;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Browsing around the map's centre by category (panel 43, the bottom bar's first button): the
 * "Food" tile and the "Hot pot" button of the food group list the server's places of that kind.
 */
@RunWith(RobolectricTestRunner.class)
public class PoiCategoryFragmentTest {

    @Rule
    public final TestApp app = TestApp.withServer();

    /** The visible tile or button of panel 43 whose description starts with label. */
    private static View find(PoiCategoryFragment page, String label) {
        java.util.ArrayList<View> views = new java.util.ArrayList<View>();
        page.contentView.findViewsWithText(views, label, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        for (View view : views) {
            if (view.isShown() && view.getContentDescription().toString().startsWith(label + ";")) {
                return view;
            }
        }
        return null;
    }

    @Test
    public void withALocationFixThePageOpensAroundMyLocationAndStaysOpen() throws Exception {
        Sphinx sphinx = TestApp.openMap();
        // The fix is set and the looper idled before the panel opens, so the page can start from
        // it.
        TestApp.locateAt(39.9087, 116.3975);
        ShadowLooper.idleMainLooper();
        sphinx.findViewById(R.id.firstButton).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(43, sphinx.getCurrentViewId());
        // With a fix present before opening, the centre's getSourceType must read 1.
        assertEquals(1, ((PoiCategoryFragment) sphinx.getCurrentPanel()).dataQuery.getCenterPoi().getSourceType());
    }

    @Test
    public void aCategoryTileListsThePlacesOfThatKind() throws Exception {
        Sphinx sphinx = TestApp.openMap();
        sphinx.findViewById(R.id.firstButton).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(43, sphinx.getCurrentViewId());
        PoiCategoryFragment page = (PoiCategoryFragment) sphinx.getCurrentPanel();

        find(page, "Food").performClick();
        TestApp.awaitReplies();
        // The Food search runs on the server; panel 45 shows once awaitReplies has let its reply
        // in.
        assertEquals(45, sphinx.getCurrentViewId());
        PoiResultFragment results = (PoiResultFragment) sphinx.getCurrentPanel();
        assertEquals(5, results.getPoiList().size());
        for (Object poi : results.getPoiList()) {
            // Every one of the five results has a category that begins with Food, for example
            // "Food Hot pot".
            assertTrue(((Poi2) poi).getCategory().startsWith("Food"));
        }

        // showView(43) brings back the page object held in page, so find still searches its views.
        sphinx.showView(43);
        ShadowLooper.idleMainLooper();
        find(page, "Hot pot").performClick();
        TestApp.awaitReplies();
        assertEquals(45, sphinx.getCurrentViewId());
        // results is the fragment read after the Food tap, and it now holds only the two hot pot
        // places.
        assertEquals(2, results.getPoiList().size());
        for (Object poi : results.getPoiList()) {
            assertEquals("Food Hot pot", ((Poi2) poi).getCategory());
        }
    }
}
