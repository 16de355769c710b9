/*
 * Checks that a review the signed-in user has posted shows up in the My reviews panel together
 * with its place. The test signs in, posts a review with a raw ApiRequest, opens panel 2 by its
 * id, waits for the server reply, and then reads the panel's comments list directly.
 */
package com.mirora.ui.user;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.mirora.Sphinx;
import com.mirora.TestApp;
import com.mirora.model.ApiRequest;
import com.mirora.model.Poi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * My reviews (panel 2): the signed-in user's reviews come from the server with their places.
 * Nothing in the program opens the panel (see the report); it is shown by its id.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCommentListFragmentTest {

    /**
     * Supplies the server that both the review request and the panel's list request go to.
     */
    @Rule
    public final TestApp app = TestApp.withServer();

    @Test
    public void listsTheUsersReviews() throws InterruptedException {
        Sphinx sphinx = Robolectric.buildActivity(Sphinx.class, new Intent()).setup().get();
        // Signs in after Sphinx is set up, so the review below and the panel's request both go out
        // as this user.
        TestApp.signIn("13900000003");
        // A review as EditCommentActivity sends it.
        ApiRequest review = new ApiRequest(sphinx);
        review.addParameter("dty", "11");
        review.addParameter("poiid", "P1001");
        review.addParameter("op", "c");
        review.addParameter("entity", "01:Great+duck+and+crisp+skin,04:8");
        // Asserting 200 here makes a rejected review fail at this point, not later as an empty
        // list.
        assertEquals(200, review.execute().getResponseCode());

        sphinx.showView(2);
        // The list is filled from a server reply, so comments stays empty until the replies have
        // been handled.
        TestApp.awaitReplies();
        UserCommentListFragment page = (UserCommentListFragment) sphinx.getCurrentPanel();
        assertEquals(1, page.comments.size());
        Poi mine = page.comments.get(0);
        // The '+' signs in the sent entity come back as spaces in the name that is read here.
        assertEquals("Great duck and crisp skin", mine.getName());
        assertEquals("Quanjude Roast Duck (Qianmen)", mine.getPoi().getName());
    }
}
