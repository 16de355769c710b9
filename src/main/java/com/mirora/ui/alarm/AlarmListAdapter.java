/*
 * Binds each alarm to a list row showing its name, its distance from the current position, a
 * status toggle, and interval, ringtone and remove buttons, and handles all four buttons itself.
 * Each button carries its row index as a tag. onClick uses that index to set the fragment's
 * currentAlarm before acting, so the fragment's interval picker, its ringtone save and the delete
 * dialog all work on the alarm that was tapped. getView caps the title width so that name plus
 * distance fit in maxWidth.
 */
package com.mirora.ui.alarm;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.mirora.app.AppState;
import com.mirora.R;
import com.mirora.android.location.Position;
import com.mirora.model.Alarm;
import com.mirora.util.AddressFormatter;
import com.mirora.util.DialogUtil;

import java.util.List;

final class AlarmListAdapter extends ArrayAdapter
    implements android.view.View.OnClickListener
{

    // Width left for the title and distance texts beside the alarm button
    int maxWidth;

    final AlarmListFragment fragment;

    public AlarmListAdapter(AlarmListFragment alarmlistfragment, Context context, List list)
    {
        super(context, 2130903041, list);
        fragment = alarmlistfragment;
        maxWidth = 0;
        // Inflates a throwaway row only to measure the alarm button unconstrained. maxWidth is
        // computed once: with a 1080px screen, a 200px button and 56dp = 168px at 3x density, it
        // comes to 1080 - (200 + 168) = 712.
        View view = fragment.inflater.inflate(2130903041, null, false);
        Button button = (Button)view.findViewById(R.id.alarm_btn);
        button.measure(0, 0);
        maxWidth = AppState.displayMetrics.widthPixels - (button.getMeasuredWidth() + DialogUtil.dipToPx(fragment.activity, 56F));
    }

    @Override
    public final View getView(int index, View view, ViewGroup viewgroup)
    {
        // Reuses the recycled row when one is given; otherwise inflates a new one without
        // attaching it to the parent.
        if (view == null)
            view = fragment.inflater.inflate(2130903041, viewgroup, false);
        Alarm alarm = (Alarm)getItem(index);
        TextView textview = (TextView)view.findViewById(2131099753);
        TextView textview1 = (TextView)view.findViewById(R.id.distance_txt);
        Button button = (Button)view.findViewById(R.id.alarm_btn);
        Button button1 = (Button)view.findViewById(R.id.interval_btn);
        Button button2 = (Button)view.findViewById(R.id.ringtone_btn);
        Button button3 = (Button)view.findViewById(R.id.remove_btn);
        String s = alarm.getName();
        textview.setText(s);
        Position position = AppState.getCurrentPosition();
        int distanceWidth;
        if (position != null)
        {
            // The distance is truncated to an int before formatting and is prefixed with a
            // localized label.
            textview1.setText(fragment.getString(2131297425) + AddressFormatter.formatDistance(fragment.activity, (int) Position.distanceMeters(position, alarm.getPosition())));
            textview1.measure(0, 0);
            distanceWidth = textview1.getMeasuredWidth();
        } else
        {
            textview1.setText(null);
            distanceWidth = 0;
        }
        // Status 0 gets one background and any other value gets the other.
        if (alarm.getStatus() == 0)
            button.setBackgroundResource(2130837630);
        else
            button.setBackgroundResource(2130837629);
        android.view.ViewGroup.LayoutParams layoutparams = textview.getLayoutParams();
        // When a distance is shown and name plus distance would overflow maxWidth, the title is
        // narrowed to the leftover width; otherwise it wraps its content (-2). Example: maxWidth
        // 712, distance 150, title 650 gives 712 - 150 - 650 < 0, so the width becomes 562.
        if (distanceWidth > 0)
        {
            textview.measure(0, 0);
            int titleWidth = textview.getMeasuredWidth();
            if (maxWidth - distanceWidth - titleWidth < 0)
                layoutparams.width = maxWidth - distanceWidth;
            else
                layoutparams.width = -2;
        } else
        {
            layoutparams.width = -2;
        }
        textview.setText(s);
        button1.setText(fragment.getString(2131296572, new Object[] {
            String.valueOf(alarm.getRange())
        }));
        button2.setText(alarm.getRingtoneName());
        // Tags are row positions that onClick reads back; tags and listener are set again on every
        // bind because views are recycled across rows.
        button.setTag(Integer.valueOf(index));
        button1.setTag(Integer.valueOf(index));
        button2.setTag(Integer.valueOf(index));
        button3.setTag(Integer.valueOf(index));
        button.setOnClickListener(this);
        button1.setOnClickListener(this);
        button2.setOnClickListener(this);
        button3.setOnClickListener(this);
        return view;
    }

    @Override
    public final void onClick(View view)
    {
        int id = view.getId();
        // The tag is the list position, so it indexes fragment.alarms directly; this works because
        // AlarmListHandler builds the adapter on that same list.
        int index = ((Integer)view.getTag()).intValue();
        fragment.currentAlarm = (Alarm)fragment.alarms.get(index);
        if (id == R.id.alarm_btn)
        {
            fragment.logEvent("BA", new Object[] {
                Integer.valueOf(fragment.currentAlarm.getStatus())
            });
            Alarm alarm2 = fragment.currentAlarm;
            int status;
            // Toggles between 0 and 1, so any nonzero status becomes 0.
            if (fragment.currentAlarm.getStatus() == 0)
                status = 1;
            else
                status = 0;
            alarm2.setStatus(status);
            // This save passes an extra -1 argument, unlike the two-argument save used for range
            // and ringtone changes.
            Alarm.saveAlarm(fragment.activity, fragment.currentAlarm, -1);
            fragment.adapter.notifyDataSetChanged();
        } else
        if (id == R.id.interval_btn)
        {
            fragment.logEvent("BB", new Object[] {
                Integer.valueOf(fragment.currentAlarm.getRange())
            });
            fragment.showIntervalPicker();
        } else
        if (id == R.id.ringtone_btn)
        {
            fragment.logEvent("BC", new Object[] {
                fragment.currentAlarm.getRingtoneName()
            });
            // The fragment's saveRingtone applies a chosen URI to currentAlarm, which is why
            // currentAlarm is set above before any branch runs.
            Alarm.pickRingtone(fragment.activity, fragment.currentAlarm.getRingtone());
        } else
        if (id == R.id.remove_btn)
        {
            fragment.logEvent("BD", new Object[0]);
            // Deletion waits for confirmation; AlarmDeleteListener removes currentAlarm only on
            // the positive button.
            DialogUtil.showDialog(fragment.activity, fragment.getString(2131296543), fragment.getString(2131297430), fragment.getString(2131296443), fragment.getString(2131296827), new AlarmDeleteListener(this));
        }
    }
}
