/*
 * Pins the output of the DialogUtil, DateUtil and AddressFormatter helpers with fixed inputs and
 * hand-worked expected values. Robolectric runs these tests under a plain Application, so only the
 * framework's resources and display metrics are involved, and one test switches the display
 * density through qualifiers.
 */
package com.mirora.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * The conversions and formats the screens and requests rest on: dp to px, prices, dates,
 * distances, list pages and the password encoding the user service takes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FormattingTest {

    @Test
    @Config(qualifiers = "xhdpi")
    public void dipToPxScalesByDensity() {
        Application context = RuntimeEnvironment.getApplication();
        // xhdpi is density 2: 10 dp are 20 px, 1.5 dp round to 3 px.
        assertEquals(20, DialogUtil.dipToPx(context, 10f));
        assertEquals(3, DialogUtil.dipToPx(context, 1.5f));
    }

    @Test
    public void pricesDropTrailingZeros() {
        assertEquals("120", DialogUtil.formatPrice(120.0));
        assertEquals("99.5", DialogUtil.formatPrice(99.5));
        // 10.125 is exact in binary, so this result shows that a half rounds up: 10.13, not 10.12.
        assertEquals("10.13", DialogUtil.formatPrice(10.125, 2));
        assertEquals("10.1", DialogUtil.formatPrice(10.125, 1));
        // Thousands are grouped with a comma.
        assertEquals("12,345", DialogUtil.formatNumber(12345));
    }

    @Test
    public void datesAndNights() {
        Calendar checkIn = new GregorianCalendar(2013, Calendar.MAY, 30, 18, 30);
        Calendar checkOut = new GregorianCalendar(2013, Calendar.JUNE, 2, 9, 0);
        assertEquals("2013-05-30", DateUtil.DATE_FORMAT.format(checkIn.getTime()));
        assertEquals("2013-05", DateUtil.MONTH_FORMAT.format(checkIn.getTime()));
        assertEquals("2013-05-30 18:30", DateUtil.DATE_TIME_FORMAT.format(checkIn.getTime()));
        // The stay spans 62.5 hours but three dates, so the days are counted by calendar date;
        // counting whole 24-hour spans would give 2.
        assertEquals(3, DateUtil.daysBetween(checkIn, checkOut));
        // Parsing uses the same default time zone as the calendar, so the minute-exact text maps
        // back to the same milliseconds.
        assertEquals(checkIn.getTimeInMillis(), DateUtil.parseTime(DateUtil.DATE_TIME_FORMAT, "2013-05-30 18:30"));
        // Unparsable text gives 0 rather than an exception.
        assertEquals(0, DateUtil.parseTime(DateUtil.DATE_FORMAT, "not a date"));
    }

    @Test
    public void distances() {
        Application context = RuntimeEnvironment.getApplication();
        assertEquals("850m", AddressFormatter.formatDistance(context, 850));
        // From 1000 m up, the distance is in kilometres: 1234 m rounds to one decimal, 1.2.
        assertEquals("1.2km", AddressFormatter.formatDistance(context, 1234));
        // A whole number of kilometres shows no ".0".
        assertEquals("12km", AddressFormatter.formatDistance(context, 12000));
    }

    @Test
    public void pageRangeHoldsThePosition() {
        // Pages of 10: position 13 of 25 is index 3 of the page 10..19, position 22 of the last page.
        assertArrayEquals(new int[] {10, 19, 3}, DialogUtil.getPageRange(25, 13));
        // The last page is cut at the final position, 24, and 22 is index 2 within it.
        assertArrayEquals(new int[] {20, 24, 2}, DialogUtil.getPageRange(25, 22));
    }

    @Test
    public void passwordIsSentAsLowerCaseMd5Hex() {
        // These are the standard MD5 digests of the strings: 32 lowercase hex digits, with leading
        // zeros kept.
        assertEquals("e14fcd72fc01736928c70c08a0328de5", DialogUtil.encodePassword("123456"));
        assertEquals("5f933566e6a228758725650790720349", DialogUtil.encodePassword("password"));
    }

    @Test
    public void imageUrlCarriesTheSizeBeforeTheExtension() {
        // The size goes in after an underscore, just before the last dot of the file name.
        assertEquals("http://h/img/ad12_480_800.jpg", DialogUtil.buildImageUrl("http://h/img/ad12.jpg", "480_800"));
    }
}
