/*
 * A Robolectric test that runs a JDK HttpServer on loopback and points the server host setting at
 * it. The handler records the method, path and form body of whatever it receives, and always
 * answers with a Codec-encoded vendor list. The first test sends a DataQuery, checks what went
 * over the wire and how the reply was typed. The second test checks that copying a DataQuery keeps
 * its parameters and setup without sharing them.
 */
package com.mirora.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.mirora.Prefs;
import com.mirora.model.data.ArrayReader;
import com.mirora.model.data.DataReader;
import com.mirora.util.Codec;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * A request POSTs its parameters as a form to the query url built from the server host setting,
 * and its reply (a Codec tag tree) becomes the response of its data type.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestTest {

    /**
     * A new server per test, started in setUp and stopped in tearDown.
     */
    private HttpServer server;

    /**
     * method, path and form are written on the HttpServer's handler thread and read on the test
     * thread after execute returns. volatile makes those writes visible across the two threads.
     */
    private volatile String method;

    private volatile String path;

    private volatile String form;

    @Before
    public void setUp() throws IOException {
        Application context = RuntimeEnvironment.getApplication();
        Prefs.load(context);
        // Port 0 picks a free port. A backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The "/" context catches every path, and every request gets the same vendorReply. The
        // test therefore decides what counts as correct from the recorded path, not from the
        // routing.
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                method = exchange.getRequestMethod();
                path = exchange.getRequestURI().getPath();
                form = new String(readAll(exchange.getRequestBody()), "UTF-8");
                byte[] reply = Codec.encode(vendorReply());
                // The content length is sent up front and the body in a single write. Closing the
                // stream ends the exchange.
                exchange.sendResponseHeaders(200, reply.length);
                OutputStream out = exchange.getResponseBody();
                out.write(reply);
                out.close();
            }
        });
        server.start();
        // Prefs.load runs first, then the host is overwritten with this server's port, so the
        // query's URL is built from it.
        Prefs.putString(context, Prefs.KEY_SERVER_HOST, "127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Reads until read returns -1, copying only the n bytes filled by each read.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int n; (n = in.read(buffer)) != -1;) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    /** {0: 200, 1: "ok", 2: {1: 1, 2: [{1: 2000, 2: "Vendor", 3: "Vendor$4000000001", 4: ""}]}} */
    private static DataReader vendorReply() {
        DataReader vendor = new DataReader();
        vendor.putLong((byte) 1, 2000L);
        vendor.putString((byte) 2, "Vendor");
        // The string after '$' is what HotelVendor.getPhone returns, "4000000001", as the test
        // asserts.
        vendor.putString((byte) 3, "Vendor$4000000001");
        vendor.putString((byte) 4, "");
        ArrayReader vendors = new ArrayReader();
        vendors.add(vendor);
        DataReader list = new DataReader();
        list.putLong((byte) 1, 1L);
        list.put((byte) 2, vendors);
        DataReader reply = new DataReader();
        reply.putLong(BaseResponse.TAG_RESPONSE_CODE, 200L);
        reply.putString(BaseResponse.TAG_DESCRIPTION, "ok");
        reply.put((byte) 2, list);
        return reply;
    }

    /**
     * Splits on '&' and then at the first '=', and URL-decodes both halves. Every pair must
     * contain '='; otherwise substring(0, -1) throws. An '&' inside a value survives only if the
     * client percent-encoded it.
     */
    private static Map<String, String> parseForm(String form) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                    URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return params;
    }

    @Test
    public void queryPostsItsParametersAndParsesTheReplyOfItsDataType() throws IOException {
        DataQuery query = new DataQuery(RuntimeEnvironment.getApplication());
        query.addParameter("dty", "26");
        // The '&' and the two CJK characters test form encoding. A raw '&' would split this value
        // into two pairs.
        query.addParameter("k", "hotel & spa \u9152\u5e97");
        query.addParameter("gone", "x");
        // removeParameter must drop the parameter entirely, so "gone" never reaches the form.
        query.removeParameter("gone");
        query.addLocalParameter("resp_code_err_msg410", "1");
        // setCityId puts the city on the form as "c", here 5.
        query.setCityId(5);

        // execute blocks until the reply is parsed, so the handler's fields are already set when
        // the assertions run.
        BaseResponse response = query.execute();

        assertEquals("http://127.0.0.1:" + server.getAddress().getPort() + "/q", query.httpClient.getUrl());
        assertEquals("POST", method);
        assertEquals("/q", path);
        Map<String, String> sent = parseForm(form);
        // The test never added "at"; the request adds it itself.
        assertEquals("s", sent.get("at"));
        assertEquals("26", sent.get("dty"));
        assertEquals("hotel & spa \u9152\u5e97", sent.get("k"));
        assertEquals("5", sent.get("c"));
        assertTrue(!sent.containsKey("gone"));
        // Local parameters stay on the client.
        assertTrue(!sent.containsKey("resp_code_err_msg410"));

        // getStatusCode is the HTTP status. getResponseCode below is tag 0 of the decoded reply.
        assertEquals(200, query.getStatusCode());
        assertNotNull(response);
        // The response class follows the "dty" parameter: 26 yields a VendorHolder.
        assertTrue(response instanceof VendorHolder);
        assertEquals(200, response.getResponseCode());
        assertEquals("ok", response.getDescription());
        VendorList vendors = ((VendorHolder) response).getVendors();
        assertEquals(1L, vendors.getTotal());
        assertEquals(1, vendors.getVendors().size());
        assertEquals("4000000001", ((HotelVendor) vendors.getVendors().get(0)).getPhone());
    }

    @Test
    public void copiedQueryKeepsItsParametersAndSetup() {
        DataQuery query = new DataQuery(RuntimeEnvironment.getApplication());
        query.addParameter("dty", "1");
        query.addParameter("i", "0");
        Poi2 center = new Poi2();
        center.setName("centre");
        // In setup, 4 becomes getTargetViewId, "wait" becomes getTipText and center becomes
        // getCenterPoi, as the asserts below read them.
        query.setup(3, 4, "wait", false, false, center);

        // The copy constructor copies the parameters and the setup.
        DataQuery next = new DataQuery(query);
        next.addParameter("i", "20");
        assertEquals("1", next.getParameter("dty"));
        assertEquals("wait", next.getTipText());
        assertEquals(4, next.getTargetViewId());
        assertEquals(center, next.getCenterPoi());
        // Setting "i" on the copy left the original at "0", so the parameter map is not shared
        // between the two.
        assertEquals("0", query.getParameter("i"));
    }
}
