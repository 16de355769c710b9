/*
 * Opens the reviews list from the first roast-duck search result's detail page, checks the order
 * of the two reviews, then praises the top row. serverReviews builds its own DataQuery for the
 * same place. The last step therefore checks the server's copy rather than the screen's list,
 * polling until the click count reaches one.
 */
package com.mirora.ui.poi;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.TestApp;
import com.mirora.model.DataQuery;
import com.mirora.model.Poi;
import com.mirora.model.ResponseData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/**
 * All reviews of a place (CommentListActivity, from the detail page): newest first; praising one
 * counts it at once and tells the server.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentListActivityTest {

    @Rule
    public final TestApp app = TestApp.withServer();

    /** The place's reviews as the server has them now. */
    private static List serverReviews(CommentListActivity activity) {
        DataQuery query = new DataQuery(activity);
        query.addParameter("dty", "11");
        query.addParameter("poiid", "P1001");
        query.addParameter("ref", "POI");
        return ((ResponseData) query.execute()).getResponseBody().getList();
    }

    @Test
    public void reviewsAreListedNewestFirstAndOneIsPraised() throws Exception {
        Sphinx sphinx = TestApp.openMap();
        PoiDetailPage detail = PoiScreens.openRow(sphinx, PoiScreens.search(sphinx, "roast duck"), 0);
        detail.contentView.findViewById(R.id.comment_sum_total_view).performClick();
        CommentListActivity reviews = PoiScreens.startedActivity(sphinx, CommentListActivity.class);

        assertEquals(2, reviews.comments.size());
        assertEquals("The duck soup is the best part.", ((Poi) reviews.comments.get(0)).getName());
        assertEquals("Crisp skin, long queue at noon.", ((Poi) reviews.comments.get(1)).getName());

        ListView list = (ListView) reviews.findViewById(R.id.list);
        // Rows exist only after the list's layout pass, which idling the main looper runs.
        ShadowLooper.idleMainLooper();
        View row = list.getChildAt(0);
        row.findViewById(R.id.praise_view).performClick();
        // The count shows 1 right after the click, before the server has answered.
        assertEquals("1", ((TextView) row.findViewById(R.id.count)).getText().toString());
        // waitFor repeats serverReviews, so each poll is a new request until the first review's
        // count is 1.
        TestApp.waitFor(() -> ((Poi) serverReviews(reviews).get(0)).getClickCount() == 1);
    }
}
