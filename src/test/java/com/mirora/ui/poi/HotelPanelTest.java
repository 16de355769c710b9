/*
 * Holds two tests that open the first hotel result's detail page and work on its annotation block.
 * The first reads the two room rows from the product adapter and checks that the second row's
 * button shows the rooms-left string built with 2. It then books the first room, waiting for the
 * reply that opens panel 42. The second taps the photo and the detail row and checks the
 * activities they start: the image list extra must be non-empty and the introduction must name the
 * hotel.
 */
package com.mirora.ui.poi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.TestApp;
import com.mirora.ui.common.ViewImageActivity;
import com.mirora.ui.hotel.HotelIntroActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A hotel's detail page carries its rooms for tonight (HotelPanel); a room's book button asks the
 * vendor for the price of the stay and opens the booking panel (42); its photo opens its pictures and
 * its introduction row the hotel's introduction.
 */
@RunWith(RobolectricTestRunner.class)
public class HotelPanelTest {

    @Rule
    public final TestApp app = TestApp.withServer();

    @Test
    public void hotelDetailListsTheRoomsAndBooksOne() throws Exception {
        Sphinx sphinx = TestApp.openMap();
        PoiDetailPage detail = PoiScreens.openRow(sphinx, PoiScreens.search(sphinx, "Beijing Hotel"), 0);
        HotelPanel rooms = detail.annotationBlock;
        // The block is active for this result, so its adapter has rows to read.
        assertTrue(rooms.isActive());
        assertEquals(2, rooms.productAdapter.getItems().size());
        View row = rooms.productAdapter.getItemView(0);
        // Here price_txv carries the room's name and room_detail_txv its price.
        assertEquals("Deluxe king room", ((TextView) row.findViewById(R.id.price_txv)).getText().toString());
        assertEquals("880 yuan", ((TextView) row.findViewById(R.id.room_detail_txv)).getText().toString());
        // Two suites are left: the button says so.
        Button suite = (Button) rooms.productAdapter.getItemView(1).findViewById(R.id.book_btn);
        // getString fills the rooms-left format with 2, and the button text must equal that
        // formatted string.
        assertEquals(sphinx.getString(R.string.hotel_rooms_left, 2), suite.getText().toString());

        row.findViewById(R.id.book_btn).performClick();
        // The book button first asks for the stay's price; the booking panel appears only after
        // that reply, hence awaitReplies.
        TestApp.awaitReplies();
        assertEquals(42, sphinx.getCurrentViewId());
    }

    @Test
    public void theHotelsPhotoOpensItsPicturesAndItsRowItsIntroduction() throws Exception {
        Sphinx sphinx = TestApp.openMap();
        PoiDetailPage detail = PoiScreens.openRow(sphinx, PoiScreens.search(sphinx, "Beijing Hotel"), 0);
        detail.annotationBlock.photoView.performClick();
        ViewImageActivity pictures = PoiScreens.startedActivity(sphinx, ViewImageActivity.class);
        // EXTRA_IMAGE_LIST is the parcelable list handed to the viewer, and it must hold at least
        // one picture.
        assertTrue(pictures.getIntent().getParcelableArrayListExtra("EXTRA_IMAGE_LIST").size() > 0);

        detail.annotationBlock.detailRow.performClick();
        HotelIntroActivity intro = PoiScreens.startedActivity(sphinx, HotelIntroActivity.class);
        // The introduction's title is read from its titleView field and must be the hotel's name.
        assertEquals("Beijing Hotel", intro.titleView.getText().toString());
        assertEquals("Built in 1900, the hotel faces Chang'an Avenue.",
                ((TextView) intro.findViewById(R.id.description_txv)).getText().toString());
    }
}
