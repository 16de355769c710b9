/*
 * Follows deals between the discover list, the result map's card pager and a deal's page. Every
 * step fires a request to the test server, so each tap is followed by awaitReplies before the
 * current view id is read. The same pager object is read before and after the round trip. Its card
 * list is what changes: all the list's deals when the map is reached from the list, only one deal
 * when it is reached from a page.
 */
package com.mirora.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.TestApp;
import com.mirora.model.Deal;
import com.mirora.ui.discover.DiscoverFragment;
import com.mirora.ui.discover.DiscoverFragmentTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The map cards of discover items (panel 30): the deal list's map button puts the deals on the
 * result map with the first one's card, whose button opens that deal's page; from the page's own
 * map, the card's button goes back to the page.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoverCardPagerTest {

    @Rule
    public final TestApp app = TestApp.withServer();

    @Test
    public void theDealMapShowsTheFirstDealsCardWhoseButtonOpensIt() throws Exception {
        Sphinx sphinx = DiscoverFragmentTest.openMapWithDeals();
        DiscoverFragmentTest.tapTile(sphinx, "Deals;2");
        ((DiscoverFragment) sphinx.getCurrentPanel()).rightButton.performClick();
        TestApp.awaitReplies();

        assertEquals(30, sphinx.getCurrentViewId());
        DiscoverCardPager cards = sphinx.fragmentCache.getSettingsPage();
        // The pager's index is 32, the same id checked against the ui stack at the end.
        assertEquals(32, cards.getIndex());
        // All three deals from the list become cards, and the focused one is the first.
        assertEquals(3, cards.getCardList().size());
        Deal deal = (Deal) cards.getCardList().getFocusedItem().getAssociatedObject();
        assertEquals("Roast duck dinner for two", deal.getName());
        assertTrue(DiscoverFragmentTest.shows(cards, deal.getName()));

        cards.findViewById(R.id.action_text).performClick();
        TestApp.awaitReplies();
        assertEquals(1, sphinx.getCurrentViewId());
        assertTrue(DiscoverFragmentTest.shows(sphinx.getCurrentPanel(), deal.getBrief()));

        // From the deal's page to its map and card, and by the card's button back to the page.
        sphinx.getCurrentPanel().rightButton.performClick();
        TestApp.awaitReplies();
        assertEquals(30, sphinx.getCurrentViewId());
        // Reached from one deal's page, the map holds that deal's card alone.
        assertEquals(1, cards.getCardList().size());
        cards.findViewById(R.id.action_text).performClick();
        TestApp.awaitReplies();
        assertEquals(1, sphinx.getCurrentViewId());
        // After the card's button returns to the page, no entry 32 is left beneath it on the ui
        // stack.
        assertFalse(sphinx.uiStackContains(32));
    }
}
