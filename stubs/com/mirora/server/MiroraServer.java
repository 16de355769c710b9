/*
 * Stands in for the app's server, which cannot be had. Not part of the app: tests and the start
 * command run it in their own JVM on 127.0.0.1.
 */
package com.mirora.server;

import com.mirora.model.data.DataReader;
import com.mirora.util.Codec;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

/**
 * An HTTP server on 127.0.0.1 that answers the app's requests from a small shipped data set
 * (data.json beside this class).
 * <p>
 * The app POSTs its Request parameters as a url-encoded form to http://host/q (Prefs'
 * QUERY_URL_FORMAT); parameter "at" names the kind of request and picks the handler:
 * "s" DataQuery and "d" ApiRequest (QueryHandler, ItemHandler), "b" bus lines, "t" routes and
 * "m" subway maps (TrafficHandler), "hotelOrder" and "v" (HotelHandler), "u" accounts
 * (UserHandler), "r" reports, "p" push messages, "a" recommended apps, "region" and "tile" map
 * data (ServiceHandler). The reply is a Codec-encoded DataReader: the response code at tag 0, a
 * description at tag 1, the payload from tag 2 on. GET parameters are read too. Pictures are
 * served as generated PNGs under /img/ (see PngImage), app packages under /apk/ (see packageFile).
 * <p>
 * Start it with {@link #start(int)} and point the app at it with
 * {@code Prefs.putString(context, Prefs.KEY_SERVER_HOST, "127.0.0.1:" + port)}.
 */
public final class MiroraServer {

    /** One handler per family of operations, by the value of parameter "at". */
    interface Handler {
        DataReader handle(ServerCall call);
    }

    private static MiroraServer running;

    private final HttpServer http;

    private final ExecutorService executor;

    private final ServerData data;

    private final Map<String, Handler> handlers = new HashMap<String, Handler>();

    private MiroraServer(int port) throws IOException {
        data = ServerData.load();
        UserHandler users = new UserHandler();
        TrafficHandler traffic = new TrafficHandler();
        HotelHandler hotels = new HotelHandler();
        ServiceHandler services = new ServiceHandler();
        handlers.put("s", new QueryHandler(users));
        handlers.put("d", new ItemHandler(users));
        handlers.put("b", traffic);
        handlers.put("t", traffic);
        handlers.put("m", traffic);
        handlers.put("hotelOrder", hotels);
        handlers.put("v", hotels);
        handlers.put("u", users);
        handlers.put("r", services);
        handlers.put("p", services);
        handlers.put("a", services);
        handlers.put("region", services);
        handlers.put("tile", services);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/q", new QueryEndpoint());
        http.createContext("/img/", new ImageEndpoint());
        http.createContext("/apk/", new PackageEndpoint());
        executor = Executors.newFixedThreadPool(4);
        http.setExecutor(executor);
        http.start();
    }

    /**
     * Starts the server on 127.0.0.1 (port 0: any free port) and returns the port it listens on.
     * A server already running is stopped first.
     */
    public static synchronized int start(int port) throws IOException {
        stop();
        running = new MiroraServer(port);
        return running.http.getAddress().getPort();
    }

    /**
     * Stops the running server, if any.
     */
    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running.executor.shutdownNow();
            running = null;
        }
    }

    /**
     * Answers one decoded request; a failure inside a handler is answered with code 503.
     */
    DataReader answer(Map<String, String> params, String baseUrl) {
        Handler handler = handlers.get(params.get("at"));
        if (handler == null) {
            return Replies.error(Replies.BAD_REQUEST, "unknown api type " + params.get("at"));
        }
        try {
            return handler.handle(new ServerCall(params, baseUrl, data));
        } catch (RuntimeException e) {
            e.printStackTrace();
            return Replies.error(Replies.SERVER_ERROR, "server error: " + e);
        }
    }

    static Map<String, String> parseForm(String form, Map<String, String> into) {
        if (form == null || form.length() == 0) {
            return into;
        }
        for (String pair : form.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            try {
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                into.put(key, value);
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            } catch (IllegalArgumentException e) {
                // a malformed pair is left out
            }
        }
        return into;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1;) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    private static String baseUrl(HttpExchange exchange) {
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host == null) {
            host = "127.0.0.1:" + exchange.getLocalAddress().getPort();
        }
        return "http://" + host;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        String accept = exchange.getRequestHeaders().getFirst("Accept-Encoding");
        if (accept != null && accept.contains("gzip")) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(zipped);
            gzip.write(body);
            gzip.close();
            body = zipped.toByteArray();
            exchange.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        try {
            out.write(body);
        } finally {
            out.close();
        }
    }

    /** /q: the query API. */
    private final class QueryEndpoint implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            try {
                Map<String, String> params = new LinkedHashMap<String, String>();
                parseForm(exchange.getRequestURI().getRawQuery(), params);
                if ("POST".equals(exchange.getRequestMethod())) {
                    parseForm(new String(readAll(exchange.getRequestBody()), "UTF-8"), params);
                }
                send(exchange, 200, "application/octet-stream", Codec.encode(answer(params, baseUrl(exchange))));
            } finally {
                exchange.close();
            }
        }
    }

    /**
     * The package file at an /apk/ path: there are no real packages, so it is a short text that
     * names the path (the same bytes each time, which the app's checksum check relies on).
     */
    static byte[] packageFile(String path) {
        try {
            return ("Stand-in package " + path + "\n").getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** /apk/...apk: a package to download (packageFile). */
    private static final class PackageEndpoint implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            try {
                send(exchange, 200, "application/vnd.android.package-archive",
                        packageFile(exchange.getRequestURI().getPath()));
            } finally {
                exchange.close();
            }
        }
    }

    /** /img/...png: a generated picture, sized by a "_W_H" suffix of its name. */
    private static final class ImageEndpoint implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            try {
                String path = exchange.getRequestURI().getPath();
                if (!path.endsWith(".png") && !path.endsWith(".PNG")) {
                    send(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
                    return;
                }
                send(exchange, 200, "image/png", PngImage.forPath(path));
            } finally {
                exchange.close();
            }
        }
    }
}
