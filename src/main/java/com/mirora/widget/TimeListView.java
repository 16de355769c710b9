/*
 * Two single-choice ListViews of equal width hold the hour and minute labels, and the list
 * positions are the values: hour position h means h, and minute position p means p times
 * MINUTE_STEP. setTime clamps and rounds the time into a stored value, then checks and scrolls
 * both lists to it. getHour and getMinute read the checked positions and fall back to the stored
 * value when nothing is checked.
 */
package com.mirora.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * Picks a time of day from two lists side by side: the hours 00 to 23 and the minutes in steps
 * of MINUTE_STEP. reset() goes back to the time last set with setTime.
 */
public class TimeListView extends LinearLayout {

    static final int MINUTE_STEP = 5;

    private final ListView hourList;
    private final ListView minuteList;
    private int setHour = 0;
    private int setMinute = 0;

    public TimeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        String[] hours = new String[24];
        for (int i = 0; i < hours.length; i++) {
            hours[i] = twoDigits(i);
        }
        // With a step of 5 this makes 12 labels, 00 to 55.
        String[] minutes = new String[60 / MINUTE_STEP];
        for (int i = 0; i < minutes.length; i++) {
            minutes[i] = twoDigits(i * MINUTE_STEP);
        }
        hourList = makeList(context, hours);
        minuteList = makeList(context, minutes);
        // Width 0 with weight 1 on both lists splits the width evenly.
        LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
        addView(hourList, params);
        addView(minuteList, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        setTime(0, 0);
    }

    private static ListView makeList(Context context, String[] texts) {
        ListView list = new ListView(context);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, texts));
        return list;
    }

    static String twoDigits(int value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }

    /**
     * Shows {@code hour}:{@code minute}, the minute rounded down to its step.
     */
    public void setTime(int hour, int minute) {
        setHour = Math.max(0, Math.min(23, hour));
        // For example, hour 25 becomes 23, minute 37 becomes 35 and minute -3 becomes 0.
        setMinute = Math.max(0, Math.min(59, minute)) / MINUTE_STEP * MINUTE_STEP;
        reset();
    }

    /** Back to the time last set. */
    public void reset() {
        // setItemChecked marks the row and setSelection scrolls it into view; minute 35 maps to
        // row 7.
        hourList.setItemChecked(setHour, true);
        hourList.setSelection(setHour);
        minuteList.setItemChecked(setMinute / MINUTE_STEP, true);
        minuteList.setSelection(setMinute / MINUTE_STEP);
    }

    public int getHour() {
        int position = hourList.getCheckedItemPosition();
        // A negative position means nothing is checked, so the last set time is returned.
        return position < 0 ? setHour : position;
    }

    public int getMinute() {
        int position = minuteList.getCheckedItemPosition();
        // For example, row 7 gives 7 * 5 = 35.
        return position < 0 ? setMinute : position * MINUTE_STEP;
    }

    /** The hour as two digits, e.g. "08". */
    public String getHourText() {
        return twoDigits(getHour());
    }

    /** The minute as two digits, e.g. "05". */
    public String getMinuteText() {
        return twoDigits(getMinute());
    }
}
