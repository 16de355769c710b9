/*
 * Shows the alarms passed to it one at a time. Alarms arrive as a parcelable list in the launching
 * intent and in any later intent, and they are queued. showNextAlarm takes the next one, shows its
 * name and distance, loops its ringtone and arms a two-minute timeout that moves on. The confirm
 * button, the back key and the timeout all advance the queue, and an empty queue finishes the
 * activity. Vibration starts in onCreate and stops only in finish, which onStop always calls.
 */
package com.mirora.ui.alarm;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mirora.app.AppState;
import com.mirora.LauncherActivity;
import com.mirora.R;
import com.mirora.android.app.LocationUpdater;
import com.mirora.android.app.TKActivity;
import com.mirora.android.location.Position;
import com.mirora.model.Alarm;

import java.util.ArrayList;
import java.util.List;

public class AlarmShowActivity extends TKActivity implements View.OnClickListener {

    private Button confirmButton;

    private TextView statusText;

    /**
     * The values alternate off and on durations in ms: wait 1 s, then vibrate 2 s, three times
     * over.
     */
    private long vibratePattern[] = {
        1000L, 2000L, 1000L, 2000L, 1000L, 2000L
    };

    private Handler handler;

    private MediaPlayer mediaPlayer;

    private AudioManager audioManager;

    private Vibrator vibrator;

    private List alarms;

    private Alarm alarm;

    /**
     * Set once the window first gains focus; onPause finishes the activity only after that, so a
     * pause before the window is shown does not close it.
     */
    private boolean focused;

    private Runnable timeoutRunnable;

    private Runnable refreshRunnable;

    public AlarmShowActivity()
    {
        alarms = new ArrayList();
        timeoutRunnable = new AlarmTimeoutRunnable(this);
        focused = false;
        refreshRunnable = new AlarmTextRefreshRunnable(this);
    }

    private void addAlarms(Intent intent)
    {
        ArrayList arraylist;
        // Null intents, missing extras and empty lists are ignored; new alarms are appended to the
        // back of the queue.
        if (intent != null && (arraylist = intent.getParcelableArrayListExtra("EXTRA_ALARM_LIST")) != null && arraylist.size() > 0)
            alarms.addAll(arraylist);
    }

    final void refreshStatusText()
    {
        Position position = AppState.getCurrentPosition();
        // With a known position the text shows the distance to the alarm; without one it shows the
        // alarm's range in the same format string.
        if (position != null)
            statusText.setText(getString(2131297418, new Object[] {
                alarm.getName(), String.valueOf(Position.distanceMeters(position, alarm.getPosition()))
            }));
        else
            statusText.setText(getString(2131297418, new Object[] {
                alarm.getName(), String.valueOf(alarm.getRange())
            }));
    }

    private void stopPlayback()
    {
        if (mediaPlayer != null)
        {
            mediaPlayer.stop();
            mediaPlayer.reset();
        }
    }

    // Shows the next queued alarm and plays its ringtone; finishes when none are left
    final void showNextAlarm()
    {
        if (alarms.size() > 0)
        {
            alarm = (Alarm)alarms.remove(0);
            refreshStatusText();
            handler.removeCallbacks(timeoutRunnable);
            // 0x1d4c0 ms is 120000 ms, or two minutes; removing first keeps one pending timeout,
            // for the alarm now shown.
            handler.postDelayed(timeoutRunnable, 0x1d4c0L);
            // Stops the previous alarm's ringtone; reset returns the player to idle so that
            // setDataSource can be called again.
            stopPlayback();
            // The player is created once and reused; if construction throws, playback is skipped
            // and only the vibration and text remain.
            if (mediaPlayer == null)
                try
                {
                    mediaPlayer = new MediaPlayer();
                }
                catch (Exception exception)
                {
                    mediaPlayer = null;
                }
            if (mediaPlayer != null)
            {
                Uri uri = alarm.getRingtone();
                // A null ringtone skips playback, and any exception while loading or preparing is
                // caught, which leaves this alarm silent.
                if (uri != null)
                    try
                    {
                        mediaPlayer.setDataSource(activityContext, uri);
                        mediaPlayer.setAudioStreamType(4);
                        mediaPlayer.prepare();
                        // The player was set to stream type 4, and the volume check reads that
                        // same stream, so when it is muted the ringtone is prepared but never
                        // started.
                        if (audioManager.getStreamVolume(4) != 0)
                        {
                            mediaPlayer.setLooping(true);
                            mediaPlayer.start();
                        }
                    }
                    catch (Exception exception1) { }
            }
        } else
        {
            finish();
        }
    }

    @Override
    public void finish()
    {
        // Cancels the pending timeout so it cannot call showNextAlarm after finishing, then stops
        // the vibration and playback started by onCreate and showNextAlarm.
        handler.removeCallbacks(timeoutRunnable);
        vibrator.cancel();
        stopPlayback();
        super.finish();
    }

    @Override
    public void onClick(View view)
    {
        logStat("BA");
        showNextAlarm();
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        super.pageCode = "CQ";
        focused = false;
        handler = new Handler();
        setContentView(2130903042);
        statusText = (TextView)findViewById(R.id.status_txt);
        confirmButton = (Button)findViewById(R.id.insight_btn);
        confirmButton.setOnClickListener(this);
        // The updater is given refreshRunnable, which redraws the status text from the latest
        // position.
        locationListener = new LocationUpdater(activityContext, refreshRunnable);
        audioManager = (AudioManager)getSystemService("audio");
        vibrator = (Vibrator)getSystemService("vibrator");
        // Repeat index 0 loops the whole pattern until finish cancels it.
        vibrator.vibrate(vibratePattern, 0);
        // Queues the intent's alarms before showing anything; if none were passed, showNextAlarm
        // finishes at once.
        addAlarms(getIntent());
        showNextAlarm();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyevent)
    {
        boolean flag;
        switch (keyCode)
        {
        // Key code 4 is KEYCODE_BACK; it advances to the next alarm instead of leaving, and the
        // event is consumed.
        case 4:
            showNextAlarm();
            flag = true;
            break;

        default:
            flag = super.onKeyDown(keyCode, keyevent);
            break;
        }
        return flag;
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Only queues the new alarms; the one on screen stays until it is dismissed or times out.
        addAlarms(intent);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        if (focused)
            finish();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        LauncherActivity.prevMapPath = null;
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // Leaving the foreground ends the alert entirely, and any queued alarms are dropped with
        // it.
        finish();
    }

    @Override
    public void onWindowFocusChanged(boolean flag)
    {
        // Only true is stored, so focused never goes back to false once the window has been shown.
        if (flag)
            focused = flag;
        super.onWindowFocusChanged(flag);
    }
}
