/*
 * Signs a user in before the map opens, starts the review editor from the detail page's comment
 * button, then submits a four-star rating and text through the right button. After the reply the
 * editor must have shown the sent toast, set RESULT_OK and be finishing. The reviews list opened
 * from the same detail page must then start with that text.
 */
package com.mirora.ui.poi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.RatingBar;

import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.TestApp;
import com.mirora.model.Poi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Writing a review from a POI's detail page (EditCommentActivity): a signed-in user's review is
 * sent and is then the newest of the place's reviews (CommentListActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class EditCommentActivityTest {

    @Rule
    public final TestApp app = TestApp.withServer();

    @Test
    public void aSignedInUsersReviewIsSentAndListedFirst() throws Exception {
        // The sign-in comes before the map and detail page exist.
        TestApp.signIn("13900000002");
        Sphinx sphinx = TestApp.openMap();
        PoiDetailPage detail = PoiScreens.openRow(sphinx, PoiScreens.search(sphinx, "roast duck"), 0);
        detail.contentView.findViewById(R.id.comment_tip_btn).performClick();
        EditCommentActivity editor = PoiScreens.startedActivity(sphinx, EditCommentActivity.class);

        ((RatingBar) editor.findViewById(R.id.level_rbt)).setRating(4);
        String text = "Thin crisp skin, the pancakes were warm and the soup came free.";
        ((EditText) editor.findViewById(R.id.text)).setText(text);
        editor.findViewById(R.id.right_btn).performClick();
        // The send goes to the server; awaitReplies lets its answer arrive before the toast and
        // result are read.
        TestApp.awaitReplies();
        assertEquals(editor.getString(R.string.review_sent), ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isFinishing());
        // RESULT_OK is what the detail page gets back from the editor.
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());

        detail.contentView.findViewById(R.id.comment_sum_total_view).performClick();
        CommentListActivity reviews = PoiScreens.startedActivity(sphinx, CommentListActivity.class);
        Poi newest = (Poi) reviews.comments.get(0);
        assertEquals(text, newest.getName());
        // For this new review, getCacheDays must read 8.
        assertEquals(8, newest.getCacheDays());
    }
}
