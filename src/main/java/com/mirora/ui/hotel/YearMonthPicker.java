package com.mirora.ui.hotel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.Sphinx;
import com.mirora.cache.ActionLog;
import com.mirora.util.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * View with a year list and a month list for picking a month, counted from today. setDate must run
 * first: it sets today, fills ten years and the valid months, and scrolls both lists to the
 * selected offsets. Item clicks and month scrolling go to separate listener classes.
 * notifyDateSelected turns the two offsets into selectedDate, logs it, and passes it to the
 * DateCallback. Touches on the picker and on its top and bottom blank areas are all consumed.
 */
public final class YearMonthPicker extends LinearLayout {
    String tag;
    
    /**
     * setDate replaces this with the caller's Calendar, which notifyDateSelected then changes in
     * place, so the caller's object changes too.
     */
    Calendar selectedDate = Calendar.getInstance();
    /**
     * Set only in setDate; the offsets and notifyDateSelected count from it, so setDate must come
     * before any selection.
     */
    Calendar today;
    
    Sphinx activity;
    
    ActionLog dataManager;
    
    DateCallback listener;

    ListView yearList;
    /**
     * Years after today's year, so 0 is the current year; it is -1 before setDate.
     */
    int yearOffset = -1;
    YearMonthAdapter yearAdapter;
    
    ListView monthList;
    /**
     * In the current year, 0 is today's month; in later years, 0 is January.
     */
    int monthOffset = -1;
    YearMonthAdapter monthAdapter;
    
    List yearItems = new ArrayList();
    List monthItems = new ArrayList();
    
    boolean lockScroll = false;
    
    public YearMonthPicker(Sphinx activity) {
        super(activity, (AttributeSet)null);
        this.activity = activity;
        setFocusable(false);
        dataManager = ActionLog.getInstance(this.activity);

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.year_month_picker, this, true);

        yearList = (ListView) findViewById(R.id.year_list);
        monthList = (ListView) findViewById(R.id.month_list);
        
        findViewById(R.id.top_blank).setOnTouchListener(new ConsumeTouchListener(this));
        findViewById(R.id.bottom_blank).setOnTouchListener(new BlockTouchListener(this));
        setOnTouchListener(new PassTouchListener(this));
        
        yearList.setOnItemClickListener(new YearItemClickListener(this));
        monthList.setOnItemClickListener(new MonthItemClickListener(this));
        monthList.setOnScrollListener(new MonthScrollListener(this));
        
        yearAdapter = new YearMonthAdapter(this, activity, yearItems);
        // One adapter class serves both lists, and isYear tells them apart.
        yearAdapter.isYear = true;
        monthAdapter = new YearMonthAdapter(this, activity, monthItems);
        monthAdapter.isYear = false;
        
        yearList.setAdapter(yearAdapter);
        monthList.setAdapter(monthAdapter);
        
        resizeLists();
    }

    final void resizeLists() {
        // Posting defers the height fix to a later turn of the UI thread's queue instead of
        // running it inside the constructor.
        yearList.post(new ListHeightUpdater(this));
    }
    
    // 按年份和月份的偏移量更新所选日期，记录后通知回调
    final void notifyDateSelected() {
        // Months count from today's month only in the current year. For example, today in May (4),
        // yearOffset 0 and monthOffset 2 give July (6).
        int day = selectedDate.get(Calendar.DAY_OF_MONTH);
        // The day goes to 1 before the year and month change, so starting on the 31st cannot roll
        // into the next month; the saved day is then clamped, e.g. 31 becomes 30 in a 30-day
        // month.
        selectedDate.set(Calendar.DAY_OF_MONTH, 1);
        selectedDate.set(Calendar.YEAR, today.get(Calendar.YEAR) + yearOffset);
        selectedDate.set(Calendar.MONTH, (yearOffset == 0 ? today.get(Calendar.MONTH) : 0) + monthOffset);
        selectedDate.set(Calendar.DAY_OF_MONTH, Math.min(day, selectedDate.getActualMaximum(Calendar.DAY_OF_MONTH)));
        dataManager.logFields(tag + "BG", DateUtil.MONTH_FORMAT.format(selectedDate.getTime()));
        listener.onDateSelected(selectedDate);
    }
    
    public final String getText(int id) {
        return getContext().getString(id);
    }
    
    /**
     * Measures one sample row and sizes the list for at most five rows, e.g. 12 months with a row
     * height of 40 and a divider of 1 give 5 × 41 = 205 pixels, and 3 rows give 123.
     */
    public final void fixListHeight(ListView listView) {
        ViewGroup layout = (ViewGroup) activity.getLayoutInflater().inflate(R.layout.year_month_item, listView, false);
        TextView text = (TextView) layout.findViewById(R.id.item_label);
        text.setText("xx");
        
        // measure(0, 0) passes UNSPECIFIED for both sides, so the row reports its natural height.
        layout.measure(0, 0);
        int itemHeight = layout.getMeasuredHeight();
        
        int count = listView.getCount() > 5 ? 5 : listView.getCount();
        int listHeight = count * (itemHeight + listView.getDividerHeight());

        android.view.ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = listHeight;
        listView.setLayoutParams(params);
    }

    
    /**
     * A null date starts at today. A date in an earlier year gives a negative yearOffset, and both
     * lists then scroll to their first row.
     */
    public final void setDate(Calendar date, DateCallback listener, String tag) {
        this.tag = tag;
        this.selectedDate = date;
        today = Calendar.getInstance();
        today.setTimeInMillis(DateUtil.getCurrentTime(activity));
        
        if (selectedDate == null) {
            selectedDate = (Calendar) today.clone();
        }
        
        this.listener = listener;
        
        yearOffset = -1;
        monthOffset = -1;

        yearItems.clear();
        monthItems.clear();
        
        for (int i=0; i<10; i++) {
            yearItems.add((today.get(Calendar.YEAR) + i) + getText(R.string.year));
        }
        
        yearOffset = selectedDate.get(Calendar.YEAR) - today.get(Calendar.YEAR);
        // A later year lists all twelve months; otherwise only the months from today's month on
        // are listed, e.g. from May that is 8 items.
        int startMonth = yearOffset > 0 ? 0 : today.get(Calendar.MONTH);
        for (int i=startMonth; i<12; i++) {
            monthItems.add("" + (i+1) + getText(R.string.month));
        }
        
        // Follows the month rule of notifyDateSelected, e.g. with today in May (4) and a selection
        // in July (6) of this year, the offset is 6 − 4 = 2.
        monthOffset = selectedDate.get(Calendar.MONTH) - (yearOffset == 0 ? today.get(Calendar.MONTH) : 0);
        
        yearAdapter.notifyDataSetChanged();
        monthAdapter.notifyDataSetChanged();
        
        if (yearOffset >= 0) {
            yearList.setSelectionFromTop(yearOffset, 0);
        } else {
            yearList.setSelectionFromTop(0, 0);            
        }
        
        if (monthOffset >= 0) {
            monthList.setSelectionFromTop(monthOffset, 0);
        } else {
            monthList.setSelectionFromTop(0, 0);            
        }
    }
    
    /**
     * The picker counts as focused only while one of its two lists has focus, not when the picker
     * itself does.
     */
    public final boolean hasFocus() {
        return yearList != null && monthList != null && (yearList.hasFocus() || monthList.hasFocus());
    }
    
    /**
     * Returning true consumes every touch that reaches the picker's own handling.
     */
    public final boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
