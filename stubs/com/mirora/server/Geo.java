/*
 * Stands in for the app's server: distances and grid values. Not part of the app; see MiroraServer.
 */
package com.mirora.server;

/**
 * Distances between positions in decimal degrees, and the grid values the app reads (degrees
 * times 100000, as com.mirora.Prefs.GRID_SCALE says).
 */
final class Geo {

    static final int GRID_SCALE = 100000;

    private static final double EARTH_RADIUS = 6371000.0D;

    private Geo() {
    }

    /**
     * Great-circle distance in metres.
     */
    static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * EARTH_RADIUS * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static long grid(double degrees) {
        return Math.round(degrees * GRID_SCALE);
    }

    /**
     * "850 m" or "2.3 km".
     */
    static String distanceText(double metres) {
        if (metres < 1000) {
            return Math.round(metres) + " m";
        }
        return Math.round(metres / 100.0D) / 10.0D + " km";
    }
}
