/*
 * Saves a place and a bus line as favourites straight through their models, then opens panel 6
 * through the More page's favourite button and checks that each tab's adapter holds one entry. The
 * place is deleted through its context menu and a confirmation dialog, which must clear both the
 * list and the place's favourite state. Tapping the bus line must then open view 18. Each click
 * that posts work to the main thread is followed by idleMainLooper before the next check.
 */
package com.mirora.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.TestApp;
import com.mirora.android.location.Position;
import com.mirora.model.EventItem;
import com.mirora.model.Favorite;
import com.mirora.model.Poi2;
import com.mirora.model.data.DataReader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Favourites (panel 6, from the More page): a place kept from its detail page and a kept bus
 * line are listed on their tabs; the place's context menu deletes it, and the bus line opens.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoriteListFragmentTest {

    @Rule
    public final TestApp app = TestApp.fresh();

    @Test
    public void keptPlaceAndBusLineAreListedDeletedAndOpened() {
        Sphinx sphinx = Robolectric.buildActivity(Sphinx.class, new Intent()).setup().get();
        // As PoiDetailPage's favourite button and the bus line page keep them.
        Poi2 poi = new Poi2();
        poi.setName("Quanjude Roast Duck (Qianmen)");
        poi.setPosition(new Position(39.8977, 116.3975));
        // The place and the bus line are both saved with store argument 1, and both then appear on
        // the favourites panel.
        poi.save(sphinx, 1);
        DataReader line = new DataReader();
        // The bus line is a DataReader holding one string under key 1, which goodsTitle returns as
        // the title checked below.
        line.putString((byte) 1, "Bus 1");
        new EventItem(line).save(sphinx, 1);

        // thirdButton opens the More page, whose favourite button opens the list.
        sphinx.findViewById(R.id.thirdButton).performClick();
        ShadowLooper.idleMainLooper();
        sphinx.getCurrentPanel().findViewById(R.id.favorite_btn).performClick();
        ShadowLooper.idleMainLooper();
        FavoriteListFragment favorites = (FavoriteListFragment) sphinx.getCurrentPanel();
        assertEquals(1, favorites.storeAdapter.getCount());
        assertEquals("Quanjude Roast Duck (Qianmen)", ((Poi2) favorites.storeList.get(0)).getName());
        assertEquals(1, favorites.goodsAdapter.getCount());
        assertEquals("Bus 1", FavoriteListFragment.goodsTitle((Favorite) favorites.goodsList.get(0)));

        // Long press, "Delete", confirm.
        shadowOf(favorites.storeListView).populateItems();
        // The row must exist as a child view, which the populateItems call above provides, before
        // a context menu can be shown for it.
        favorites.storeListView.showContextMenuForChild(favorites.storeListView.getChildAt(0));
        // Item 0 of the context menu is Delete, which raises a confirmation dialog; only its
        // positive button carries out the delete.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, favorites.storeList.size());
        // The delete also removes the stored favourite, not only the row in the list.
        assertFalse(poi.isFavorite(sphinx));

        favorites.goodsListView.performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        assertEquals(18, sphinx.getCurrentViewId());
    }
}
