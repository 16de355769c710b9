/*
 * Builds a two-column check-in and check-out picker from Calendars set to midnight. setDates sets
 * everything up: it works out the first bookable day, adjusts the requested stay, fills the
 * check-in list with 30 days, and calls refreshCheckOut. refreshCheckOut fills the check-out list
 * with the 20 days after check-in. Item clicks go through selectCheckIn and selectCheckOut, which
 * update the shared checkInDate and checkOutDate fields and redraw. Both DayAdapters read those
 * fields and today while binding rows, so setDates must run before any row is drawn; the
 * constructor makes sure of that.
 */
package com.mirora.ui.hotel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mirora.R;
import com.mirora.cache.ActionLog;
import com.mirora.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The check-in / check-out picker that the hotel search page and the hotel block of a POI detail
 * show in a popup: the check-in days beside the check-out days, under a header with the chosen
 * stay, cancel and OK. Its owner sizes it: body_view is the backdrop and selected_view holds the
 * lists below the one-row header. OK and cancel go to the DateSelectListener, which reads the stay
 * back with getCheckInDate / getCheckOutDate.
 */
public final class DateListView extends FrameLayout implements View.OnClickListener {

    /** Check-in days offered, from the first one on. */
    private static final int CHECK_IN_DAYS = 30;
    /** The longest stay offered, in nights. */
    private static final int MAX_NIGHTS = 20;
    /** Names for the first days from today on: today, tomorrow, ... */
    private static final int[] DAY_NAMES = new int[] {
        R.string.day_today,
        R.string.day_tomorrow,
        R.string.day_after_tomorrow,
        R.string.day_in_three_days,
        R.string.day_in_four_days,
    };

    /**
     * Formats the short weekday name in the default locale. SimpleDateFormat is not thread-safe,
     * and here it is used only by DayAdapter.getView.
     */
    private final SimpleDateFormat weekdayFormat = new SimpleDateFormat("EEE");
    /**
     * Each pick, confirm and cancel is logged through this, with tag as the key prefix.
     */
    private final ActionLog actionLog;

    private DateSelectListener listener;
    /**
     * Prefix for log keys. Until setup is called, the keys are the bare suffixes.
     */
    private String tag = "";

    /** The day a stay can start on first: today, or yesterday before 5 AM. */
    private Calendar today;
    /**
     * Always midnight. It is set from dayOf, from a clone of today, or from a list day that
     * nextDay built from one of those.
     */
    private Calendar checkInDate;
    /**
     * setDates makes this a later day or check-in plus one. selectCheckOut sets it to a day from
     * the check-out list.
     */
    private Calendar checkOutDate;

    private final TextView stayText;
    private final ListView checkInList;
    private final ListView checkOutList;
    private final DayAdapter checkInAdapter;
    private final DayAdapter checkOutAdapter;

    public DateListView(Context context) {
        super(context);
        actionLog = ActionLog.getInstance(context);
        LayoutInflater.from(context).inflate(R.layout.hotel_date_list, this, true);
        stayText = (TextView) findViewById(R.id.stay_txv);
        checkInList = (ListView) findViewById(R.id.check_in_lsv);
        checkOutList = (ListView) findViewById(R.id.check_out_lsv);
        // The flag marks the check-out column. Its rows add the night count and highlight
        // checkOutDate instead of checkInDate.
        checkInAdapter = new DayAdapter(false);
        checkOutAdapter = new DayAdapter(true);
        checkInList.setAdapter(checkInAdapter);
        checkOutList.setAdapter(checkOutAdapter);
        checkInList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked position indexes the adapter's current day list, which setDates or
                // refreshCheckOut last replaced.
                selectCheckIn(checkInAdapter.getDay(position));
            }
        });
        checkOutList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions in this list always refer to the days built by the latest
                // refreshCheckOut.
                selectCheckOut(checkOutAdapter.getDay(position));
            }
        });
        findViewById(R.id.confirm_btn).setOnClickListener(this);
        findViewById(R.id.cancel_btn).setOnClickListener(this);
        // Fills both lists right away with a one-night stay from the first bookable day, so the
        // getters and getView never see null dates.
        setDates(null, null);
    }

    /**
     * The owner told of OK and cancel, and the tag its log entries start with.
     */
    public void setup(DateSelectListener listener, String tag) {
        this.listener = listener;
        this.tag = tag;
    }

    /**
     * Shows the stay from checkIn to checkOut. A null check-in means the first day a stay can
     * start on; a missing or not later check-out means one night.
     */
    public void setDates(Calendar checkIn, Calendar checkOut) {
        today = Calendar.getInstance();
        // The current time comes from DateUtil.getCurrentTime, not from the Calendar's own
        // creation time.
        today.setTimeInMillis(DateUtil.getCurrentTime(getContext()));
        // Before 5 AM the stay still counts as starting the previous day.
        if (today.get(Calendar.HOUR_OF_DAY) < 5) {
            today.add(Calendar.DAY_OF_YEAR, -1);
        }
        // Cleared after the 5 AM shift, so the shift changes only the date and the result is
        // midnight. For example, 3:00 on the 10th gives the 9th at 00:00, and 6:00 on the 10th
        // gives the 10th.
        clearTime(today);
        // dayOf works on a clone, so later changes the caller makes to the passed Calendar do not
        // reach this view.
        checkInDate = checkIn != null ? dayOf(checkIn) : (Calendar) today.clone();
        // For example, check-in 5/20 with check-out 5/20 or 5/18 gives 0 or -2 days, so check-out
        // becomes 5/21. Any later check-out is kept as is, with no MAX_NIGHTS limit applied here.
        if (checkOut != null && DateUtil.daysBetween(checkInDate, checkOut) > 0) {
            checkOutDate = dayOf(checkOut);
        } else {
            checkOutDate = nextDay(checkInDate, 1);
        }
        // A stay that began before today stays shown, from its first day on.
        Calendar first = checkInDate.before(today) ? checkInDate : today;
        List<Calendar> days = new ArrayList<Calendar>();
        // For example, if first is 5/20, the list runs from 5/20 to 6/18, which is 30 days.
        for (int i = 0; i < CHECK_IN_DAYS; i++) {
            days.add(nextDay(first, i));
        }
        checkInAdapter.setDays(days);
        // Must come after checkInDate is set, because the check-out days are built from it.
        refreshCheckOut();
        // Puts the day before the check-in at the top, so the chosen row is second. For example, a
        // check-in 3 days after first selects position 2, and a check-in equal to first gives
        // max(0, -1) = 0.
        checkInList.setSelection(Math.max(0, DateUtil.daysBetween(first, checkInDate) - 1));
    }

    public Calendar getCheckInDate() {
        // Returns clones so callers cannot change the view's dates by changing the result.
        return (Calendar) checkInDate.clone();
    }

    public Calendar getCheckOutDate() {
        return (Calendar) checkOutDate.clone();
    }

    /**
     * The stay as text, "5/20 to 5/22", with the number of nights after it when asked.
     */
    public CharSequence getDateText(boolean withNights) {
        // Calendar months start at 0, hence the +1. For example, a stay from May 20 to May 22
        // gives months 4 + 1 = 5 and 2 nights.
        String text = getContext().getString(R.string.hotel_date_range,
                checkInDate.get(Calendar.MONTH) + 1, checkInDate.get(Calendar.DAY_OF_MONTH),
                checkOutDate.get(Calendar.MONTH) + 1, checkOutDate.get(Calendar.DAY_OF_MONTH));
        if (withNights) {
            text = text + " " + getContext().getString(R.string.hotel_nights,
                    DateUtil.daysBetween(checkInDate, checkOutDate));
        }
        return text;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.confirm_btn) {
            // On confirm, both dates are logged in DateUtil.DATE_FORMAT before the listener is
            // told.
            actionLog.logFields(tag + "YCAA", DateUtil.DATE_FORMAT.format(checkInDate.getTime()),
                    DateUtil.DATE_FORMAT.format(checkOutDate.getTime()));
            // The listener stays null until setup, so clicks before that are only logged.
            if (listener != null) {
                listener.onDateConfirmed();
            }
        } else {
            actionLog.logFields(tag + "YCZA");
            if (listener != null) {
                listener.onDateCancelled();
            }
        }
    }

    /**
     * A new check-in keeps the check-out when the stay stays between 1 and MAX_NIGHTS nights,
     * else the stay becomes one night.
     */
    void selectCheckIn(Calendar day) {
        actionLog.logFields(tag + "YCBA", DateUtil.DATE_FORMAT.format(day.getTime()));
        // Holds the adapter's own Calendar, not a copy. getCheckInDate clones it before handing it
        // out.
        checkInDate = day;
        int nights = DateUtil.daysBetween(checkInDate, checkOutDate);
        // For example, with a stay from 5/20 to 5/23, picking 5/22 keeps 5/23 (1 night). Picking
        // 5/23 gives 0 nights and check-out 5/24, and picking 5/25 gives -2 and check-out 5/26.
        if (nights < 1 || nights > MAX_NIGHTS) {
            checkOutDate = nextDay(checkInDate, 1);
        }
        // Redraws the check-in list so the highlight moves to the new day. refreshCheckOut then
        // rebuilds the check-out days from it.
        checkInAdapter.notifyDataSetChanged();
        refreshCheckOut();
    }

    void selectCheckOut(Calendar day) {
        actionLog.logFields(tag + "YCBB", DateUtil.DATE_FORMAT.format(day.getTime()));
        // Every listed day is 1 to MAX_NIGHTS nights after the current check-in, because the list
        // is rebuilt whenever check-in changes.
        checkOutDate = day;
        // Only the check-out list is redrawn, since the check-in highlight and the day lists do
        // not change.
        checkOutAdapter.notifyDataSetChanged();
        stayText.setText(getDateText(true));
    }

    /** The check-out days follow the check-in day: 1 to MAX_NIGHTS nights later. */
    private void refreshCheckOut() {
        List<Calendar> days = new ArrayList<Calendar>();
        // For example, a check-in of 5/20 gives 5/21 through 6/9.
        for (int i = 1; i <= MAX_NIGHTS; i++) {
            days.add(nextDay(checkInDate, i));
        }
        checkOutAdapter.setDays(days);
        // The check-out sits at index nights - 1, and subtracting 2 puts the row before it at the
        // top. For example, 3 nights selects position 1, and 1 night gives max(0, -1) = 0.
        checkOutList.setSelection(Math.max(0, DateUtil.daysBetween(checkInDate, checkOutDate) - 2));
        stayText.setText(getDateText(true));
    }

    private static Calendar nextDay(Calendar day, int days) {
        // Works on a clone so the source day, often one of the shared fields, never moves.
        Calendar next = (Calendar) day.clone();
        next.add(Calendar.DAY_OF_YEAR, days);
        return next;
    }

    private static Calendar dayOf(Calendar calendar) {
        Calendar day = (Calendar) calendar.clone();
        clearTime(day);
        return day;
    }

    private static void clearTime(Calendar calendar) {
        // Only the time fields are cleared. The date and the Calendar's own time zone stay as they
        // were.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }

    /**
     * One list of days. A row shows the date and weekday, the first days from today also their
     * name; check-out rows add the nights of the stay. The chosen day is marked.
     */
    private final class DayAdapter extends BaseAdapter {

        /**
         * True for the check-out column.
         */
        private final boolean checkOut;
        /**
         * Starts empty, so getCount is 0 until setDays. The list passed there is kept by
         * reference, and the callers build a new list each time.
         */
        private List<Calendar> days = new ArrayList<Calendar>();

        DayAdapter(boolean checkOut) {
            this.checkOut = checkOut;
        }

        void setDays(List<Calendar> days) {
            this.days = days;
            notifyDataSetChanged();
        }

        Calendar getDay(int position) {
            return days.get(position);
        }

        @Override
        public int getCount() {
            return days.size();
        }

        @Override
        public Object getItem(int position) {
            return days.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the position, so ids change whenever setDays replaces the list.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so the text and the background are both set on every call.
            TextView row = (TextView) convertView;
            if (row == null) {
                // The root of time_list_item must be a TextView, or this cast fails.
                row = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.time_list_item, parent, false);
            }
            Calendar day = days.get(position);
            StringBuilder text = new StringBuilder();
            text.append(day.get(Calendar.MONTH) + 1).append('/').append(day.get(Calendar.DAY_OF_MONTH))
                    .append(' ').append(weekdayFormat.format(day.getTime()));
            // Uses today from the last setDates. An offset of 0 gives day_today and 4 gives the
            // last name; earlier or later days get no name.
            int fromToday = DateUtil.daysBetween(today, day);
            if (fromToday >= 0 && fromToday < DAY_NAMES.length) {
                text.append(' ').append(getContext().getString(DAY_NAMES[fromToday]));
            }
            if (checkOut) {
                // For example, a check-in of 5/20 and a row for 5/23 shows 3 nights.
                text.append(' ').append(getContext().getString(R.string.hotel_nights,
                        DateUtil.daysBetween(checkInDate, day)));
            }
            row.setText(text);
            // The highlight follows the current field, so notifyDataSetChanged alone moves it
            // after a pick.
            boolean chosen = DateUtil.daysBetween(checkOut ? checkOutDate : checkInDate, day) == 0;
            row.setBackgroundColor(chosen ? 0xFFD6E9FB : 0xFFFFFFFF);
            return row;
        }
    }
}
