/*
 * Base class for append-only logs that move through three stages. Entries go into the in-memory
 * buffer, prepare appends the buffer to the file at url, and send reads the whole file into a
 * payload that a TrackSendTask thread delivers. After a successful send, onSent cuts the sent
 * prefix off the file. Every step runs under lock; only one send is in flight at a time, and later
 * requests are recorded in needsRetry. pendingBytes tracks how much is waiting and drives the send
 * threshold.
 */
package com.mirora.cache;

import android.content.Context;
import android.text.TextUtils;

import com.mirora.Prefs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A log that collects entries in a memory buffer, keeps them in a file under the data path until
 * they are sent, and sends them to the server as one parameter (named by its key) of a report
 * request. Subclasses write entries into buffer under lock and then call onAppend().
 */
public abstract class NetworkReporter {

    /** Above this many buffered characters the buffer is moved to the file. */
    private static final int SAVE_SIZE = 4 * 1024;
    /** Above this many pending bytes the log is sent. */
    private static final int SEND_SIZE = 32 * 1024;

    final Context context;
    /**
     * This lock guards buffer, opened, queued, needsRetry, pendingBytes and the file; subclasses
     * must hold it while appending.
     */
    final Object lock = new Object();
    /** Entries not yet in the file; null while the log is closed. */
    StringBuilder buffer = null;
    /**
     * open() and close() set and clear this flag together with buffer.
     */
    boolean opened = false;
    /** Name of the request parameter that carries the payload. */
    final String key;
    /** Path of the file that keeps the unsent entries. */
    final String url;
    /** Set while a send is under way. */
    boolean queued = false;
    /** Set when a send was asked for while another was under way. */
    boolean needsRetry = false;
    /** Bytes in the file and the buffer that are not sent yet. */
    long pendingBytes = 0;
    /** Length of the file part of the payload last built. */
    private long payloadFileLength = 0;

    protected NetworkReporter(Context context, String filename, String key) {
        // The application context is kept when one exists, so a long-lived log does not hold on to
        // an activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.key = key;
        this.url = Prefs.getDataPath(false) + filename;
        // Entries left unsent by an earlier run count as pending from the start; File.length()
        // gives 0 when the file is missing.
        pendingBytes = new File(url).length();
    }

    /** Whether this log is written and sent at all. */
    protected abstract boolean isEnabled();

    /** Text added after the entries of a payload built with its end mark. */
    protected String getEndMark() {
        return "";
    }

    /**
     * Starts collecting entries; does nothing while the log is disabled or already open.
     */
    public void open() {
        synchronized (lock) {
            // isEnabled is checked only when opening, so a log stays open if the feature is turned
            // off later.
            if (!opened && isEnabled()) {
                buffer = new StringBuilder();
                opened = true;
            }
        }
    }

    /**
     * Stops collecting, keeps the buffered entries in the file and sends them with the end mark.
     */
    public void close() {
        synchronized (lock) {
            if (opened) {
                // The buffer is written to the file before buffer is set to null; otherwise the
                // last entries would be lost.
                prepare();
                buffer = null;
                opened = false;
                // send returns at once when the log is disabled or while another send is queued,
                // and the file then waits for a later send.
                send(true);
            }
        }
    }

    /**
     * Called under lock after entries were added to buffer: keeps a large buffer in the file and
     * sends a large log.
     */
    protected void onAppend() {
        if (buffer == null) {
            return;
        }
        // For example, when appending takes the buffer to 4,100 characters, past 4,096, the buffer
        // is written to the file and emptied.
        if (buffer.length() >= SAVE_SIZE) {
            prepare();
        }
        // This adds file bytes and buffered characters. For example, 30,000 pending plus a
        // 3,000-character buffer makes 33,000, which reaches 32,768, so a send starts.
        if (pendingBytes + buffer.length() >= SEND_SIZE) {
            send(false);
        }
    }

    /**
     * Moves the buffered entries to the end of the file. Call under lock.
     */
    final void prepare() {
        if (buffer == null || buffer.length() == 0) {
            return;
        }
        try {
            File file = new File(url);
            // The data folder is created on the first write.
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file, true);
            out.write(buffer.toString().getBytes("UTF-8"));
            out.close();
            // The buffer is cleared only after the write succeeds, so on an IOException it keeps
            // its entries for the next try.
            buffer.setLength(0);
            // The count comes from the file's size, so it includes entries kept by earlier runs.
            pendingBytes = file.length();
        } catch (IOException e) {
        }
    }

    /**
     * The entries kept in the file, with the end mark after them when asked; null when there are
     * none. Call under lock, after prepare().
     */
    final String buildPayload(boolean withEndMark) {
        File file = new File(url);
        if (!file.exists() || file.length() == 0) {
            // A zero length tells onSent there is nothing to cut from the file.
            payloadFileLength = 0;
            return null;
        }
        try {
            byte[] bytes = readFile(file);
            // This records exactly how many file bytes went into the payload; the end mark is not
            // counted because it is not in the file.
            payloadFileLength = bytes.length;
            String payload = new String(bytes, "UTF-8");
            return withEndMark ? payload + getEndMark() : payload;
        } catch (IOException e) {
            payloadFileLength = 0;
            return null;
        }
    }

    /**
     * After a send: a sent payload is removed from the file, entries written after it stay.
     */
    final void onSent(boolean succeeded) {
        // A failed send leaves the file whole, so its entries go out again with the next payload.
        if (!succeeded || payloadFileLength == 0) {
            return;
        }
        try {
            File file = new File(url);
            byte[] bytes = readFile(file);
            FileOutputStream out = new FileOutputStream(file, false);
            // For example, if a 1,000-byte payload was built and 200 more bytes were appended
            // afterwards, the file is rewritten with just those last 200 bytes and pendingBytes
            // becomes 200.
            if (bytes.length > payloadFileLength) {
                out.write(bytes, (int) payloadFileLength, bytes.length - (int) payloadFileLength);
            }
            out.close();
            pendingBytes = file.length();
        } catch (IOException e) {
        }
        payloadFileLength = 0;
    }

    /**
     * Sends the pending entries on a worker thread; while a send is under way, another one
     * follows it.
     */
    public final void send(boolean withEndMark) {
        synchronized (lock) {
            if (!isEnabled()) {
                return;
            }
            // Only one payload is in flight at a time; a second request just sets needsRetry.
            if (queued) {
                needsRetry = true;
                return;
            }
            // The buffer is written to the file first, so the payload covers every entry added so
            // far.
            prepare();
            String payload = buildPayload(withEndMark);
            if (TextUtils.isEmpty(payload)) {
                return;
            }
            // queued is set under lock before the thread starts, so a concurrent send sees it.
            queued = true;
            new Thread(new TrackSendTask(this, payload)).start();
        }
    }

    /**
     * Sends the pending entries of several logs in one request, on a worker thread.
     */
    public static void sendAll(Context context, NetworkReporter... reporters) {
        // This runs without taking any reporter's lock and passes the reporters to the task as
        // given.
        new Thread(new TrackFlushTask(context, reporters)).start();
    }

    private static byte[] readFile(File file) throws IOException {
        FileInputStream in = new FileInputStream(file);
        try {
            // The array is sized from the length at the time the file is opened. The loop repeats
            // read() because one call may return fewer bytes than asked, and it stops early at end
            // of file.
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return bytes;
        } finally {
            in.close();
        }
    }
}
