/*
 * Sends one form-encoded POST to the app's server and turns the reply into a BaseResponse. Callers
 * set parameters and the view setup, then call execute off the UI thread. Execute resets the last
 * result and runs the prepare, fillParams and buildUrl hooks in that order. It then posts through
 * the nested HttpClient and parses the body only when the reply is HTTP 200. Subclasses reshape
 * the request by overriding those hooks and createResponse, and they read the protected response
 * after super.parseResponse. The cancelled flag and HttpClient's connection are shared with abort,
 * which another thread may call while execute blocks.
 */
package com.mirora.model;

import android.content.Context;
import android.text.TextUtils;

import com.mirora.Prefs;
import com.mirora.app.AppState;
import com.mirora.model.data.DataReader;
import com.mirora.util.Codec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request to the app's server. The life cycle of {@link #execute()} is a template:
 * {@link #prepare()}, {@link #fillParams()} (the parameters sent), {@link #buildUrl()} (sets
 * httpClient's url), the HTTP POST of the parameters as a form, then {@link #parseResponse(byte[])}
 * decodes the body (Codec) into {@link #response} and builds the BaseResponse from it
 * ({@link #createResponse(DataReader)}). The api type ("s" data query, "d" data operation, "b" bus
 * line, "t" route, ...) is sent as parameter "at". Local parameters stay on the client.
 * The request also carries what the screens need to run and report it: the source and target view
 * ids, the progress tip, the turn-page and offline flags.
 */
public class Request {

    /** Status code of an unsent or failed transfer. */
    public static final int STATUS_NONE = 0;

    /**
     * Passed on by the copy constructor and held for subclasses.
     */
    protected final Context context;

    /**
     * Sent as "at" on every execute and fixed for the life of the request.
     */
    private final String apiType;

    /**
     * The form body, in insertion order, which the form and toString both keep. Values are never
     * null, because addParameter removes a key instead of storing null.
     */
    private final LinkedHashMap<String, String> parameters = new LinkedHashMap<String, String>();

    /**
     * Never sent to the server. hasFlag treats any key present here as set, whatever its value.
     */
    private final HashMap<String, String> localParameters = new HashMap<String, String>();

    /**
     * One client per request, so abort reaches exactly the connection this request's execute
     * opened.
     */
    protected final HttpClient httpClient = new HttpClient();

    /** The decoded reply of the last execute, or null. */
    protected DataReader response;

    /**
     * Set by parseResponse or setResponse. Execute clears it first, so a failed run returns null
     * rather than the previous reply.
     */
    private BaseResponse baseResponse;

    private int statusCode = STATUS_NONE;

    /**
     * -1 means no city, and fillParams then sends no "c".
     */
    private int cityId = -1;

    /**
     * Volatile because abort sets it from another thread while execute runs.
     */
    protected volatile boolean cancelled = false;

    /**
     * Both view ids stay -1 until setup or setViewIds supplies a view.
     */
    private int sourceViewId = -1;

    private int targetViewId = -1;

    private String tipText;

    private boolean turnPage = false;

    private boolean offline = false;

    public Request(Context context, String apiType) {
        this.context = context;
        this.apiType = apiType;
    }

    /**
     * A copy of another request: its type, parameters, local parameters, city and view setup, but
     * not its reply.
     */
    public Request(Request other) {
        // The maps are copied entry by entry, so later changes to either request do not reach the
        // other. The status code, the cancelled flag and the HttpClient start fresh.
        this(other.context, other.apiType);
        parameters.putAll(other.parameters);
        localParameters.putAll(other.localParameters);
        cityId = other.cityId;
        sourceViewId = other.sourceViewId;
        targetViewId = other.targetViewId;
        tipText = other.tipText;
        turnPage = other.turnPage;
        offline = other.offline;
    }

    public final String getApiType() {
        return apiType;
    }

    /**
     * Sets a parameter; a null value removes it.
     */
    public final void addParameter(String key, String value) {
        if (value == null) {
            parameters.remove(key);
        } else {
            parameters.put(key, value);
        }
    }

    /**
     * Sets each parameter of the map (String keys and values).
     */
    public final void addParameter(Map params) {
        // The raw map is walked untyped, so a non-String key or value fails with
        // ClassCastException at the cast below.
        for (Object o : params.entrySet()) {
            Map.Entry e = (Map.Entry) o;
            addParameter((String) e.getKey(), (String) e.getValue());
        }
    }

    public final String getParameter(String key) {
        return parameters.get(key);
    }

    public final boolean hasParameter(String key) {
        return parameters.containsKey(key);
    }

    public final void removeParameter(String key) {
        parameters.remove(key);
    }

    /**
     * A parameter that stays on the client (error message ids, paging hints).
     */
    public final void addLocalParameter(String key, String value) {
        localParameters.put(key, value);
    }

    public final String getLocalParameter(String key) {
        return localParameters.get(key);
    }

    public final boolean hasFlag(String key) {
        return localParameters.containsKey(key);
    }

    public final void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public final int getCityId() {
        return cityId;
    }

    /**
     * Which view started the request, which view shows its result, and the progress tip shown
     * while it runs (null for none).
     */
    public void setup(int sourceViewId, int targetViewId, CharSequence tipText) {
        // Each longer setup calls the shorter one, so every overload sets the view ids and the
        // tip. turnPage and offline keep their old values unless the overload that takes them is
        // used.
        this.sourceViewId = sourceViewId;
        this.targetViewId = targetViewId;
        this.tipText = tipText == null ? null : tipText.toString();
    }

    /**
     * As {@link #setup(int, int, CharSequence)}; turnPage marks a request for the next page (or
     * a refresh) of what the target view already shows.
     */
    public void setup(int sourceViewId, int targetViewId, CharSequence tipText, boolean turnPage) {
        setup(sourceViewId, targetViewId, tipText);
        this.turnPage = turnPage;
    }

    /**
     * As {@link #setup(int, int, CharSequence, boolean)}; offline marks a request whose reply is
     * not shown by the common result handling.
     */
    public void setup(int sourceViewId, int targetViewId, CharSequence tipText, boolean turnPage, boolean offline) {
        setup(sourceViewId, targetViewId, tipText, turnPage);
        this.offline = offline;
    }

    public final void setViewIds(int sourceViewId, int targetViewId) {
        this.sourceViewId = sourceViewId;
        this.targetViewId = targetViewId;
    }

    public final void setTipText(CharSequence tipText) {
        this.tipText = tipText == null ? null : tipText.toString();
    }

    public final String getTipText() {
        return tipText;
    }

    public final int getSourceViewId() {
        return sourceViewId;
    }

    public final int getTargetViewId() {
        return targetViewId;
    }

    public final boolean isTurnPage() {
        return turnPage;
    }

    public final boolean isOffline() {
        return offline;
    }

    public final BaseResponse getResponse() {
        return baseResponse;
    }

    public final void setResponse(BaseResponse response) {
        this.baseResponse = response;
    }

    /**
     * The HTTP status of the last transfer, {@link #STATUS_NONE} if none was made.
     */
    public final int getStatusCode() {
        return statusCode;
    }

    public final boolean isCancelled() {
        return cancelled;
    }

    /**
     * Stops the transfer in progress; execute then returns without a response.
     */
    public void abort() {
        // The flag is set before disconnecting, so when the broken transfer returns, execute sees
        // cancelled and returns null.
        cancelled = true;
        httpClient.abort();
    }

    /**
     * Sends the request and waits for the reply (call it off the UI thread). Returns the parsed
     * response, or null when the transfer failed, was aborted or the reply could not be read.
     */
    public BaseResponse execute() {
        // Everything from the last run is reset, including cancelled, so an abort made before this
        // call does not stop it.
        cancelled = false;
        statusCode = STATUS_NONE;
        response = null;
        baseResponse = null;
        prepare();
        fillParams();
        buildUrl();
        // Blocks until the reply is read, the transfer fails or abort disconnects. The body is
        // null unless the status was 200.
        byte[] body = httpClient.post(parameters, Prefs.getEncoding());
        statusCode = httpClient.getStatusCode();
        // cancelled is checked again because abort may arrive after the body was read.
        if (body != null && !cancelled && statusCode == HttpURLConnection.HTTP_OK) {
            parseResponse(body);
        }
        // An abort that lands during parsing still yields null.
        return cancelled ? null : baseResponse;
    }

    /**
     * Hook run first in execute.
     */
    protected void prepare() {
    }

    /**
     * Adds the parameters every request carries: the api type, the city and the session; a
     * subclass adds its own after calling this.
     */
    protected void fillParams() {
        addParameter("at", apiType);
        // A "c" set by the caller wins over cityId. For example, cityId 5 with no "c" sends c=5,
        // but if c is already 7, then 7 is sent. Because parameters persist, a second execute
        // keeps the first run's "c" even after setCityId.
        if (cityId != -1 && !hasParameter("c")) {
            addParameter("c", String.valueOf(cityId));
        }
        // A null or empty key adds no sessionid, and a sessionid left from an earlier execute is
        // not removed.
        String session = AppState.appKey;
        if (!TextUtils.isEmpty(session)) {
            addParameter("sessionid", session);
        }
    }

    /**
     * Points httpClient at the server's query url.
     */
    protected void buildUrl() {
        // The host fills the configured format's placeholder. Both are read on each execute, so a
        // changed host applies to the next request.
        httpClient.setUrl(String.format(Prefs.getQueryUrlFormat(), Prefs.getHost()));
    }

    /**
     * Decodes the reply into {@link #response} and builds the BaseResponse; a body that does not
     * decode to a map leaves both null.
     */
    protected void parseResponse(byte[] body) {
        try {
            // Only a decoded tree whose root is a DataReader is taken. Any other type leaves
            // response and baseResponse null, as execute left them.
            Object tree = Codec.decode(body);
            if (tree instanceof DataReader) {
                response = (DataReader) tree;
                baseResponse = createResponse(response);
            }
        } catch (IOException e) {
            response = null;
            baseResponse = null;
        }
    }

    /**
     * The response object for a decoded reply; a subclass picks the class by what it asked for.
     */
    protected BaseResponse createResponse(DataReader reader) {
        return new BaseResponse(reader);
    }

    @Override
    public String toString() {
        // For example, a Request of type "t" after one execute holding only at=t prints as
        // Request[t] {at=t}.
        return getClass().getSimpleName() + "[" + apiType + "] " + parameters;
    }

    /**
     * The HTTP side of a request: POSTs url-encoded form parameters to the url and reads the
     * body; an "Content-Encoding: gzip" body is unzipped.
     */
    public static final class HttpClient {

        /**
         * Both timeouts are in milliseconds: 30 s to connect and 20 s of waiting for data while
         * reading.
         */
        private static final int CONNECT_TIMEOUT = 30000;

        private static final int READ_TIMEOUT = 20000;

        private volatile String url;

        /**
         * Non-null only while post runs, and abort disconnects whatever it holds.
         */
        private volatile HttpURLConnection connection;

        private volatile int statusCode = STATUS_NONE;

        public void setUrl(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }

        public int getStatusCode() {
            return statusCode;
        }

        /**
         * The form body for the parameters: key=value pairs joined by '&amp;', url-encoded.
         */
        public static String encodeForm(Map<String, String> params, String encoding) {
            // For example, {at=s, c=5} becomes "at=s&c=5". URLEncoder turns a space into '+' and
            // escapes '&' and '=' inside keys and values.
            StringBuilder form = new StringBuilder();
            try {
                for (Map.Entry<String, String> e : params.entrySet()) {
                    if (form.length() > 0) {
                        form.append('&');
                    }
                    form.append(URLEncoder.encode(e.getKey(), encoding)).append('=')
                            .append(URLEncoder.encode(e.getValue(), encoding));
                }
            } catch (UnsupportedEncodingException e) {
                // An unknown charset name is turned into an unchecked exception that carries the
                // name.
                throw new IllegalArgumentException(encoding, e);
            }
            return form.toString();
        }

        /**
         * Returns the body of the reply, or null on a failed transfer (the status code tells).
         */
        public byte[] post(Map<String, String> params, String encoding) {
            // Reset first, so a failure before the server answers reports STATUS_NONE.
            statusCode = STATUS_NONE;
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                // Published before any blocking step, so abort can break off the connect, the
                // write or the read.
                connection = conn;
                conn.setConnectTimeout(CONNECT_TIMEOUT);
                conn.setReadTimeout(READ_TIMEOUT);
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + encoding);
                conn.setRequestProperty("Accept-Encoding", "gzip");
                // The form is encoded to bytes once, so its exact length is known for the
                // fixed-length mode below.
                byte[] form = encodeForm(params, encoding).getBytes(encoding);
                // Sends a Content-Length header and streams the body without the connection
                // buffering it.
                conn.setFixedLengthStreamingMode(form.length);
                OutputStream out = conn.getOutputStream();
                try {
                    out.write(form);
                } finally {
                    out.close();
                }
                statusCode = conn.getResponseCode();
                // A non-200 status keeps its code for the caller but returns no body.
                if (statusCode != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                InputStream in = conn.getInputStream();
                String contentEncoding = conn.getContentEncoding();
                // Using contains also accepts an encoding value that merely includes "gzip".
                if (contentEncoding != null && contentEncoding.contains("gzip")) {
                    in = new java.util.zip.GZIPInputStream(in);
                }
                try {
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    // Reads to the end of the stream in 8 KB pieces, so the whole body is held in
                    // memory.
                    for (int n; (n = in.read(buffer)) != -1;) {
                        body.write(buffer, 0, n);
                    }
                    return body.toByteArray();
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                // A failure after a 200 status, while reading or unzipping, clears the code so
                // execute does not take the reply as good. An error status read earlier is kept.
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    statusCode = STATUS_NONE;
                }
                return null;
            } finally {
                // The field is cleared before disconnecting, so a later abort does not touch a
                // finished transfer. The disconnect runs on every path.
                connection = null;
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        /**
         * Breaks off the transfer in progress, if any.
         */
        public void abort() {
            // The field is read once, so a post finishing at the same moment cannot null it
            // between the check and the call.
            HttpURLConnection conn = connection;
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
