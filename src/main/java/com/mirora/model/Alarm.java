/*
 * Keeps location alarms in a static list that is loaded from a content provider on the first
 * getAlarms call, and keeps that list and the database rows in step through saveAlarm and
 * deleteAlarm. Each alarm has a position, a range in meters, a ringtone and a status, where 0
 * counts as armed. triggerAlarms checks every armed alarm against the current position, sets each
 * hit to status 1, saves it, and opens one screen that lists all the hits. After each change,
 * updateService starts location tracking if any alarm is still armed and stops it otherwise. Every
 * static method that changes the list does so while holding the lock on the list object itself.
 */
package com.mirora.model;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import com.mirora.Sphinx;
import com.mirora.android.location.Position;
import com.mirora.provider.AlarmContract;
import com.mirora.service.AlarmService;
import com.mirora.ui.alarm.AlarmShowActivity;
import com.mirora.ui.more.SettingActivity;
import com.mirora.util.ContentQuery;
import com.mirora.util.DialogUtil;

import java.util.ArrayList;
import java.util.List;

public class Alarm implements Parcelable {
    
    /**
     * Used by saveAlarm as the distance in meters within which an alarm with the same name counts
     * as the same alarm. It is public and not final, so other code can change that threshold.
     */
    public static int defaultRange = 200;
    
    /**
     * Assigned only once, in the static block, so it works as a single shared lock for getAlarms,
     * saveAlarm, deleteAlarm and triggerAlarms. It holds the newest alarm first, because loading
     * sorts by _id DESC and new alarms are added at index 0.
     */
    private static List alarms = null;
    /**
     * Recomputed by each updateService call, and can only be 0 or 1 because that loop stops at the
     * first armed alarm.
     */
    private static int activeCount = 0;
    static Alarm currentAlarm = null;
    static int currentId = 0;
    
    static {
        alarms = new ArrayList();
    }
    
    public static int getCurrentId() {
        return currentId;
    }
    
    private long id;
    private String name;
    private Position position;
    /**
     * Range in meters, compared with Position.distanceMeters, so a new alarm fires within 1000 m.
     * fromCursor overwrites it with the stored value.
     */
    private int range = 1000;
    private Uri ringtone;
    private String ringtoneName;
    /**
     * 0 means armed: updateService counts it and triggerAlarms tests it. 1 is set once the alarm
     * has fired.
     */
    private int status = 0;
    
    /**
     * Used only by fromCursor. It leaves the ringtone null until the row supplies one.
     */
    private Alarm() {
    }
    
    public Alarm(Context context) {
        ringtone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        ringtoneName = getRingtoneTitle(context, ringtone);
    }
    
    /**
     * Reads the row the cursor is on now and never moves the cursor. If the cursor is null or
     * empty, it returns a blank alarm with id 0.
     */
    private static Alarm fromCursor(Cursor cursor) {
        Alarm alarm = new Alarm();
        if (cursor != null && cursor.getCount() > 0) {
            alarm.id = cursor.getLong(cursor.getColumnIndex("_id"));
            alarm.name = cursor.getString(cursor.getColumnIndex("tk_name"));
            String position = cursor.getString(cursor.getColumnIndex("tk_position"));
            if (!TextUtils.isEmpty(position)) {
                // Stored as "lat,lng", the same format toContentValues writes. For example,
                // "39.9,116.4" gives Position(39.9, 116.4). Text with no comma throws on
                // latlng[1], and the catch leaves position null.
                String [] latlng = position.split(",");
                try {
                    double latitudeE6 = Double.parseDouble(latlng[0]);
                    double longitudeE6 = Double.parseDouble(latlng[1]);
                    alarm.position =  new Position(latitudeE6, longitudeE6);
                } catch (Exception e) {
                    // a malformed position leaves the position unset
                }
            }
            alarm.range = cursor.getInt(cursor.getColumnIndex("tk_range"));
            String ringtone = cursor.getString(cursor.getColumnIndex("tk_ringtone"));
            // An empty or missing value keeps the ringtone null, which getRingtoneTitle treats as
            // silent.
            if (!TextUtils.isEmpty(ringtone)) {
                alarm.ringtone = Uri.parse(ringtone);
            }
            alarm.ringtoneName = cursor.getString(cursor.getColumnIndex("tk_ringtone_name"));
            alarm.status = cursor.getInt(cursor.getColumnIndex("tk_status"));
        }
        return alarm;
    }
    
    private ContentValues toContentValues() {
        ContentValues values = new ContentValues();

        values.put("tk_name", name);
        // Position must be set before any save or insert, because this line dereferences it.
        values.put("tk_position", position.getLatitude() + "," + position.getLongitude());
        values.put("tk_range", Integer.valueOf(range));
        // A silent (null) ringtone is stored as null and comes back as null through fromCursor.
        values.put("tk_ringtone", ringtone != null? ringtone.toString():null);
        values.put("tk_ringtone_name", ringtoneName);
        values.put("tk_status", Integer.valueOf(status));
        
        return values;
    }

    /**
     * Return ring tone title of an alarm.
     * 
     * @param context
     *            A context used to query.
     * @return The ring tone title. {@code null} if no such name exists.
     */
    public static String getRingtoneTitle(Context context, Uri ringtoneUri) {
        String title = null;
        if (ringtoneUri == null) {
            // Value of ringtone type is silent
            title = context.getString(2131297417);
        } else {
            // Extract the ring tone name from the uri
            Ringtone ringtone = RingtoneManager.getRingtone(context, ringtoneUri);
            // RingtoneManager returns null when the uri cannot be resolved, and then the title
            // stays null.
            if (ringtone != null) {
                title = ringtone.getTitle(context);
            }
        }
        return title;
    }
    
    /**
     * 首次调用时从数据库读取闹铃，并更新报警服务
     */
    public static List getAlarms(Context context) {
        // Loads from the database only while the cached list is empty, so an empty table is
        // queried again on every call. Rows are collected into a separate list and added in one
        // step.
        synchronized (Alarm.alarms) {
            if (alarms.size() == 0) {
                // This local variable is the same object as the static list. It is not a copy.
                List alarms = Alarm.alarms;
                List newAlarms = new ArrayList();
                Cursor cursor = ContentQuery.query(context, context.getContentResolver(),
                                AlarmContract.CONTENT_URI, null, "_id DESC");
                if (null != cursor) {
                    if (cursor.getCount() > 0) {
                        cursor.moveToFirst();
                        for (int i = 0; i < cursor.getCount(); i++) {
                            newAlarms.add(Alarm.fromCursor(cursor));
                            cursor.moveToNext();
                        }
                    }
                    cursor.close();
                }
                alarms.addAll(newAlarms);
            }
            // Runs on every call, even when the cache is already filled, so calling this method
            // also refreshes tracking.
            updateService(context, true);
            return alarms;
        }
    }
    
    /**
     * 选择铃声
     * @param activity
     * @param ringtoneUri 当前选中的Uri，将这个值作为默认值，用户下次选择是可直接选中
     */
    public static void pickRingtone(Activity activity, Uri ringtoneUri) {
        // Opens the system picker for alarm sounds, with silent and default entries and the
        // current uri preselected. The chosen uri comes back to the activity under request code
        // 29.
        final Intent intent = new Intent();
        intent.setAction(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALARM);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI, Settings.System.DEFAULT_ALARM_ALERT_URI);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, ringtoneUri);
        activity.startActivityForResult(intent, 29);
    }
    

    /**
     * 当前位置进入闹铃范围时，提示并记录报警信息
     * @param currentPosition
     */
    public static void triggerAlarms(Context context, Position currentPosition) {
        // A null position does nothing: no alarm is checked and no screen is opened.
        if (currentPosition == null) return;
        
        List triggeredAlarmList = new ArrayList();
        // Only armed alarms are tested. For example, with range 1000 and a distance of 850 m, the
        // alarm fires, its status becomes 1, and it is saved. saveAlarm takes the same lock again,
        // which works because Java monitors are reentrant.
        synchronized (alarms) {
            for (int i = 0, size = alarms.size(); i < size; i++) {
                Alarm alarm = (Alarm) alarms.get(i);
                if (alarm.status != 0) continue;
                if (Position.distanceMeters(currentPosition, alarm.position) <= alarm.range) {
                    // The time to trigger the alarm.
                    alarm.status = 1;
                    // The status is now 1, so this save skips the GPS dialog and finds the same
                    // instance in the list, which updates its row in place.
                    saveAlarm(context, alarm);
                    triggeredAlarmList.add(alarm);
                }
            }
        }
        // The screen is started after the lock is released. FLAG_ACTIVITY_NEW_TASK is needed
        // because the context may not be an activity.
        if (triggeredAlarmList.size() > 0) {
            Intent intent = new Intent(context, AlarmShowActivity.class);
            intent.putParcelableArrayListExtra("EXTRA_ALARM_LIST", (ArrayList) triggeredAlarmList);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /** 保存一个闹铃
     * @param context
     * @param alarm
     */
    public static void saveAlarm(Context context, Alarm alarm) {
        // A message id of 0 means no GPS dialog and no toast, and a matching alarm is updated in
        // place rather than replaced.
        saveAlarm(context, alarm, 0);
    }
    
    /** 保存一个闹铃
     * @param context
     * @param alarm
     * @param newStatusMessageId 新的状态的描述
     */
    public static void saveAlarm(Context context, Alarm alarm, int newStatusMessageId) {
        // If the alarm is armed, GPS is off, the context is a Sphinx and a message id is given,
        // the alarm is set to status 1. Saving is then handed to a SaveCallback attached to a
        // confirmation dialog, and the method returns without saving.
        synchronized (alarms) {
            // Makes sure the cache is loaded before matching. The lock is already held, so this
            // nested call does not block.
            List alarms = getAlarms(context);
            
            boolean newOpenStatus = alarm.status == 0;
            if (newOpenStatus) {
                if (!SettingActivity.isGpsEnabled(context)) {
                    if (context instanceof Sphinx) {
                        if (newStatusMessageId != 0) {
                            alarm.status = 1;
                            Sphinx sphinx = (Sphinx)context;
                            SaveCallback onConfirm = new SaveCallback(alarm, newStatusMessageId, sphinx);
                            DialogUtil.showDialog(sphinx, sphinx.getString(2131296543),
                                    sphinx.getString(2131297420),
                                    sphinx.getString(2131296462),
                                    sphinx.getString(2131296827), onConfirm);
                            return;
                        }
                    }
                } 
            }
            
            // The alarm itself or one with the same name nearby; the lowest index wins
            Alarm oldAlarm = null;
            boolean oldWarning = false;
            // Walks from the end toward index 0, so the last match found has the lowest index,
            // which is the newest alarm. A match is the same instance, or the same name within
            // defaultRange. For example, "Home" 150 m from a stored "Home" matches when the range
            // is 200. Names in the list must be non-null.
            for (int i = alarms.size() - 1; i >= 0; i--) {
                Alarm oldAlarm2 = (Alarm) alarms.get(i);
                if (oldAlarm2 == alarm || (oldAlarm2.name.equals(alarm.name) 
                        && Position.distanceMeters(oldAlarm2.position, alarm.position) <= Alarm.defaultRange)) {
                    oldAlarm = oldAlarm2;
                }
            }
            
            if (oldAlarm != null) {
                
                // A nonzero message id replaces the old alarm: its row is removed and the given
                // alarm is inserted with a new id. This happens even when the old alarm is the
                // same instance.
                if (newStatusMessageId > 0) {
                    deleteAlarm(context, oldAlarm);
                    alarm.insert(context);
                    alarms.add(0, alarm);
                    oldWarning = true;
                } else {
                    // Otherwise the fields are copied onto the cached instance and its row is
                    // updated by id. The name is not copied, since it already matched or is the
                    // same object.
                    oldAlarm.position = alarm.position;
                    oldAlarm.range = alarm.range;
                    oldAlarm.ringtone = alarm.ringtone;
                    oldAlarm.ringtoneName = alarm.ringtoneName;
                    oldAlarm.status = alarm.status;
                    ContentValues values = oldAlarm.toContentValues();
                    ContentQuery.update(context, context.getContentResolver(), 
                            ContentUris.withAppendedId(AlarmContract.CONTENT_URI, oldAlarm.id), 
                            values);
                }
            } else {
                // With no match, a new row is inserted and the alarm goes to the front, keeping
                // the list newest first.
                alarm.insert(context);
                alarms.add(0, alarm);
                oldWarning = true;
            }
            // oldWarning is true only when a row was inserted, and it is passed through to
            // startTracking.
            updateService(context, oldWarning);
            if (newOpenStatus) {
                if (newStatusMessageId > 0) {
                    if (context instanceof Sphinx) {
                        Toast.makeText(context, newStatusMessageId, Toast.LENGTH_SHORT).show();
                        Sphinx sphinx = (Sphinx)context;
                        // When this specific message is shown, view 29 is also closed if it is on
                        // the UI stack.
                        if (newStatusMessageId == 2131297429) {
                            if (sphinx.uiStackContains(29)) {
                                sphinx.dismissView(29);
                            }
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Reads the list without taking its own lock. Every caller shown already holds the lock on the
     * list.
     */
    private static void updateService(Context context, boolean oldWarning) {
        activeCount = 0;
        for (int i = 0, size = alarms.size(); i < size; i++) {
            Alarm alarm = (Alarm) alarms.get(i);
            if (alarm.status == 0) {
                activeCount++;
                break;
            }
        }
        if (activeCount > 0) {
            AlarmService.startTracking(context, oldWarning);
        } else {
            AlarmService.stopTracking(context);
        }
    }

    /**
     * Takes the new id from the second path segment of the returned uri. For example, the path
     * /items/42 gives the segments "items" and "42", so the id is 42.
     */
    private Uri insert(Context context) {
        ContentValues values = toContentValues();
        
        //Here we insert the new row and assign the id
        Uri uri = ContentQuery.insert(context, context.getContentResolver(), AlarmContract.CONTENT_URI, values);
        this.id = Long.parseLong(uri.getPathSegments().get(1));
        return uri;
    }

    /**
     * Return the current alarm.
     * 
     * @return The current alarm.
     */
    public static Alarm getCurrentAlarm() {
        return currentAlarm;
    }

    /**
     * Removes an alarm from the list and from the database.
     * 
     * @param context used to access the database
     * @param alarm the alarm to remove
     */
    public static void deleteAlarm(Context context, Alarm alarm) {
        // List.remove uses equals, which compares name and position, so it removes the first equal
        // alarm, not necessarily this instance. The row is then deleted by this alarm's own id.
        synchronized (alarms) {
            List alarms = getAlarms(context);
            alarms.remove(alarm);
            ContentQuery.delete(context, context.getContentResolver(),
                    ContentUris.withAppendedId(AlarmContract.CONTENT_URI, alarm.id), (String) null);
            updateService(context, false);
        }
    }

    /**
     * Clears the current alarm and its id.
     */
    public static void reset() {
        Alarm.currentAlarm = null;
        Alarm.currentId = 0;
    }

    /**
     * Returns the live list without loading it or locking. It stays empty until getAlarms has run.
     */
    public static List getCachedAlarms() {
        return alarms;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setPosition(Position position) {
        this.position = position;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    public final void setRange(int range) {
        this.range = range;
    }

    public final void setRingtone(Uri ringtone) {
        this.ringtone = ringtone;
    }

    public final void setRingtoneName(String ringtoneName) {
        this.ringtoneName = ringtoneName;
    }

    public final String getName() {
        return name;
    }

    public final Position getPosition() {
        return position;
    }

    public final int getStatus() {
        return status;
    }

    public final int getRange() {
        return range;
    }

    public final Uri getRingtone() {
        return ringtone;
    }

    public final String getRingtoneName() {
        return ringtoneName;
    }

    /**
     * Uses the same two fields as equals, so equal alarms have equal hashes.
     */
    @Override
    public int hashCode() {
        final int prime = 29;
        int result = 3;
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        result = prime * result + ((position == null) ? 0 : position.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Alarm other = (Alarm) obj;
        // An alarm with a null name equals only itself. A null position also makes any comparison
        // with another instance false.
        if (name == null || !name.equals(other.name)) {
            return false;
        }
        return position != null && position.equals(other.position);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must read the fields in exactly the order writeToParcel writes them.
     */
    Alarm(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.position = in.readParcelable(Position.class.getClassLoader());
        this.range = in.readInt();
        this.ringtone = in.readParcelable(Uri.class.getClassLoader());
        this.ringtoneName = in.readString();
        this.status = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here is the wire format that the Parcel constructor reads back.
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeParcelable(this.position, flags);
        dest.writeInt(this.range);
        dest.writeParcelable(this.ringtone, flags);
        dest.writeString(this.ringtoneName);
        dest.writeInt(this.status);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator<Alarm>() {
        @Override
        public Alarm createFromParcel(Parcel source) {
            return new Alarm(source);
        }

        @Override
        public Alarm[] newArray(int size) {
            return new Alarm[size];
        }
    };
}
