/*
 * Builds and sends HTTP GET, POST and DELETE requests through Apache HttpClient and returns the
 * response body as bytes. requestWithFile takes an upfile entry from the parameters as a file path
 * and hands it to doRequest. doRequest either encodes the parameters or, when a path is present,
 * writes a multipart body using the boundary strings built once in the static initializer.
 * Response bodies go through readResponseBody, which unzips gzip content. IOExceptions are wrapped
 * in i and other throwables rethrown unchanged through sneakyThrow, and a doRequest call with both
 * logging arguments set records its timings and sizes to ActionLog whether it succeeded or not.
 */
package com.mirora.android.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.mirora.Prefs;
import com.mirora.cache.ActionLog;
import com.mirora.model.debug.DebugFlags;
import com.mirora.util.HttpExecutor;
import com.weibo.sdk.android.i;
import com.weibo.sdk.android.j;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public final class HttpUtil {

    /**
     * Multipart boundary token, fixed for the life of the process and shared by every multipart
     * request; the Content-Type header and the delimiter lines must use this same value.
     */
    private static final String boundary;
    
    /**
     * Delimiter line written before each multipart part.
     */
    private static final String dashBoundary;
    /**
     * Terminator written once after the last part; the trailing "--" marks the end of the
     * multipart body.
     */
    private static final String closeBoundary;
    
    static
    {
        StringBuffer stringBuffer = new StringBuffer();
        int len = 12;
        // Runs for i = 1 to 11, producing 11 characters, each derived from the current time offset
        // by i.
        for (int i = 1; i < len; i++)
        {
            long temp = System.currentTimeMillis() + i;
            if (temp % 3 == 0)
            {
                stringBuffer.append((char) temp % 9);
            }
            else if (temp % 3 == 1)
            {
                // For example temp = 28 gives 28 % 3 = 1 and 65 + 28 % 26 = 67, the letter C; the
                // else branch maps the same way onto lowercase letters starting at 97.
                stringBuffer.append((char) (65 + temp % 26));
            }
            else
            {
                stringBuffer.append((char) (97 + temp % 26));
            }
        }
        boundary = stringBuffer.toString();
        dashBoundary = "--" + boundary;
        closeBoundary = "--" + boundary + "--";
    }

	/**
	 * Creates new HTTP Client.
	 */
	public static HttpClient createClient() {
		DefaultHttpClient result;
        try {
            SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
            // Host names in server certificates are checked with the browser-compatible verifier
            // rather than the strict one.
            sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "UTF-8");

            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", sf, 443));
            // The thread-safe manager pools connections, so the one returned client can serve
            // requests from several threads at once.
            ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);
             
            // Waits at most 30 s to connect and 20 s between reads; both settings go into the
            // params object passed to the client below.
            HttpConnectionParams.setConnectionTimeout(params, 30000);
            HttpConnectionParams.setSoTimeout(params, 20000);
            
            result = new DefaultHttpClient(ccm, params);
        } catch (Exception e) {
            // Any failure while configuring falls back to a default client without the HTTP/1.1,
            // UTF-8, scheme or timeout settings above.
            result = new DefaultHttpClient();
        }
		return result;
	}
	
    /**
     * Writes one multipart part per key, skipping filename and upfile, which belong to the file
     * part. Each part is the dash boundary, a content-disposition header naming the key, a blank
     * line, the value and CRLF, all encoded as UTF-8. No closing boundary is written here, so
     * writeFileField has to be called afterwards to end the body.
     */
    private static void writeFormFields(OutputStream dos ,j params) throws i{
        for(int count = 0;count < params.a(); count++){
            String key = params.a(count);
            if(!key.equals("filename")&&!key.equals("upfile")){
                StringBuilder fileName = new StringBuilder(10);
                fileName.setLength(0);
                fileName.append(dashBoundary)
                .append("\r\n");
                fileName.append("content-disposition: form-data; name=\"")
                .append(key).append("\"").append("\r\n\r\n");
                fileName.append(params.b(key)).append("\r\n");
                try {
                    dos.write(fileName.toString().getBytes("UTF-8"));
                } catch (IOException e) {
                    // An IOException from the stream is rethrown wrapped in i.
                    throw new i(e);
                }
            }
        }
    }
    
    /**
     * Appends the file part, named upfile and declared as image/png whatever the file holds,
     * followed by the closing boundary. With a null path nothing is written, not even the closing
     * boundary.
     */
    private static void writeFileField(OutputStream dos,String filePath,String fileName) throws i{
        String contentType = "image/png";
    	if(filePath != null) {
            StringBuilder fileValue = new StringBuilder();
            fileValue.append(dashBoundary)
            .append("\r\n");
            fileValue.append("Content-Disposition: form-data; name=\"").append("upfile").append("\"; filename=\"").append(fileName).append("\"").append("\r\n");
            fileValue.append("Content-Type").append(": ").append(contentType).append("\r\n\r\n");
            
            InputStream is = null; 
            try {
                dos.write(fileValue.toString().getBytes("UTF-8"));
                is = new FileInputStream(filePath);
                // Copies the file in chunks of up to 51,200 bytes instead of loading it whole.
                byte[] buffer = new byte[1024 * 50]; 
                for (int length = 0; (length = is.read(buffer)) != -1; ){
                    dos.write(buffer, 0, length);
                }
                // The CRLF ends the file data before the terminator; without it the last file
                // bytes would run into the boundary line.
                dos.write(("\r\n" + closeBoundary)
                        .getBytes("UTF-8"));
            } catch (IOException e) {
                throw new i(e);
            }
            finally {
               // The stream is closed even when reading failed, and a failure while closing is
               // also wrapped in i.
               if (is != null)
                try {
                    is.close();
                } catch (IOException e) {
                    throw new i(e);
                }
            }
    	}
    }

	/**
	 * Performs HTTP request with given parameters.
	 */
    public static byte[] request(Context context, HttpClient httpClient, String urlString,
            String httpMethod, j params) {
        // Passing null for both logging arguments means doRequest writes no ActionLog entry.
        return requestWithFile(context, httpClient, urlString, httpMethod, params, null, null);
    }
    
	/**
	 * Performs HTTP request with given parameters.
	 */
    public static byte[] requestWithFile(Context context, HttpClient httpClient, String urlString,
            String httpMethod, j params, String showLogMethodVersion, String logId) {
        
        String filePath = "";
        // Scans every key for upfile and takes its value as the file path; if the key is seen more
        // than once, the last value seen is kept.
        for (int loc = 0; loc < params.a(); loc++) {
            String key = params.a(loc);
            if (key.equals("upfile")) {
            	filePath = params.b(key);
            	params.a(key);
            }
        }
        
        byte[] bytes = null;
        // An empty path is passed on as null, so doRequest sends a plain request instead of a
        // multipart one.
        if (TextUtils.isEmpty(filePath)) {
            bytes = doRequest(context, httpClient, urlString, httpMethod, params, null, showLogMethodVersion, logId);
        } else {
            bytes = doRequest(context, httpClient, urlString, httpMethod, params, filePath, showLogMethodVersion, logId);
        }
        return bytes;
    }
	
    private static byte[] doRequest(Context context, HttpClient httpClient, String urlString,
            String httpMethod, j params, String filePath, String showLogMethodVersion, String logId) {
    
        // The network state is captured before sending so the log records conditions at request
        // time; "none" is logged when there is no active network.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        String networkDetailedStatus = "none";
        if (networkInfo != null) {
            networkDetailedStatus = networkInfo.getDetailedState().toString();
        }
        // Timestamps stay 0 for stages that were not reached, so a log entry with sendTime set and
        // receiveTime 0 marks a request that failed before a status line arrived.
        long sendTime = 0;
        long receiveTime = 0;
        long finishTime = 0;
        String errorLog = "";
        HttpRequestBase httpRequest = null;
        byte[] returnBytes = null;
        long requestSize = 0;
        long responseSize = 0;
        try {
            if (httpMethod.equals("GET")) {
                // GET carries the parameters in the string produced by
                // com.weibo.sdk.android.d.b.a, appended after a ? to the given URL.
                urlString += "?" + com.weibo.sdk.android.d.b.a(params);
                httpRequest = new HttpGet(urlString);
            } else if (httpMethod.equals("POST")) {
                HttpPost post = new HttpPost(urlString);
                httpRequest = post;
                String contentType = params.b("content-type");
                ByteArrayOutputStream postBytes = new ByteArrayOutputStream();
                // A non-empty file path switches to multipart/form-data: form fields are written
                // first and the file part last, because writeFileField closes the body.
                if (!TextUtils.isEmpty(filePath)) {
                    String encType = "UTF-8";
                    post.addHeader("Content-Encoding", encType);
                    post.addHeader("tkServiceType", "lakers");
                    
                    writeFormFields(postBytes,params);
                    // The boundary in this header must equal the one inside dashBoundary, or the
                    // server cannot split the parts.
                    post.setHeader("Content-Type", "multipart/form-data; " +"boundary="+boundary);
                    writeFileField(postBytes, filePath, params.b("filename"));
                } else {
					// A content-type entry in params overrides the default form encoding, and
					// params.a is called with that key before the body is encoded with
					// com.weibo.sdk.android.d.b.b.
					if (contentType != null) {
						params.a("content-type");
						post.setHeader("Content-Type", contentType);
					} else {
						post.setHeader("Content-Type",
								"application/x-www-form-urlencoded");
					}
					String postParam = com.weibo.sdk.android.d.b
							.b(params);
					postBytes.write(postParam.getBytes("UTF-8"));
                }
                // The whole body is held in memory; its length is what gets logged as requestSize.
                byte[] postEntity = postBytes.toByteArray();
                requestSize = postEntity.length;
                postBytes.close();
                post.setEntity(new ByteArrayEntity(postEntity));
            } else if (httpMethod.equals("DELETE")) {
                // DELETE sends no body and, unlike GET, adds nothing to the URL.
                httpRequest = new HttpDelete(urlString);
            }
            
			// With the debug flag set, the call waits 5 s and then fails through the same
			// IOException path as a real network error, giving errorLog its message.
			if (DebugFlags.networkBlocked) {
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
				}
				throw new IOException("Unallowed access network");
			}
            sendTime = System.currentTimeMillis();
            // sendTime is taken just before execution and receiveTime once the status line is
            // read, so their difference covers connecting and waiting for the server but not
            // reading the body; finishTime marks the end of the body read.
            HttpResponse response = HttpExecutor.execute(context, httpClient, httpRequest, urlString);
            int statusCode = response.getStatusLine().getStatusCode();
            receiveTime = System.currentTimeMillis();
            // Any status other than 200, including other 2xx codes, becomes an i carrying the body
            // text (an empty string if it could not be read) and the status code.
            if (statusCode != 200) {
                returnBytes = readResponseBody(response);
                responseSize = returnBytes == null ? 0 : returnBytes.length;
                throw new i(returnBytes == null ? "" : new String(returnBytes), statusCode);
            }
            returnBytes = readResponseBody(response);
            finishTime = System.currentTimeMillis();
        } catch (IOException e) {
            // An exception whose toString is empty is logged as "fail" so the entry never carries
            // an empty error.
            errorLog = e.toString();
            if (TextUtils.isEmpty(errorLog)) {
                errorLog = "fail";
            }
            // sneakyThrow lets the wrapped exception escape although the method declares no
            // checked exceptions.
            throw sneakyThrow(new i(e));
        } catch (Throwable t) {
            throw sneakyThrow(t);
        } finally {
            // Runs on success and on failure alike, but only when both logging arguments are
            // given.
            if(showLogMethodVersion != null && logId != null) {
            ActionLog.getInstance(context).logRequest(
                showLogMethodVersion, 
                sendTime, 
                receiveTime, 
                finishTime, 
                errorLog, 
                networkDetailedStatus, 
                Prefs.getNetworkType(), 
                Prefs.getCarrier(context), 
                logId, 
                requestSize, 
                responseSize);
            }
        }
        return returnBytes;
    }

    /**
     * Reads the whole entity into memory, unzipping when Content-Encoding contains gzip in any
     * letter case, e.g. "GZIP" or "x-gzip". The result is only assigned after the loop completes,
     * so a read failure returns null rather than partial data, and callers must accept a null
     * body.
     */
    private static byte[] readResponseBody(HttpResponse response) {
		byte[] returnBytes = null;
		HttpEntity entity = response.getEntity();
		try {
			InputStream in = entity.getContent();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			Header header = response.getFirstHeader("Content-Encoding");
			if (null != header && header.getValue().toLowerCase().indexOf("gzip") >= 0) {
				in = new GZIPInputStream(in);
			}
			int i = -1;
			byte[] buffer = new byte[512];
			while ((i = in.read(buffer)) != -1) {
				baos.write(buffer, 0, i);
			}
			returnBytes = baos.toByteArray();
		} catch (IllegalStateException e) {
			
		} catch (IOException e) {
			
		}
		return returnBytes;
	}

    /**
     * Rethrows a checked exception without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so any Throwable is thrown as is; the
        // RuntimeException return type only lets callers write throw sneakyThrow(...), since the
        // method never returns normally.
        throw (T) thrown;
    }
}
