package com.mirora.ui.user;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.mirora.LauncherActivity;
import com.mirora.Prefs;
import com.mirora.Sphinx;
import com.mirora.TestServices;
import com.mirora.app.AppState;
import com.mirora.model.ApiRequest;
import com.mirora.model.DialogResult;
import com.mirora.model.Poi;
import com.mirora.model.UserRequest;
import com.mirora.model.UserResult;
import com.mirora.server.MiroraServer;
import com.mirora.util.DialogUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * My reviews (panel 2): the signed-in user's reviews come from the server with their places.
 * Nothing in the program opens the panel (see the report); it is shown by its id.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCommentListFragmentTest {

    @Before
    public void setUp() throws Exception {
        TestServices.bindLocationService();
        LauncherActivity.prevMapPath = null;
        int port = MiroraServer.start(0);
        Prefs.putString(RuntimeEnvironment.getApplication(), Prefs.KEY_SERVER_HOST, "127.0.0.1:" + port);
        Prefs.putString(RuntimeEnvironment.getApplication(), "prefs_learn_5.8.5", "1");
    }

    @After
    public void tearDown() {
        MiroraServer.stop();
        AppState.clearSession(RuntimeEnvironment.getApplication());
    }

    @Test
    public void listsTheUsersReviews() throws InterruptedException {
        Sphinx sphinx = Robolectric.buildActivity(Sphinx.class, new Intent()).setup().get();
        UserRequest code = new UserRequest(sphinx);
        code.addParameter("op", "bc");
        code.addParameter("tel", "13900000003");
        UserRequest register = new UserRequest(sphinx);
        register.addParameter("op", "cr");
        register.addParameter("tel", "13900000003");
        register.addParameter("pwd", DialogUtil.encodePassword("secret1"));
        register.addParameter("vc", ((DialogResult) code.execute()).getDialogMessage().replaceAll("\\D", ""));
        AppState.saveSession(sphinx, (UserResult) register.execute());
        // A review as EditCommentActivity sends it.
        ApiRequest review = new ApiRequest(sphinx);
        review.addParameter("dty", "11");
        review.addParameter("poiid", "P1001");
        review.addParameter("op", "c");
        review.addParameter("entity", "01:Great+duck+and+crisp+skin,04:8");
        assertEquals(200, review.execute().getResponseCode());

        sphinx.showView(2);
        UserLoginRegistActivityTest.await();
        UserCommentListFragment page = (UserCommentListFragment) sphinx.getCurrentPanel();
        assertEquals(1, page.comments.size());
        Poi mine = page.comments.get(0);
        assertEquals("Great duck and crisp skin", mine.getName());
        assertEquals("Quanjude Roast Duck (Qianmen)", mine.getPoi().getName());
    }
}
