/*
 * Shows the last known location figures and a compass. refreshInfo fills six labels from
 * AppState.lastLocation and picks the compass mode. When the orientation sensor is usable,
 * onSensorChanged turns the dial with the device heading. Otherwise updateDeclination draws a
 * compass turned by the angle SolarUtil.computeDirection gives for the current time and position,
 * and shows the GPS hint. onResume registers the GNSS status callback when a GPS provider exists
 * and refreshes the screen; onPause and onStop remove the listeners again.
 */
package com.mirora.ui.traffic;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirora.app.AppState;
import com.mapengine.core.error.MapException;
import com.mirora.Prefs;
import com.mirora.R;
import com.mirora.android.app.LocationUpdater;
import com.mirora.ui.BaseActivity;
import com.mirora.ui.more.SettingActivity;
import com.mirora.util.DateUtil;
import com.mirora.util.DialogUtil;
import com.mirora.util.SolarUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TrafficCompassActivity extends BaseActivity implements SensorEventListener {
    private ImageView compassImage;
    private ImageView signImage;
    /**
     * infoViews, infoLabelIds and infoUnits are parallel arrays. Index i is longitude, latitude,
     * altitude, speed, satellite count and accuracy in turn, and refreshInfo pairs them by index.
     */
    private TextView[] infoViews = new TextView[6];
     private int[] infoLabelIds = new int[] {
     R.string.info_longitude, R.string.info_latitude, R.string.info_altitude,
     R.string.info_speed, R.string.info_satellite_count,
     R.string.info_accuracy };
     private final String[] infoUnits = new String[] { "", "", "m", "km/h", "", "m" };
     LocationManager locationManager;
     private boolean gpsListening = false;
     List satellites = new ArrayList();
     private Button settingButton;
     private TextView gpsHintText;
     RelativeLayout panel;
     private SensorManager sensorManager;
     /**
      * Angle at which the last sensor animation ended, stored already negated, so that the next
      * animation starts from there.
      */
     private float lastAzimuth = 0;

    /**
     * Rotates the compass image about its centre (0.5 of its own width and height) over the given
     * time.
     */
    private void rotateCompass(float fromDegress, float toDegress, long durationMillis) {
    	RotateAnimation ra = new RotateAnimation(fromDegress, toDegress, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
        ra.setDuration(durationMillis);
        compassImage.startAnimation(ra);
    }

    /**
     * Uses the time from DateUtil. Without a location it uses longitude 116.3 and latitude 40. If
     * computeDirection throws MapException, declination stays 0 and the compass is drawn
     * unrotated. The start and end angles are equal, so the image does not sweep; it is held at
     * -declination for 180 seconds (180 * 1000 ms).
     */
    private void updateDeclination(Location loc) {
        
        gpsHintText.setVisibility(View.VISIBLE);
        
        Calendar curTime = Calendar.getInstance();
        curTime.setTimeInMillis(DateUtil.getCurrentTime(activityContext));
        double declination = 0;;
        try {
            if (loc == null) {
            	declination = SolarUtil.computeDirection(curTime, 116.3, 40);
            }
            else {
            	declination = SolarUtil.computeDirection(curTime,
            	                        loc.getLongitude(), loc.getLatitude());
            }
        } catch (MapException e) {
        }
        compassImage.setImageResource(R.drawable.compass);
        signImage.setImageResource(2130837517);
        
        rotateCompass(-(float) declination, -(float) declination,
                180 * 1000);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        if (locationManager.getAllProviders().contains(LocationManager.GPS_PROVIDER)) {
            gpsListening = true;
            locationManager.registerGnssStatusCallback(gpsStatusListener);
        }
        refreshInfo();
        if (SettingActivity.isGpsEnabled(activityContext)) {
            settingButton.setText(getString(R.string.shut_off_gps_location));
        } else {
            settingButton.setText(getString(R.string.open_gps_location));
        }
    }

    @Override
    protected final void findViews() {
        super.findViews();

        panel = (RelativeLayout)findViewById(R.id.panel);
        compassImage = (ImageView) findViewById(R.id.compass_iv);
        signImage = (ImageView) findViewById(R.id.direction_sign_iv);
        settingButton = (Button) findViewById(R.id.shut_off_gps_location_bn);
        gpsHintText = (TextView) findViewById(R.id.yield_gps_hint_tv);
        infoViews[0] = (TextView) findViewById(R.id.info_longitude_tv);
        infoViews[1] = (TextView) findViewById(R.id.info_latitude_tv);
        infoViews[2] = (TextView) findViewById(R.id.info_altitude_tv);
        infoViews[3] = (TextView) findViewById(R.id.info_speed_tv);
        infoViews[4] = (TextView) findViewById(R.id.info_satellite_count_tv);
        infoViews[5] = (TextView) findViewById(R.id.info_accuracy_tv);
    }

    @Override
    protected final void bindListeners() {
        super.bindListeners();
        rightButton.setOnClickListener(new ScreenshotShareClickListener(this));
        settingButton.setOnClickListener(new LocationSettingsClickListener(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.pageCode = "BQ";
        setContentView(R.layout.traffic_compass);
        findViews();
        bindListeners();
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        locationListener = new LocationUpdater(activityContext, new CompassLocationListener(this));
        locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
    }
    
    private GnssStatus.Callback gpsStatusListener = new GpsSatellitesListener(this);

    /**
     * Without a location every label shows "...". With one, longitude and latitude are rounded to
     * 6 places, and altitude, speed and accuracy to 1 place, each only if the Location has that
     * value. Speed is in m/s and is multiplied by 3.6 to give km/h: 5 m/s gives 18.0 km/h.
     */
    public void refreshInfo() {
        String[] infos = new String[6];
        Location location = AppState.lastLocation;
        if (location == null) {
            for (int i = 0; i < infos.length; i++) {
                infos[i] = "...";
            }
        } else {
            infos[0] = String.valueOf(DialogUtil.round(location.getLongitude(), 6));
            infos[1] = String.valueOf(DialogUtil.round(location.getLatitude(), 6));
            infos[2] = ((location.hasAltitude() == true) ? String.valueOf(DialogUtil
                    .round(location.getAltitude(), 1)) : "...");
            infos[3] = ((location.hasSpeed() == true) ? String.valueOf(DialogUtil
                    .round(location.getSpeed() * 3.6D, 1)) : "...");
            infos[4] = ((location.hasAltitude() == true) ? String.valueOf(satellites.size()) : "...");
            infos[5] = ((location.hasAccuracy() == true) ? String.valueOf(DialogUtil
                    .round(location.getAccuracy(), 1)) : "...");
        }

        // A unit is appended only to real values, so a missing altitude reads "..." rather than
        // "...m". The text then fills the format argument of its label string.
        for (int i = 0; i < infoViews.length; i++) {
            if (TextUtils.equals(infos[i], "...") == false)
                infos[i] += infoUnits[i];
            infoViews[i].setText(getString(infoLabelIds[i], infos[i]));
        }

        // Sensor mode needs the preference flag off, a SensorManager and a TYPE_ORIENTATION
        // sensor. If any of them is missing, the declination compass is shown instead.
        if (Prefs.sensorCompassDisabled == true || sensorManager == null) {
            updateDeclination(location);
        } else {
            Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
            if (sensor != null) {
                // Register this class as a listener for the orientation sensor
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
                compassImage.setImageResource(R.drawable.direction_pic);
                signImage.setImageResource(R.drawable.direction_sign);
                gpsHintText.setVisibility(View.GONE);
            } else {
                updateDeclination(location);
            }
        }

    }

    @Override
    public void onPause() {

        if (gpsListening) {
            locationManager.unregisterGnssStatusCallback(gpsStatusListener);
        }
        gpsListening = false;
        if (sensorManager != null) {
            // stop listening to the sensor
            sensorManager.unregisterListener(this);
        }
        super.onPause();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        float azimuth = 0;

        switch (event.sensor.getType()) {
            case Sensor.TYPE_ORIENTATION:
            {
                azimuth = event.values[0];
                rotateCompass(lastAzimuth, -azimuth, 200);
                lastAzimuth = -azimuth;
                break;
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onStop() {
        if (sensorManager != null) {
            // stop listening to the sensor
            sensorManager.unregisterListener(this);
        }
        super.onStop();
    }
 }
