/*
 * Computes the sun's azimuth from a UTC instant and the observer's position. The fractional year
 * gives the equation of time and the declination. Together with longitude these give true solar
 * time and the hour angle. The hour angle, latitude and declination then give the zenith and the
 * azimuth.
 */
package com.mirora.util;

import com.mapengine.core.error.MapException;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Where the sun stands: its compass direction (azimuth, degrees clockwise from north) at a time
 * and place, for a compass that has no sensor. Throws while the sun is below the horizon.
 */
public final class SolarUtil {

    private SolarUtil() {
    }

    /**
     * The sun's azimuth in degrees (0 north, 90 east) at {@code time} seen from
     * {@code longitude}, {@code latitude} (degrees).
     */
    public static double computeDirection(Calendar time, double longitude, double latitude) throws MapException {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // Only the instant counts; the caller's time zone is replaced by UTC.
        utc.setTimeInMillis(time.getTimeInMillis());
        int dayOfYear = utc.get(Calendar.DAY_OF_YEAR);
        double hours = utc.get(Calendar.HOUR_OF_DAY) + utc.get(Calendar.MINUTE) / 60.0 + utc.get(Calendar.SECOND) / 3600.0;

        // Fractional year in radians, then the equation of time (minutes) and declination.
        double gamma = 2 * Math.PI / 365 * (dayOfYear - 1 + (hours - 12) / 24);
        double equationOfTime = 229.18 * (0.000075 + 0.001868 * Math.cos(gamma) - 0.032077 * Math.sin(gamma)
                - 0.014615 * Math.cos(2 * gamma) - 0.040849 * Math.sin(2 * gamma));
        double declination = 0.006918 - 0.399912 * Math.cos(gamma) + 0.070257 * Math.sin(gamma)
                - 0.006758 * Math.cos(2 * gamma) + 0.000907 * Math.sin(2 * gamma)
                - 0.002697 * Math.cos(3 * gamma) + 0.00148 * Math.sin(3 * gamma);

        // True solar time in minutes, adding four minutes per degree of longitude east. Example:
        // 04:00 UTC at longitude 120, with the equation of time near 0, gives 240 + 480 = 720,
        // which is solar noon.
        double solarMinutes = hours * 60 + equationOfTime + 4 * longitude;
        // Zero at solar noon, negative before it and positive after it, at 15 degrees per hour.
        double hourAngle = Math.toRadians(solarMinutes / 4 - 180);
        double lat = Math.toRadians(latitude);

        double cosZenith = Math.sin(lat) * Math.sin(declination)
                + Math.cos(lat) * Math.cos(declination) * Math.cos(hourAngle);
        // A sun at or below the horizon has no usable direction, so the method throws instead of
        // returning.
        if (cosZenith <= 0) {
            throw new MapException("sun below the horizon");
        }
        // atan2 gives -180 to 180 degrees measured from south, and adding 180 turns that into
        // degrees from north. Example: at solar noon with the latitude above the declination,
        // atan2(0, positive) is 0, giving 180, which is due south.
        double azimuth = Math.toDegrees(Math.atan2(Math.sin(hourAngle),
                Math.cos(hourAngle) * Math.sin(lat) - Math.tan(declination) * Math.cos(lat))) + 180;
        // Maps the one possible result of 360 to 0, keeping the range from 0 up to but not
        // including 360.
        return azimuth % 360;
    }
}
