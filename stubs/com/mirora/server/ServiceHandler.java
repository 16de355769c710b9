/*
 * Stands in for the app's server: reports, push messages, recommended apps and offline map data.
 * Not part of the app; see MiroraServer.
 */
package com.mirora.server;

import com.mirora.model.data.ArrayReader;
import com.mirora.model.data.DataReader;
import com.mirora.util.Codec;
import com.mirora.util.DialogUtil;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The app's service requests.
 * <p>
 * "r" (ReportRequest): feedback (fe), ratings (sat), error reports (md), new merchants (nc),
 * location samples (lip), viewing statistics (view with flag, tag, pos, uid, loc) and the action
 * logs (one parameter per log) are kept in memory; a report without any payload is answered 400.
 * <p>
 * "p" (PushRequest): the push messages of the city ("lc", else "c") that are valid now and not in
 * "msgIds" (ids joined by '_'); PushResponse: 2 the messages, 3 how many records the phone keeps.
 * A message carries, as PushTask and PushRecordList read it, the time until which the phone keeps
 * its record ("yyyy-MM-dd HH:mm:ss", its deadline) under 3, the notification's title under 32 and
 * its text under 33. The data set's messages have no picture (16) and neither of the flags for a
 * red notification (17) or a sound (18).
 * <p>
 * "a" (AppRecommendRequest): the recommended apps (AppRecommendData: 2 {1 total, 2 apps}). With
 * "op" push (the app service's AppListResponse): 2 the apps, each with 1 its id (the package's
 * name without ".apk"), 2 the package's file name, 3 its url, 4 its MD5, 5 and 6 the name and url
 * of its extra file (its icon); 3 the days until the next request.
 * <p>
 * "region" and "tile" (RegionInfoQuery, TileDataQuery): offline map data of region "rid" (a city
 * id, 0 the country-wide base map) in data format "dv" 1. A region's data is the Codec encoding
 * of its part of the data set (cities; places, stops and lines of a city). "region" answers its
 * size (tag 2) and version (tag 3), "tile" the pieces "seg" ("offset:length,...") one after
 * another under tag 2. An unknown region is 410, a piece outside the data 400.
 */
final class ServiceHandler implements MiroraServer.Handler {

    static final String DATA_FORMAT = "1";

    private static final String[] REPORT_KEYS = {"at", "c", "sessionid"};

    private final List<Map<String, String>> reports = new ArrayList<Map<String, String>>();

    private final Map<Integer, byte[]> regions = new HashMap<Integer, byte[]>();

    @Override
    public synchronized DataReader handle(ServerCall call) {
        String at = call.get("at");
        if ("r".equals(at)) {
            return report(call);
        } else if ("p".equals(at)) {
            return push(call);
        } else if ("a".equals(at)) {
            return apps(call);
        }
        return mapData(call, "tile".equals(at));
    }

    private DataReader report(ServerCall call) {
        Map<String, String> report = new LinkedHashMap<String, String>();
        List<String> skipped = Arrays.asList(REPORT_KEYS);
        for (Map.Entry<String, String> e : call.params.entrySet()) {
            if (!skipped.contains(e.getKey()) && e.getValue() != null && e.getValue().length() > 0) {
                report.put(e.getKey(), e.getValue());
            }
        }
        if (report.isEmpty()) {
            return Replies.error(Replies.BAD_REQUEST, "an empty report");
        }
        report.put("time", String.valueOf(System.currentTimeMillis()));
        reports.add(report);
        return Replies.ok();
    }

    private static long day(String text, boolean end) {
        try {
            long time = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(text).getTime();
            return end ? time + 24L * 3600 * 1000 - 1 : time;
        } catch (ParseException e) {
            return end ? Long.MAX_VALUE : 0;
        }
    }

    private DataReader push(ServerCall call) {
        ServerData data = call.data;
        long cityId = call.number("lc", call.number("c", -1));
        Set<String> received = new HashSet<String>();
        String ids = call.text("msgIds");
        if (ids != null) {
            received.addAll(Arrays.asList(ids.split("_")));
        }
        long now = System.currentTimeMillis();
        List<DataReader> messages = new ArrayList<DataReader>();
        for (ServerData.PushItem item : data.pushItems) {
            long valid = day(item.valid, false);
            long deadline = day(item.deadline, true);
            if (item.city != cityId || received.contains(String.valueOf(item.id)) || now < valid || now > deadline) {
                continue;
            }
            DataReader message = new DataReader();
            message.putLong((byte) 0, item.id);
            message.putLong((byte) 1, item.type);
            message.putString((byte) 3, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(deadline)));
            message.putString((byte) 32, item.title);
            message.putString((byte) 33, item.text);
            ArrayReader items = new ArrayReader();
            for (String value : item.items) {
                items.add(value);
            }
            message.put((byte) 48, items);
            messages.add(message);
        }
        DataReader reply = Replies.ok();
        reply.put((byte) 2, Replies.array(messages));
        reply.putLong((byte) 3, data.pushLimit);
        return reply;
    }

    private DataReader apps(ServerCall call) {
        if ("push".equals(call.get("op"))) {
            return pushedApps(call);
        }
        List<DataReader> records = new ArrayList<DataReader>();
        for (ServerData.App app : call.data.apps) {
            DataReader record = new DataReader();
            record.putString((byte) 1, app.name);
            record.putString((byte) 2, app.summary);
            record.put((byte) 3, Records.image(call.imageUrl("app/" + app.name.replace(' ', '-'))));
            record.putString((byte) 4, call.baseUrl + app.url);
            records.add(record);
        }
        return Replies.ok(Replies.listPart(records.size(), records));
    }

    private DataReader pushedApps(ServerCall call) {
        List<DataReader> records = new ArrayList<DataReader>();
        for (ServerData.App app : call.data.apps) {
            String file = app.url.substring(app.url.lastIndexOf('/') + 1);
            String id = file.substring(0, file.length() - ".apk".length());
            DataReader record = new DataReader();
            record.putString((byte) 1, id);
            record.putString((byte) 2, file);
            record.putString((byte) 3, call.baseUrl + app.url);
            record.putString((byte) 4, DialogUtil.md5Hex(MiroraServer.packageFile(app.url)));
            record.putString((byte) 5, id + ".png");
            record.putString((byte) 6, call.imageUrl("app/" + app.name.replace(' ', '-')));
            records.add(record);
        }
        DataReader reply = Replies.ok();
        reply.put((byte) 2, Replies.array(records));
        reply.putString((byte) 3, "7");
        return reply;
    }

    /**
     * The map data of a region, or null for a region the data set does not have.
     */
    private byte[] region(ServerData data, int regionId) {
        byte[] bytes = regions.get(Integer.valueOf(regionId));
        if (bytes != null) {
            return bytes;
        }
        DataReader doc = new DataReader();
        doc.putLong((byte) 1, regionId);
        doc.putLong((byte) 2, data.version);
        if (regionId == 0) {
            ArrayReader cities = new ArrayReader();
            for (ServerData.City city : data.cities) {
                DataReader entry = new DataReader();
                entry.putLong((byte) 1, city.id);
                entry.putString((byte) 2, city.name);
                entry.putLong((byte) 3, Geo.grid(city.lat));
                entry.putLong((byte) 4, Geo.grid(city.lon));
                cities.add(entry);
            }
            doc.put((byte) 3, cities);
        } else {
            ServerData.City city = data.city(regionId);
            if (city == null) {
                return null;
            }
            doc.putString((byte) 3, city.name);
            ArrayReader places = new ArrayReader();
            for (ServerData.Place place : data.placesIn(city.id)) {
                DataReader entry = new DataReader();
                entry.putString((byte) 1, place.id);
                entry.putString((byte) 2, place.name);
                entry.putLong((byte) 3, Geo.grid(place.lat));
                entry.putLong((byte) 4, Geo.grid(place.lon));
                entry.putString((byte) 5, place.categoryText());
                places.add(entry);
            }
            doc.put((byte) 4, places);
            ArrayReader stops = new ArrayReader();
            for (ServerData.Stop stop : data.stops) {
                if (stop.city == city.id) {
                    DataReader entry = new DataReader();
                    entry.putString((byte) 1, stop.name);
                    entry.putLong((byte) 2, Geo.grid(stop.lat));
                    entry.putLong((byte) 3, Geo.grid(stop.lon));
                    stops.add(entry);
                }
            }
            doc.put((byte) 5, stops);
            ArrayReader lines = new ArrayReader();
            for (ServerData.Line line : data.lines) {
                if (line.city == city.id) {
                    DataReader entry = new DataReader();
                    entry.putString((byte) 1, line.name);
                    ArrayReader names = new ArrayReader();
                    for (ServerData.Stop stop : line.stops) {
                        names.add(stop.name);
                    }
                    entry.put((byte) 2, names);
                    lines.add(entry);
                }
            }
            doc.put((byte) 6, lines);
        }
        try {
            bytes = Codec.encode(doc);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        regions.put(Integer.valueOf(regionId), bytes);
        return bytes;
    }

    private DataReader mapData(ServerCall call, boolean pieces) {
        if (!DATA_FORMAT.equals(call.text("dv"))) {
            return Replies.error(Replies.BAD_REQUEST, "data format " + DATA_FORMAT + " needed");
        }
        long regionId = call.number("rid", -1);
        byte[] bytes = regionId < 0 || regionId > Integer.MAX_VALUE ? null : region(call.data, (int) regionId);
        if (bytes == null) {
            return Replies.error(Replies.ITEM_NOT_FOUND, "no such region");
        }
        DataReader reply = Replies.ok();
        if (!pieces) {
            reply.putLong((byte) 2, bytes.length);
            reply.putLong((byte) 3, call.data.version);
            return reply;
        }
        String seg = call.text("seg");
        if (seg == null) {
            return Replies.error(Replies.BAD_REQUEST, "pieces needed");
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        for (String piece : seg.split(",")) {
            String[] parts = piece.split(":");
            long offset;
            long length;
            try {
                offset = Long.parseLong(parts[0].trim());
                length = parts.length == 2 ? Long.parseLong(parts[1].trim()) : -1;
            } catch (NumberFormatException e) {
                return Replies.error(Replies.BAD_REQUEST, "bad piece " + piece);
            }
            if (offset < 0 || length < 0 || offset + length > bytes.length) {
                return Replies.error(Replies.BAD_REQUEST, "piece outside the region's data: " + piece);
            }
            out.write(bytes, (int) offset, (int) length);
        }
        reply.put((byte) 2, out.toByteArray());
        return reply;
    }
}
