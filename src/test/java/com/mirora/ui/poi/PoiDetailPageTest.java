/*
 * Runs one long test on the detail panel of the first roast-duck result, performing its actions in
 * sequence on the same PoiDetailPage and Poi2. Each step leaves the app where the next one expects
 * it. The favourite is added and removed, the share dialog starts a chooser, and the right button
 * pushes the map panel before showView(5) returns. Nearby search opens panel 43 centred on this
 * place, and showView(5) returns again for the recommended section. The last tap loads another
 * place into the page, so it comes after every other check on this one.
 */
package com.mirora.ui.poi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.TestApp;
import com.mirora.model.Poi2;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The POI detail panel (5), opened from a result row: the place with its phone number and its
 * featured review; its favourite switched on and off, shared, shown on the map and searched
 * around; its recommended places.
 */
@RunWith(RobolectricTestRunner.class)
public class PoiDetailPageTest {

    @Rule
    public final TestApp app = TestApp.withServer();

    @Test
    public void detailShowsThePlaceAndItsActionsWork() throws Exception {
        Sphinx sphinx = TestApp.openMap();
        PoiDetailPage detail = PoiScreens.openRow(sphinx, PoiScreens.search(sphinx, "roast duck"), 0);
        View page = detail.contentView;
        Poi2 poi = detail.poi;
        assertEquals(5, sphinx.getCurrentViewId());
        assertEquals("Quanjude Roast Duck (Qianmen)", ((TextView) page.findViewById(R.id.name_txv)).getText().toString());
        assertEquals("30 Qianmen Street", ((TextView) page.findViewById(R.id.address_txv)).getText().toString());
        assertEquals("010-67011379", ((TextView) page.findViewById(R.id.telephone_txv)).getText().toString());
        // The distance line is the poi's own distance plus " m", so a distance of 250 reads "250
        // m".
        assertEquals(poi.getDistance() + " m", ((TextView) page.findViewById(R.id.money_txv)).getText().toString());
        page.findViewById(R.id.telephone_view).performClick();
        // Tapping the phone row shows a dialog whose message is the number itself.
        assertEquals("010-67011379", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The featured review: the best rated one of the place's two.
        ViewGroup reviews = (ViewGroup) page.findViewById(R.id.comment_list_view);
        assertEquals(View.VISIBLE, reviews.getVisibility());
        // The featured review's text is read from the second child of the review list.
        TextView review = (TextView) reviews.getChildAt(1).findViewById(R.id.comment_txv);
        assertEquals("The duck soup is the best part.", review.getText().toString());

        // Favourite on, then off after the confirmation.
        page.findViewById(R.id.favorite_btn).performClick();
        assertEquals(sphinx.getString(R.string.add_favorite_succeeded), ShadowToast.getTextOfLatestToast());
        // Adding needs no confirmation: the toast and the stored favourite follow the click
        // directly.
        assertTrue(poi.isFavorite(sphinx));
        page.findViewById(R.id.favorite_btn).performClick();
        // Removal asks first. The positive button confirms it, and idling the looper runs it
        // before the check.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(poi.isFavorite(sphinx));

        // Share with another app: the text names the place.
        page.findViewById(R.id.share_btn).performClick();
        AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
        // Item 2 of the share dialog is the other-app choice. The chooser intent wraps the send
        // intent in EXTRA_INTENT.
        shadowOf(share).clickOnItem(2);
        Intent chooser = shadowOf(sphinx).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Quanjude Roast Duck (Qianmen)"));

        // On the map, then back and around the place.
        detail.rightButton.performClick();
        ShadowLooper.idleMainLooper();
        // The map panel is checked on the UI stack rather than as the current view.
        assertTrue(sphinx.uiStackContains(32));
        sphinx.showView(5);
        ShadowLooper.idleMainLooper();
        page.findViewById(R.id.nearby_search_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(43, sphinx.getCurrentViewId());
        // The category page's query centre must equal this poi, not the device location.
        assertEquals(poi, ((PoiCategoryFragment) sphinx.getCurrentPanel()).dataQuery.getCenterPoi());

        // Recommended: the nearest places of its kind; a tap shows one in the panel.
        sphinx.showView(5);
        PoiRecommendSection recommended = detail.tipBlock;
        // The section holds three places, and the first must be of the Food category like this
        // restaurant.
        assertEquals(3, recommended.items2.size());
        Poi2 next = (Poi2) recommended.items2.get(0);
        assertTrue(next.getCategory().startsWith("Food"));
        recommended.adapter4.getItemView(0).performClick();
        // The tap requests the place's details, and after the reply the page's name shows the
        // first recommended place.
        TestApp.awaitReplies();
        assertEquals(next.getName(), ((TextView) page.findViewById(R.id.name_txv)).getText().toString());
    }
}
