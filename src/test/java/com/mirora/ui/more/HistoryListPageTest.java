/*
 * Marks a place as viewed by calling onShow and saves a bus line to BaseModel.STORE_HISTORY, then
 * opens panel 11 through the More page's history button. Each tab's adapter must hold one entry.
 * Deleting the place through its context menu and the confirmation dialog must empty the list and
 * remove the stored record. The bus line, on the second tab, must open view 18.
 */
package com.mirora.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.TestApp;
import com.mirora.android.location.Position;
import com.mirora.model.BaseModel;
import com.mirora.model.EventItem;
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
 * History (panel 11, from the More page): a place whose detail was shown and a bus line looked
 * at are listed on their tabs; the place's context menu deletes it, and the bus line opens.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryListPageTest {

    @Rule
    public final TestApp app = TestApp.fresh();

    @Test
    public void viewedPlaceAndBusLineAreListedDeletedAndOpened() {
        Sphinx sphinx = Robolectric.buildActivity(Sphinx.class, new Intent()).setup().get();
        Poi2 poi = new Poi2();
        poi.setName("Quanjude Roast Duck (Qianmen)");
        poi.setPosition(new Position(39.8977, 116.3975));
        // onShow alone records the viewed place; no explicit save follows, yet the place list
        // counts one entry.
        poi.onShow(sphinx);
        DataReader line = new DataReader();
        line.putString((byte) 1, "Bus 1");
        // The bus line is written straight into the history store rather than being viewed.
        new EventItem(line).save(sphinx, BaseModel.STORE_HISTORY);

        sphinx.findViewById(R.id.thirdButton).performClick();
        ShadowLooper.idleMainLooper();
        sphinx.getCurrentPanel().findViewById(R.id.history_browse_btn).performClick();
        ShadowLooper.idleMainLooper();
        HistoryListPage history = (HistoryListPage) sphinx.getCurrentPanel();
        assertEquals(1, history.merchantAdapter.getCount());
        assertEquals("Quanjude Roast Duck (Qianmen)", ((Poi2) history.merchants.get(0)).getName());
        assertEquals(1, history.historyAdapter.getCount());

        // Rows exist as child views only after populateItems, and the context menu needs the first
        // one.
        shadowOf(history.merchantListView).populateItems();
        history.merchantListView.showContextMenuForChild(history.merchantListView.getChildAt(0));
        // Item 0 is Delete; the positive button of the dialog that follows removes the place.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, history.merchants.size());
        // findStored returning null shows the record is gone from the history store, not only from
        // the list.
        assertNull(poi.findStored(sphinx, BaseModel.STORE_HISTORY));

        // The bus line is listed on the second tab, which has to be selected before its list is
        // tapped.
        history.findViewById(R.id.second_tab_button).performClick();
        ShadowLooper.idleMainLooper();
        history.historyListView.performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        assertEquals(18, sphinx.getCurrentViewId());
    }
}
