/*
 * Keeps one app-wide clock offset and shared date formats. init records the server-minus-device
 * difference in memory only. getCurrentTime loads a saved difference on first use when init has
 * not run, and otherwise writes a fresh one to Prefs on its next call that has a Context, so the
 * correction survives restarts. daysBetween and parseTime are separate calendar helpers that work
 * alongside the formats.
 */
package com.mirora.util;

import android.content.Context;

import com.mirora.Prefs;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * The app's clock and date formats. The clock is the device time corrected by the difference to
 * the server's time that init() was given, so dates the server checks (hotel check-in, orders)
 * do not depend on a wrong device clock; the difference is kept in the setting prefs_time_offset.
 */
public final class DateUtil {

    /** Dates, e.g. check-in days: "2013-05-20". */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
    /** Year and month, e.g. a card's expiry: "2013-05". */
    public static final SimpleDateFormat MONTH_FORMAT = new SimpleDateFormat("yyyy-MM");
    /** Date and time, e.g. an order's time: "2013-05-20 18:30". */
    public static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    private static final String KEY_TIME_OFFSET = "prefs_time_offset";

    /** Server time minus device time in ms; null until known. */
    private static Long offset = null;
    /** Whether the setting holds the offset in use. */
    private static boolean offsetStored = false;

    private DateUtil() {
    }

    /**
     * Takes the server's current time (ms); 0 or less leaves the clock as it is.
     */
    public static void init(long serverTime) {
        if (serverTime <= 0) {
            return;
        }
        // Example: the server says 1,000,500 while the device reads 1,000,000, so offset is 500
        // and every later reading adds 500 ms.
        offset = Long.valueOf(serverTime - System.currentTimeMillis());
        // Marks the new offset as unsaved, so the next getCurrentTime with a non-null Context
        // writes it to the setting.
        offsetStored = false;
    }

    /**
     * The current time in ms by the server's clock as far as it is known.
     */
    public static long getCurrentTime(Context context) {
        if (offset == null) {
            long stored = 0;
            try {
                // A saved value that does not parse leaves stored at 0, which makes the clock
                // plain device time.
                stored = Long.parseLong(Prefs.getString(context, KEY_TIME_OFFSET, "0"));
            } catch (NumberFormatException e) {
            }
            offset = Long.valueOf(stored);
            offsetStored = true;
        } else if (!offsetStored && context != null) {
            Prefs.putString(context, KEY_TIME_OFFSET, String.valueOf(offset.longValue()));
            offsetStored = true;
        }
        return System.currentTimeMillis() + offset.longValue();
    }

    /** Today's date (see getCurrentTime) in DATE_FORMAT. */
    public static String getDateString(Context context) {
        return DATE_FORMAT.format(new Date(getCurrentTime(context)));
    }

    /**
     * Whole calendar days from {@code from} to {@code to}, the time of day not counted: a stay from
     * the 20th to the 22nd is 2 nights.
     */
    public static int daysBetween(Calendar from, Calendar to) {
        // Working on clones keeps clearTime from changing the callers' calendars.
        Calendar a = (Calendar) from.clone();
        Calendar b = (Calendar) to.clone();
        clearTime(a);
        clearTime(b);
        // Dividing by a 24-hour day and rounding absorbs days of 23 or 25 hours around a
        // daylight-saving change: 47 hours gives 1.96, which rounds to 2.
        long days = Math.round((b.getTimeInMillis() - a.getTimeInMillis()) / (24.0 * 60 * 60 * 1000));
        return (int) days;
    }

    private static void clearTime(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    /**
     * The time {@code text} gives in {@code format}, in ms; 0 when it does not parse.
     */
    public static long parseTime(SimpleDateFormat format, String text) {
        if (text == null) {
            // Both a null text and a failed parse give 0, so callers cannot tell them apart from
            // the epoch itself.
            return 0;
        }
        try {
            return format.parse(text).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
