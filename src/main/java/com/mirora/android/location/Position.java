package com.mirora.android.location;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.mirora.Prefs;

import java.io.Serializable;

/**
 * Latitude/longitude pair with distance helpers and parcel support.
 */
public class Position implements Parcelable, Serializable {
    
    public static final Parcelable.Creator CREATOR = new PositionCreator();
    
    /**
     * Altitude in meters.
     */
    private double    altitude  = 0;
    /**
     * Accuracy of the location in meters
     */
    public float      accuracy     = 0;
    private float      speed     = 0;
    
    /**
     * Latitude component for the coordinate
     */
    public double      latitude;
    private boolean altitudeSet;
    private boolean speedSet;
    /**
     * Longitude component for the coordinate
     */
    public double      longitude;
    /**
     * 0 for "gps", 1 for the app's own provider name, 2 for any other or unknown provider.
     */
    public int        providerType = 2;
    /**
     * Grid (0, 0) means unset. Only the grid constructor fills it, and sameGridAs never matches an
     * unset grid.
     */
    private long        gridX        = 0;
    private long        gridY        = 0;

    public Position(double latitude, double longitude) {
        this(latitude, longitude, 0f);
    }
    
    /**
     * Degrees come from dividing the grid values by Prefs.GRID_SCALE and are wrapped; the grid values are
     * kept as given.
     */
    public Position(long gridX, long gridY)
    {
        this((double)gridX / Prefs.GRID_SCALE, (double)gridY / Prefs.GRID_SCALE);
        this.gridX = gridX;
        this.gridY = gridY;
    }

    /**
     * Reads in the order writeToParcel writes: latitude, longitude, accuracy, provider type.
     * Altitude, speed and grid come back as defaults, and coordinates are not wrapped.
     */
    public Position(Parcel parcel) {
        latitude = parcel.readDouble();
        longitude = parcel.readDouble();
        accuracy = parcel.readFloat();
        providerType = parcel.readInt();
    }

    /**
     * Accepts "lat,lon" or "lat lon"; a comma wins when both appear. Input with neither separator
     * makes substring throw.
     */
    public Position(String posStr) {
        int index = -1;
        if(posStr.indexOf(",") >= 0){
            index = posStr.indexOf(",");
        }
        else if(posStr.indexOf(" ") >= 0)
            index = posStr.indexOf(" ");
        latitude = Double.parseDouble(posStr.substring(0, index));
        // Wraps into [-90, 90): 95 becomes -85, -100 becomes 80, and exactly 90 comes out as -90.
        // The added 180 keeps the % operand positive down to -270.
        latitude = ((latitude + 90) + 180) % 180 - 90;
        longitude = Double.parseDouble(posStr.substring(index + 1));
        // Wraps into [-180, 180): 190 becomes -170. The added 360 keeps the operand positive down
        // to -540.
        longitude = ((longitude + 180) + 360) % 360 - 180;
    }
    
    /**
     * The double and grid constructors wrap here the same way the string constructor does.
     */
    private Position(double latitude, double longitude, float accuracy) {
        this.latitude = (latitude + 90 + 180) % 180 - 90;
        this.longitude = (longitude + 180 + 360) % 360 - 180;
        this.accuracy = accuracy;
        this.altitudeSet = false;
        this.speedSet = false;
    }

    /**
     * Spherical law of cosines. The central angle in degrees is multiplied by 60 nautical miles,
     * 1.1515 to statute miles, and 1609.344 to meters, so 1 degree of arc is about 111,190 m.
     */
    public static double distance(double lat1, double lon1, double lat2, double lon2) {
        final double distance;
        double theta;
        double dist;

        theta = lon1 - lon2;
        dist = Math.sin(toRadians(lat1)) * Math.sin(toRadians(lat2)) + Math.cos(toRadians(lat1))
                * Math.cos(toRadians(lat2)) * Math.cos(toRadians(theta));
        dist = Math.acos(Math.max(-1.0, Math.min(1.0, dist)));
        dist = 180 * dist / Math.PI;

        distance = dist * 60 * 1.1515 * 1609.344;
        return distance;
    }

    /**
     * Haversine distance on a sphere of radius 6378137 m, truncated to whole meters. A null
     * argument gives Integer.MAX_VALUE, farther than any real distance.
     */
    public static float distanceMeters(Position p1, Position p2) {
        if (p1 == null || p2 == null) {
            return Integer.MAX_VALUE;
        }
        float[] result = new float[1];
        double startLatitude = p1.latitude;
        double startLongitude = p1.longitude;
        double endLatitude = p2.latitude;
        double endLongitude = p2.longitude;
        
        final double EARTH_RADIUS = 6378137.0;
        
        if (result.length <= 0) {
            throw new IllegalArgumentException("results is null or has length < 1");
        }
        Location.distanceBetween(startLatitude, startLongitude, endLatitude, endLongitude, result);

        startLatitude = Math.toRadians(startLatitude);
        startLongitude = Math.toRadians(startLongitude);
        endLatitude = Math.toRadians(endLatitude);
        endLongitude = Math.toRadians(endLongitude);

        double dLat = Math.abs(startLatitude - endLatitude);
        double dLng = Math.abs(startLongitude - endLongitude);

        double distance = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(dLat / 2), 2) + Math.cos(startLatitude)
                * Math.cos(endLatitude) * Math.pow(Math.sin(dLng / 2), 2)));

        result[0] = (float) (distance * EARTH_RADIUS);
        return (int) result[0];
    }

    /**
     * Convert degrees to radians
     * 
     * @param degrees the angle value in degrees
     * @return the angle value in radians
     */
    private static double toRadians(double degrees) {
        return degrees / 180 * Math.PI;
    }

    /**
     * retrieve the latitude of this coordinate
     */
    public final double getLatitude() {
        return latitude;
    }

    /**
     * Set the altitude of this location
     * 
     * @param altitude
     */
    public final void setAltitude(double altitude) {
        this.altitude = altitude;
        this.altitudeSet = true;
    }

    /**
     * numeric descriptor for the accuracy of this GeoLocation.
     * 
     * @param accuracy the approximate accuracy of this GeoLocation in meters
     */
    public final void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public final void setProvider(String provider) {
        if("gps".equals(provider)){
            this.providerType = 0;
        }
        else if("Mirora".equals(provider)){
            this.providerType = 1;
        }
        else{
            this.providerType = 2;
        }     
    }
    
    public final boolean sameGridAs(Position other)
    {
        return !((gridX == 0 && gridY == 0) || (other.gridX == 0 && other.gridY == 0)) && gridX == other.gridX && gridY == other.gridY;
    }
    
    /**
     * retrieve the longitude of this coordinate
     */
    public final double getLongitude() {
        return longitude;
    }

    public final void setSpeed(float speed) {
        this.speed = speed;
        this.speedSet = true;
    }

    /**
     * toString representation of this Coordinate instance
     */
    @Override
    public String toString() {
        return latitude + " " + longitude;
    }
    
    @Override
    public Object clone() {
        return this.copy();
    }

    /**
     * Keeps only latitude, longitude and accuracy. Provider type returns to 2, altitude and speed
     * become unset, and the grid becomes (0, 0).
     */
    public final Position copy() {
        return new Position(this.latitude, this.longitude, this.accuracy);
    }
    
    public final float getAccuracy() {
        return accuracy;
    }
    
    public final int getProviderType()
    {
        return providerType;
    }

    /**
     * Positions within 0.0001 degrees on both axes count as equal; accuracy and provider are
     * ignored.
     */
    public boolean equals(Object another) {
        boolean result = false;
        if (another != null && this.getClass() == another.getClass()) {
            Position p = (Position)another;
            result = Math.abs(p.latitude - this.latitude) <= 0.0001 && Math.abs(p.longitude - this.longitude) <= 0.0001;
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Equality uses a tolerance, so every Position must share one hash value.
        int result = 7;
        return result;
    }
    
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeDouble(latitude);
        parcel.writeDouble(longitude);
        parcel.writeFloat(accuracy);
        parcel.writeInt(providerType);
    }
}
