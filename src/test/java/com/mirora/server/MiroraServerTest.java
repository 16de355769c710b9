/*
 * A Robolectric test of MiroraServer running in the test's JVM, with the host setting pointed at
 * it. keywordSearch builds a DataQuery in two stages: a base query holding the setup, the city and
 * the position, then a copy that carries the search parameters. The tests read the RouteResult
 * that comes back for matches, paging and other-city results. The login tests send UserRequests
 * with the "bc", "cr" and "li" operations and compare the response codes.
 */
package com.mirora.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.mirora.Prefs;
import com.mirora.TestApp;
import com.mirora.android.location.Position;
import com.mirora.app.AppState;
import com.mirora.map.GeoUtil;
import com.mirora.model.BaseResponse;
import com.mirora.model.DataQuery;
import com.mirora.model.DialogResult;
import com.mirora.model.Poi2;
import com.mirora.model.RouteResult;
import com.mirora.model.SegmentInfo;
import com.mirora.model.TimeRange;
import com.mirora.model.UserRequest;
import com.mirora.model.UserResult;
import com.mirora.util.DialogUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The server stand-in, started in the test's JVM, answers the app's own requests: a keyword
 * search built as PoiSearchFragment builds it gets the data set's places that match, a page at a
 * time; a login of an unknown number gets the code the login screen reads as "no account uses
 * this phone number"; a registered account logs in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MiroraServerTest {

    /** Beijing in res/raw/cities.csv and the data set. */
    private static final int BEIJING = 1;

    /**
     * Set in setUp and used for every request.
     */
    private Application context;

    @Before
    public void setUp() throws IOException {
        context = RuntimeEnvironment.getApplication();
        // Prefs.load runs before startServer writes the host. appKey is a static that outlives
        // tests, so it is cleared here.
        Prefs.load(context);
        AppState.appKey = null;
        TestApp.startServer();
    }

    @After
    public void tearDown() {
        // Stops the server started in setUp, so the next test can start its own.
        MiroraServer.stop();
    }

    /**
     * The keyword search of PoiSearchFragment.searchBusLine, on a copy of the query that
     * Sphinx.getCurrentQuery builds: centred on a POI, in the current city, with its position.
     */
    private DataQuery keywordSearch(String keyword, Poi2 center, int cityId) {
        DataQuery query = new DataQuery(context);
        // The base query gets a center POI and no view ids. Its position parameters come from
        // GeoUtil.positionParams of the center.
        query.setup(-1, -1, null, false, false, center);
        query.setCityId(cityId);
        query.addParameter(GeoUtil.positionParams(center.getPosition()));

        // The search parameters go on a copy, so the base query stays unchanged.
        DataQuery dataQuery = new DataQuery(query);
        dataQuery.addParameter("i", "0");
        dataQuery.addParameter("k", keyword);
        dataQuery.addParameter("dty", "1");
        dataQuery.addParameter("subty", "0");
        dataQuery.addParameter("ext", "busline;mix;cityshift");
        // The copy's three-argument setup sets the tip text "wait".
        dataQuery.setup(-1, -1, "wait");
        return dataQuery;
    }

    private static Poi2 qianmen() {
        Poi2 center = new Poi2();
        center.setName("Qianmen");
        // The search is centred at Qianmen, and results are ordered by distance from this point.
        center.setPosition(new Position(39.8990, 116.3975));
        return center;
    }

    /**
     * Collects the names of a segment's POIs in list order, so the order can be compared with
     * asList.
     */
    private static List<String> names(SegmentInfo segment) {
        List<String> names = new ArrayList<String>();
        for (Object poi : segment.getList()) {
            names.add(((Poi2) poi).getName());
        }
        return names;
    }

    @Test
    public void keywordSearchAnswersTheMatchingPlacesOfTheCity() {
        DataQuery query = keywordSearch("roast duck", qianmen(), BEIJING);
        BaseResponse response = query.execute();

        assertNotNull(response);
        assertEquals(200, response.getResponseCode());
        RouteResult result = (RouteResult) response;
        SegmentInfo list = result.getToLocation();
        // The three Beijing roast duck houses, nearest to Qianmen first; not the Shanghai branch
        // and none of the other Beijing places.
        assertEquals(3, list.getTotal());
        assertEquals(Arrays.asList("Quanjude Roast Duck (Qianmen)", "Bianyifang Roast Duck (Xianyukou)",
                "Da Dong Roast Duck (Tuanjiehu)"), names(list));
        Poi2 first = (Poi2) list.getList().get(0);
        assertEquals("P1001", first.getUUID());
        assertEquals("Food Roast duck", first.getCategory());
        // The first place's stored position is compared to 1e-6, closer than the 1e-5 tolerance
        // used for a Poi2 round trip.
        assertEquals(39.8977, first.getPosition().getLatitude(), 1e-6);
        assertEquals(116.3975, first.getPosition().getLongitude(), 1e-6);
        // No bus line is named so, and no other city is offered.
        assertNull(result.getExtra());
        assertTrue(result.getSteps() == null || result.getSteps().isEmpty());
        // The filters come with the result: the order and the categories.
        assertEquals(2, query.getFilters().size());
    }

    @Test
    public void keywordSearchTurnsPages() {
        DataQuery query = keywordSearch("roast duck", qianmen(), BEIJING);
        // "s" limits the page size to 2, so the first page holds 2 of the 3 matches while the
        // total stays 3.
        query.addParameter("s", "2");
        RouteResult firstPage = (RouteResult) query.execute();
        assertEquals(3, firstPage.getToLocation().getTotal());
        assertEquals(Arrays.asList("Quanjude Roast Duck (Qianmen)", "Bianyifang Roast Duck (Xianyukou)"),
                names(firstPage.getToLocation()));

        // The next page as SpringbackListenerImpl asks for it: the loaded count as the start.
        DataQuery next = new DataQuery(query);
        // The start index is the number loaded so far, 2, so the second page holds the one
        // remaining match.
        next.addParameter("i", String.valueOf(firstPage.getToLocation().getList().size()));
        RouteResult secondPage = (RouteResult) next.execute();
        assertEquals(3, secondPage.getToLocation().getTotal());
        assertEquals(Arrays.asList("Da Dong Roast Duck (Tuanjiehu)"), names(secondPage.getToLocation()));
    }

    @Test
    public void keywordFoundOnlyElsewhereOffersTheOtherCity() {
        RouteResult result = (RouteResult) keywordSearch("dumplings", qianmen(), BEIJING).execute();

        // The current city has no matches, so the total is 0, while getSteps holds a single
        // TimeRange.
        assertEquals(0, result.getToLocation().getTotal());
        List steps = result.getSteps();
        assertEquals(1, steps.size());
        // Shanghai (2) has two places with dumplings.
        assertEquals(2L, ((TimeRange) steps.get(0)).getStart());
        assertEquals(2L, ((TimeRange) steps.get(0)).getEnd());
    }

    @Test
    public void loginOfAnUnknownNumberIsAccountNotFound() {
        // As UserLoginRegistActivity logs in; it shows "No account uses this phone number" for 403.
        UserRequest loginRequest = new UserRequest(context);
        loginRequest.addParameter("op", "li");
        loginRequest.addParameter("tel", "13800000000");
        loginRequest.addParameter("pwd", DialogUtil.encodePassword("secret1"));
        BaseResponse response = loginRequest.execute();

        assertNotNull(response);
        assertTrue(response instanceof UserResult);
        // An unknown phone number gets 403, which is distinct from the 404 returned for a wrong
        // password below.
        assertEquals(403, response.getResponseCode());
    }

    @Test
    public void registeredAccountLogsIn() {
        UserRequest sendCode = new UserRequest(context);
        sendCode.addParameter("op", "bc");
        sendCode.addParameter("tel", "13900000001");
        DialogResult codeResult = (DialogResult) sendCode.execute();
        assertEquals(200, codeResult.getResponseCode());
        // No SMS here: the message carries the code.
        String code = codeResult.getDialogMessage().replaceAll("\\D", "");
        // The code is all the digits in the reply message, and there are exactly 6 of them.
        assertEquals(6, code.length());

        UserRequest register = new UserRequest(context);
        register.addParameter("op", "cr");
        register.addParameter("tel", "13900000001");
        register.addParameter("pwd", DialogUtil.encodePassword("secret1"));
        register.addParameter("vc", code);
        UserResult registered = (UserResult) register.execute();
        assertEquals(200, registered.getResponseCode());
        // Registering returns a session right away, without a separate login.
        assertNotNull(registered.getSessionId());

        UserRequest wrongPassword = new UserRequest(context);
        wrongPassword.addParameter("op", "li");
        wrongPassword.addParameter("tel", "13900000001");
        wrongPassword.addParameter("pwd", DialogUtil.encodePassword("secret2"));
        // The right number with a different password gets 404.
        assertEquals(404, wrongPassword.execute().getResponseCode());

        UserRequest login = new UserRequest(context);
        login.addParameter("op", "li");
        login.addParameter("tel", "13900000001");
        login.addParameter("pwd", DialogUtil.encodePassword("secret1"));
        UserResult session = (UserResult) login.execute();
        assertEquals(200, session.getResponseCode());
        // Logging in gives the same user id that registration returned, and a session timeout as a
        // wall-clock time in milliseconds that lies in the future.
        assertEquals(registered.getUserId(), session.getUserId());
        assertTrue(session.getSessionTimeout() > System.currentTimeMillis());
    }
}
