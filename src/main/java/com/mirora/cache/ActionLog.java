/*
 * Keeps one action log that appends short tagged text entries to a buffer held by the
 * NetworkReporter base class, which also supplies the lock, the opened flag and the context. open
 * starts a session with the start time and a FABA entry. Event and request logging go through
 * logFields, which escapes the fields, joins them with '-' and passes the result to writeEntry
 * with the elapsed seconds prefixed. close adds a FABB entry before the base class closes, and
 * failures inside the entry-writing methods are swallowed.
 */
package com.mirora.cache;

import android.content.Context;
import android.text.TextUtils;

import com.mirora.Prefs;
import com.mirora.util.DateUtil;

import java.text.SimpleDateFormat;

public  final class ActionLog extends NetworkReporter {
    
    /**
     * 存放ActionLog的日志文件名。
     */ 
    private static final String filename = "action.log";
    
    /**
     * 存放ActionLog的日志标签。
     */ 
    private static final String logTag = "tr"; 
    
    /**
     * Short codes that logRequestDetailed puts in place of known exception texts; each index is
     * tied to one replacement there, so reordering this array changes what each code means in the
     * log.
     */
    public static final String[] errorCodes = new String[] {
        "BA", "BB", "BC", "BD", "BE", "BF", "BG", 
    };
    
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
    /**
     * Millisecond time of the last open; elapsed seconds in timed entries and the request time
     * offsets are measured from it, and it stays 0 until open runs.
     */
    private long startTime = 0;
    /**
     * Last entry written with an elapsed-time prefix, which writeEntry uses to skip an exact
     * repeat.
     */
    private String lastKey = null;

	private static ActionLog instance;
    
    private ActionLog(Context context, String filename, String logTag) {
        super(context, filename, logTag);
    }
    
    /**
     * The instance is created on the first call, so the context passed then is the one kept and
     * later contexts are ignored.
     */
    public static ActionLog getInstance(Context context) {
    	if (instance == null) {
    		instance = new ActionLog(context, filename, logTag);
    	}
    	return instance;
    }
    
    @Override
    protected final boolean isEnabled() {
        return Prefs.isFeatureEnabled((byte) 4);
    }
    
    @Override
    protected final String getEndMark() {
        return "_" + dateFormat.format(DateUtil.getCurrentTime(context)) + "-ZW";
    }
    
    @Override
    public final void open() {
        synchronized (lock) {
            // Calling open on a log that is already open does nothing, so only one start entry is
            // written per session.
            if (opened == false) {
                super.open();
                // The start time is reset before the start entry is written, so elapsed values in
                // the new session count from here.
                startTime = System.currentTimeMillis();
                String entry = "_" + dateFormat.format(DateUtil.getCurrentTime(context)) + "-FABA-"
                        + Prefs.getStartupInfo();
                writeEntry(entry, false);
            }
        }
    }
    
    public final void logStartEvent() {
        logFields("FABC");
    }
    
    public final void logResumeEvent() {
        logFields("FABD");
    }
    
    public final void logPauseEvent() {
        logFields("FABE");
    }
    
    @Override
    public final void close() {
        String entry = "_" + dateFormat.format(DateUtil.getCurrentTime(context)) + "-FABB";
        writeEntry(entry, false);
        super.close();
    }
    
    /**
     * Appends an entry to the log buffer.
     * <p />
     * Empty entries and entries equal to the last entry written with elapsed
     * time are skipped.
     * 
     * @param entry
     * @param writeElapsedTime whether the seconds since start are written before the entry
     */
    private void writeEntry(String entry, boolean writeElapsedTime) {
        synchronized (lock) {
            try {
                // With no buffer there is nothing to write to, so the entry is dropped silently.
                if (buffer == null) {
                    return;
                }
                // The repeat check compares only with the last timed entry; for example, two
                // logResumeEvent calls in a row produce one FABD entry, because the second equals
                // lastKey.
                if (TextUtils.isEmpty(entry) == false && entry.equals(lastKey) == false) {
                    
                    if (writeElapsedTime) {
                        long currentTime = System.currentTimeMillis();
                        buffer.append("_");
                        // Whole seconds since open, truncated: 2500 ms gives 2, so the entry reads
                        // like _2-FABD.
                        buffer.append((currentTime - startTime) / 1000);
                        buffer.append("-");
                        
                        lastKey = entry;
                    }
                    buffer.append(entry);
                    onAppend();
                }
            } catch (Exception e) {
            }
        }
    }
    
    /**
     * Logs a request
     */
    public final void logRequest(String method, long submitTime, long insertTime, long sentTime, String reason,
            String action, int type, String url, String result, long contentsRead, long contentsExpected) {
        logRequestDetailed(method, submitTime, insertTime, sentTime, reason, 
                action, type, url, false, result, contentsRead, contentsExpected, false);
    }
    
    /**
     * Logs a request; known exception texts in the reason are replaced by short codes.
     * Times are written relative to the start of the log.
     */
    public final void logRequestDetailed(String method, long submitTime, long insertTime, long sentTime, String reason,
            String action, int type, String url, boolean fail, String result, long contentsRead, long contentsExpected, boolean useDetailed) {
        try {
            
            // Reasons of 16 characters or fewer are kept as they are; for longer ones only the
            // first matching text in this chain is replaced, so at most one kind of exception is
            // shortened per reason.
            if (reason != null && reason.length() > 16) {
                
                if (reason.indexOf("org.apache.http.NoHttpResponseException: The target server failed to respond") != -1) {
                    reason = reason.replace("org.apache.http.NoHttpResponseException: The target server failed to respond", errorCodes[0]);
                } else if (reason.indexOf("org.apache.http.conn.HttpHostConnectException: Connection to ") != -1) {
                    reason = reason.replace("org.apache.http.conn.HttpHostConnectException: Connection to ", errorCodes[1]);
                } else if (reason.indexOf("org.apache.http.conn.ConnectTimeoutException: Connect to ") != -1) {
                    reason = reason.replace("org.apache.http.conn.ConnectTimeoutException: Connect to ", errorCodes[2]);
                    
                } else if (reason.indexOf("java.net.UnknownHostException: Unable to resolve host") != -1) {
                    // The specific UnknownHostException text is tested before the bare
                    // UnknownHostException prefix, so it gets its own code instead of
                    // errorCodes[5].
                    reason = reason.replace("java.net.UnknownHostException: Unable to resolve host", errorCodes[3]);
                } else if (reason.indexOf(": No address associated with hostname") != -1) {
                    reason = reason.replace(": No address associated with hostname", errorCodes[4]);
                } else if (reason.indexOf("java.net.UnknownHostException:") != -1) {
                    reason = reason.replace("java.net.UnknownHostException:", errorCodes[5]);
                    
                } else if (reason.indexOf("java.net.SocketTimeoutException") != -1) {
                    reason = reason.replace("java.net.SocketTimeoutException", errorCodes[6]);
                } else if (reason.indexOf(" java.net.SocketException") != -1) {
                    reason = reason.replace(" java.net.SocketException", "BH");
                    
                } else if (reason.indexOf("java.io.IOException: HTTP error:") != -1) {
                    reason = reason.replace("java.io.IOException: HTTP error:", "BI");
                }
            }

            // Times are written as milliseconds after startTime, so a submitTime 5000 ms after the
            // start is written as 5000; before open, startTime is 0 and the raw times are written.
            logFields("ZG", method, String.valueOf(submitTime - startTime), 
                    String.valueOf(insertTime - startTime), String.valueOf(sentTime - startTime), reason, action, type,
                    url, fail, result, contentsRead, contentsExpected, useDetailed);
        } catch (Exception e) {
        }
    }
    
    
    /**
     * Logs the fields after the given tag, separated by '-'.
     * Special characters in the fields are replaced by '@'.
     * 
     * @param tag
     * 
     * @param fields The fields to write
     */
    public final void logFields(String tag, Object... fields) {
        
        synchronized (lock) {
            try {
                
                // A format string with one %s per field is built and filled from the escaped
                // strings, giving tag-field1-field2; with no fields, the entry is the tag alone.
                int i = 0;
                String fmt = tag;
                String field = "";
                String[] fieldsStr = new String[fields.length];
                
                for (Object f : fields) {
                    
                    if (f != null) {
                    	field = f.toString();
                        // Replace all special characters
                    	field = field.replaceAll("[-_%, \t\r{}\\[\\]\\\\&~#$*^+=()]", "@");          
                        
                        // Replacement keeps the length, so only a field that was empty to begin
                        // with becomes 'none'; a null field is written as 'null'.
                        if (TextUtils.isEmpty(field)) {
                            field = "none";
                        }
                    } else {
                        field = "null";
                    }
                    
                    // Store the current field
                    fieldsStr[i] = field;
                    
                    // Change the format to include the new field
                    fmt = fmt + "-" + "%s";
                    
                    i++;
                }
                
                String log = String.format(fmt, (Object[]) fieldsStr);
                writeEntry(log, true);
                
            } catch (Exception e) {
            }
        }
    }
}
