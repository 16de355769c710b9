/*
 * Stands in for the app's server: one request as the handlers see it. Not part of the app; see
 * MiroraServer.
 */
package com.mirora.server;

import java.util.Map;

/**
 * One request to the server stand-in: its form parameters (the app's Request parameters), the
 * base url the images and links of the reply point at, and the server's data.
 */
final class ServerCall {

    /** Items in a page when the request gives no "s". */
    static final int DEFAULT_PAGE_SIZE = 10;

    final Map<String, String> params;

    /** "http://127.0.0.1:port", from the request's Host header. */
    final String baseUrl;

    final ServerData data;

    ServerCall(Map<String, String> params, String baseUrl, ServerData data) {
        this.params = params;
        this.baseUrl = baseUrl;
        this.data = data;
    }

    String get(String key) {
        return params.get(key);
    }

    /** The parameter, null when absent or blank. */
    String text(String key) {
        String value = params.get(key);
        return value == null || value.trim().length() == 0 ? null : value.trim();
    }

    boolean has(String key) {
        return text(key) != null;
    }

    boolean is(String key, String value) {
        return value.equals(params.get(key));
    }

    long number(String key, long def) {
        String value = text(key);
        if (value == null) {
            return def;
        }
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** A decimal parameter, NaN when absent or not a number. */
    double decimal(String key) {
        String value = text(key);
        if (value == null) {
            return Double.NaN;
        }
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    /** The page start "i", at least 0. */
    int start() {
        return (int) Math.max(0, number("i", 0));
    }

    /** The page size "s", 1 or more. */
    int count() {
        return (int) Math.max(1, number("s", DEFAULT_PAGE_SIZE));
    }

    /**
     * The position the request is about, {lat, lon}: "y"/"x", else "ly"/"lx" (the user's
     * location), else null.
     */
    double[] position() {
        double lat = decimal("y");
        double lon = decimal("x");
        if (Double.isNaN(lat) || Double.isNaN(lon)) {
            lat = decimal("ly");
            lon = decimal("lx");
        }
        return Double.isNaN(lat) || Double.isNaN(lon) ? null : new double[] {lat, lon};
    }

    /**
     * The city asked about: "c", else "lc", else the city at the request's position; -1 when none
     * is known.
     */
    int cityId() {
        long c = number("c", -1);
        if (c < 0) {
            c = number("lc", -1);
        }
        if (c < 0) {
            double[] position = position();
            ServerData.City city = position == null ? null : data.cityAt(position[0], position[1]);
            c = city == null ? -1 : city.id;
        }
        return (int) c;
    }

    /**
     * The centre of a search: the request's position, else the centre of its city, else null.
     */
    double[] center() {
        double[] position = position();
        if (position != null) {
            return position;
        }
        ServerData.City city = data.city(cityId());
        return city == null ? null : new double[] {city.lat, city.lon};
    }

    /** An image url of the server for a path below /img/. */
    String imageUrl(String path) {
        return baseUrl + "/img/" + path + ".png";
    }
}
