/*
 * Opens panel 43 from the first home button and checks that no KTV tile shows there. It then goes
 * through the Customize tile to panel 20 and taps the KTV entry. Finally it shows 43 again and
 * looks for the tile. showsTile keeps searching the PoiCategoryFragment reference taken at the
 * start, so the final check relies on that panel being updated when it is shown again.
 */
package com.mirora.ui.poi;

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
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

/**
 * Choosing the category tiles (panel 20, the "Customize" tile of panel 43): a tile switched on
 * there shows on panel 43, and the choice is kept.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomCategoryFragmentTest {

    @Rule
    public final TestApp app = TestApp.withServer();

    /**
     * A view counts only if it is visible, its description starts with the label and a semicolon,
     * it is not the group button and it contains custom_panel_text. For label KTV, a description
     * "KTV;3" counts, while "KTVs;3" does not.
     */
    private static boolean showsTile(PoiCategoryFragment page, String label) {
        ArrayList<View> views = new ArrayList<View>();
        page.contentView.findViewsWithText(views, label, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        for (View view : views) {
            if (view.getVisibility() == View.VISIBLE && view.getContentDescription().toString().startsWith(label + ";")
                    && view.getId() != R.id.group_button && view.findViewById(R.id.custom_panel_text) != null) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aTileSwitchedOnShowsOnTheCategoryPanel() throws Exception {
        Sphinx sphinx = TestApp.openMap();
        sphinx.findViewById(R.id.firstButton).performClick();
        ShadowLooper.idleMainLooper();
        PoiCategoryFragment page = (PoiCategoryFragment) sphinx.getCurrentPanel();
        // Before the choice is made, the KTV tile must not show on the category panel.
        assertFalse(showsTile(page, "KTV"));

        ArrayList<View> customize = new ArrayList<View>();
        // The full description, label and suffix together, is used to pick the Customize tile.
        page.contentView.findViewsWithText(customize, "Customize;6", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        customize.get(0).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(20, sphinx.getCurrentViewId());
        CustomCategoryFragment choice = (CustomCategoryFragment) sphinx.getCurrentPanel();
        ArrayList<View> ktv = new ArrayList<View>();
        // FIND_VIEWS_WITH_TEXT is used here, because the choice panel's entries are matched by
        // their shown text rather than by a description.
        choice.contentView.findViewsWithText(ktv, "KTV", View.FIND_VIEWS_WITH_TEXT);
        ktv.get(0).performClick();

        sphinx.showView(43);
        ShadowLooper.idleMainLooper();
        assertTrue(showsTile(page, "KTV"));
    }
}
