/*
 * Stands in for the app's server: searches and listings. Not part of the app; see MiroraServer.
 */
package com.mirora.server;

import com.mirora.model.data.ArrayReader;
import com.mirora.model.data.DataReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Data queries (api type "s", DataQuery), by data type "dty":
 * <ul>
 * <li>1: places. subty 0 searches by keyword "k" (name, category, tags, address) in the city "c"
 * (else the city at "x"/"y"), filtered and sorted by "flt" ("18:option" a category, "17:option"
 * the order), paged by "i"/"s", nearest first among equals; "poiid" leaves a place out, "dsrc"
 * poidetail asks for the nearest (the detail page's nearby list). With "ext" busline a keyword
 * naming a bus line also answers the line (tag 4, status 1); with cityshift a keyword found only
 * in other cities answers those cities and counts (tag 6). subty 1 searches hotels with rooms
 * free from "checkin" to "checkout", by area or distance ("17:option") and price ("18:option");
 * appendaction nosearch asks for the filters only. The reply is a RouteResult: the page at tag
 * 3 (1 total, 2 places, 4 title, 5 mode 0 list, 17 centre), the filter groups at 33 and 34.</li>
 * <li>2 deals, 4 films, 13 shows, 14 exhibitions, 27 cinemas of the city (or of place "poiid"),
 * nearest first, as ContainerModel pages (tag 2: 1 total, 2 items, 17 centre); code 700 when the
 * city has none of the type. Films page on after film "mvuid" when given. Deals carry a category
 * filter (OptionGroups at 34) and keep to the category "flt" 18 picks.</li>
 * <li>3 the cinemas showing film "mvuid"; 16 the shops of deal "tguid"; 28 the films at cinema
 * "pxid" or the cinemas near "x"/"y".</li>
 * <li>5 hotels whose name has the keyword (tag 3: the area option the keyword names when none
 * does); 6 places and stops named like the keyword, to pick one.</li>
 * <li>11 comments on place "poiid" (ref POI) or by the signed-in user (ref USER), newest first,
 * before or after the comment time "time" ("direction"); a page without comments has no list.</li>
 * <li>12 merchants ("ids"), 22 the dishes of place "poiid" as picture cards, 24 the dishes with
 * their filters, 26 hotel vendors ("ids"), 23 the filter config, 100 the discover types and
 * config.</li>
 * </ul>
 */
final class QueryHandler implements MiroraServer.Handler {

    /** Filter node types of the app's OptionNodes: 17 the OptionGroup, 18 the OptionGroups. */
    static final int FILTER_GROUP = 17;
    static final int FILTER_GROUPS = 18;

    /** Radii of the hotel area options 1 to 5 (around a chosen place) and 6 to 10 (the user). */
    private static final int[] RADII = {500, 1000, 2000, 5000, 10000};
    /**
     * The hotel area option of a city's first district; the others follow. The hotel search page
     * keeps options 6 to 10 only in the user's own city and drops 1 to 10 elsewhere.
     */
    private static final int FIRST_DISTRICT = 11;
    /** Hotel price options 1 to 4: [from, to). */
    private static final long[][] PRICES = {{0, 300}, {300, 600}, {600, 1000}, {1000, Long.MAX_VALUE}};

    private final UserHandler users;

    QueryHandler(UserHandler users) {
        this.users = users;
    }

    @Override
    public DataReader handle(ServerCall call) {
        String dty = call.get("dty");
        if ("1".equals(dty)) {
            return "1".equals(call.get("subty")) ? searchHotels(call) : searchPlaces(call);
        } else if ("2".equals(dty)) {
            return deals(call);
        } else if ("3".equals(dty)) {
            return cinemasShowing(call);
        } else if ("4".equals(dty)) {
            return films(call);
        } else if ("5".equals(dty)) {
            return suggestHotels(call);
        } else if ("6".equals(dty)) {
            return pickPlaces(call);
        } else if ("11".equals(dty)) {
            return comments(call);
        } else if ("12".equals(dty)) {
            return merchants(call);
        } else if ("13".equals(dty)) {
            return events(call, call.data.shows);
        } else if ("14".equals(dty)) {
            return events(call, call.data.exhibitions);
        } else if ("16".equals(dty)) {
            return dealShops(call);
        } else if ("22".equals(dty)) {
            return dishes(call);
        } else if ("23".equals(dty)) {
            return filterConfig(call);
        } else if ("24".equals(dty)) {
            return dishFilters(call);
        } else if ("26".equals(dty)) {
            return vendors(call);
        } else if ("27".equals(dty)) {
            return cinemas(call);
        } else if ("28".equals(dty)) {
            return cinemaItems(call);
        } else if ("100".equals(dty)) {
            return discoverConfig(call);
        }
        return Replies.error(Replies.BAD_REQUEST, "unknown data type " + dty);
    }

    // ---------------------------------------------------------------- filters

    /**
     * The "flt" parameter, "type:option;...", as type to option id.
     */
    static Map<Integer, Integer> parseFilters(String flt) {
        Map<Integer, Integer> filters = new HashMap<Integer, Integer>();
        if (flt != null) {
            for (String part : flt.split(";")) {
                int colon = part.indexOf(':');
                if (colon > 0) {
                    try {
                        filters.put(Integer.valueOf(part.substring(0, colon).trim()),
                                Integer.valueOf(part.substring(colon + 1).trim()));
                    } catch (NumberFormatException e) {
                        // a malformed pair filters nothing
                    }
                }
            }
        }
        return filters;
    }

    /** A filter node of the given type (OptionGroup or OptionGroups): 1 its title, then its options. */
    private static DataReader filter(String title, int type, ArrayReader options) {
        DataReader filter = new DataReader();
        filter.putString((byte) 1, title);
        filter.put((byte) type, options);
        return filter;
    }

    private static DataReader option(String name, int parent) {
        DataReader option = new DataReader();
        option.putString((byte) 1, name);
        option.putLong((byte) 2, parent);
        return option;
    }

    /**
     * The category options, in id order: 0 All, then each category (its own parent), then each
     * sub-category (its category as parent).
     */
    static List<String[]> categoryOptions(ServerData data) {
        List<String[]> options = new ArrayList<String[]>();
        options.add(new String[] {"All", "0", null});
        for (int i = 0; i < data.categories.size(); i++) {
            options.add(new String[] {data.categories.get(i).name, String.valueOf(i + 1), null});
        }
        for (int i = 0; i < data.categories.size(); i++) {
            for (String sub : data.categories.get(i).subs) {
                options.add(new String[] {sub, String.valueOf(i + 1), data.categories.get(i).name});
            }
        }
        return options;
    }

    /** OptionGroups of the categories: 1 title, 18 the options. */
    static DataReader categoryGroups(ServerData data) {
        ArrayReader list = new ArrayReader();
        for (String[] option : categoryOptions(data)) {
            list.add(option(option[0], Integer.parseInt(option[1])));
        }
        return filter("Category", FILTER_GROUPS, list);
    }

    /** OptionGroup of the orders: 1 title, 17 the options. */
    static DataReader sortGroup() {
        ArrayReader list = new ArrayReader();
        String[] names = {"Relevance", "Nearest", "Best rated", "Lowest price"};
        for (int i = 0; i < names.length; i++) {
            list.add(option(names[i], i));
        }
        return filter("Order", FILTER_GROUP, list);
    }

    /**
     * OptionGroup of the hotel areas, an option's id being its place in the list (OptionGroup):
     * 0 whole city, 1 to 5 distances from a chosen place, 6 to 10 distances from the user, 11 to
     * 15 districts.
     */
    static DataReader areaGroup(ServerData.City city) {
        ArrayReader list = new ArrayReader();
        list.add(option("Whole city", 0));
        for (int i = 0; i < RADII.length; i++) {
            list.add(option("Within " + Geo.distanceText(RADII[i]) + " of the place", 1 + i));
        }
        for (int i = 0; i < RADII.length; i++) {
            list.add(option("Within " + Geo.distanceText(RADII[i]), 6 + i));
        }
        for (int i = 0; i < 5; i++) {
            String district = city != null && i < city.districts.size() ? city.districts.get(i) : "District " + (i + 1);
            list.add(option(district, FIRST_DISTRICT + i));
        }
        return filter("Area", FILTER_GROUP, list);
    }

    /** OptionGroups of the hotel prices. */
    static DataReader priceGroups() {
        ArrayReader list = new ArrayReader();
        list.add(option("Any price", 0));
        list.add(option("Below 300 yuan", 1));
        list.add(option("300 to 600 yuan", 2));
        list.add(option("600 to 1000 yuan", 3));
        list.add(option("Above 1000 yuan", 4));
        return filter("Price", FILTER_GROUPS, list);
    }

    // ---------------------------------------------------------------- places

    /** A place found, with how well it matched and how far it is. */
    static final class Found {
        final ServerData.Place place;
        final int score;
        final double distance;

        Found(ServerData.Place place, int score, double distance) {
            this.place = place;
            this.score = score;
            this.distance = distance;
        }
    }

    /**
     * How well a place matches the keyword: 4 its name, 3 words of its name, 2 its category, 1
     * its tags, address or district; 0 no match. A null keyword matches every place with 1.
     */
    static int score(ServerData.Place place, String keyword) {
        if (keyword == null) {
            return 1;
        }
        String all = place.name + " " + place.categoryText() + " " + place.tags + " " + place.address + " "
                + place.district;
        if (!ServerData.matchesWords(all, keyword)) {
            return 0;
        }
        if (ServerData.lower(place.name).equals(ServerData.lower(keyword.trim()))) {
            return 4;
        }
        if (ServerData.matchesWords(place.name, keyword)) {
            return 3;
        }
        if (ServerData.matchesWords(place.categoryText(), keyword)) {
            return 2;
        }
        return 1;
    }

    /**
     * Whether a place is in the category option (0 all, 1.. a category, then the sub-categories).
     */
    static boolean inCategory(ServerData data, ServerData.Place place, Integer optionId) {
        if (optionId == null || optionId.intValue() <= 0) {
            return true;
        }
        List<String[]> options = categoryOptions(data);
        if (optionId.intValue() >= options.size()) {
            return false;
        }
        String[] option = options.get(optionId.intValue());
        return option[2] == null ? option[0].equals(place.category)
                : option[0].equals(place.sub) && option[2].equals(place.category);
    }

    /** Sorts places nearest to center first. */
    private static void sortByDistance(List<ServerData.Place> places, final double[] center) {
        Collections.sort(places, new Comparator<ServerData.Place>() {
            @Override
            public int compare(ServerData.Place a, ServerData.Place b) {
                return Double.compare(distance(center, a.lat, a.lon), distance(center, b.lat, b.lon));
            }
        });
    }

    private static double distance(double[] center, double lat, double lon) {
        return center == null ? 0 : Geo.distance(center[0], center[1], lat, lon);
    }

    private static List<Found> find(ServerCall call, List<ServerData.Place> places, String keyword, Integer category,
            double[] center) {
        String excluded = call.text("poiid");
        List<Found> found = new ArrayList<Found>();
        for (ServerData.Place place : places) {
            if (place.id.equals(excluded) || !inCategory(call.data, place, category)) {
                continue;
            }
            int score = score(place, keyword);
            if (score > 0) {
                found.add(new Found(place, score, distance(center, place.lat, place.lon)));
            }
        }
        return found;
    }

    private static void sort(List<Found> found, final int order, final ServerData data) {
        Collections.sort(found, new Comparator<Found>() {
            @Override
            public int compare(Found a, Found b) {
                int c = 0;
                if (order == 2) {
                    c = Long.compare(data.grade(b.place), data.grade(a.place));
                } else if (order == 3) {
                    c = Long.compare(a.place.hotel ? a.place.lowestPrice() : a.place.price,
                            b.place.hotel ? b.place.lowestPrice() : b.place.price);
                } else if (order == 0) {
                    c = b.score - a.score;
                }
                if (c == 0) {
                    c = Double.compare(a.distance, b.distance);
                }
                return c != 0 ? c : a.place.id.compareTo(b.place.id);
            }
        });
    }

    /** The page part of a place search (SegmentInfo). */
    private static DataReader segment(ServerCall call, List<Found> found, String title, double[] center) {
        List<DataReader> records = new ArrayList<DataReader>();
        for (Found f : Replies.page(found, call.start(), call.count())) {
            records.add(Records.place(call, f.place, center, false));
        }
        DataReader segment = Replies.listPart(found.size(), records);
        if (title != null) {
            segment.putString((byte) 4, title);
        }
        segment.putLong((byte) 5, 0);
        if (center != null) {
            segment.put((byte) 17, Replies.position(center[0], center[1]));
        }
        return segment;
    }

    /** The search's centre: "cy"/"cx" (a city it moved to), else the request's centre. */
    private static double[] searchCenter(ServerCall call) {
        double cy = call.decimal("cy");
        double cx = call.decimal("cx");
        if (!Double.isNaN(cy) && !Double.isNaN(cx)) {
            return new double[] {cy, cx};
        }
        return call.center();
    }

    /** Lines whose name the keyword gives ("Bus 1", "bus1" or "1"). */
    static List<ServerData.Line> linesNamed(ServerData data, String keyword, int cityId) {
        List<ServerData.Line> found = new ArrayList<ServerData.Line>();
        String key = ServerData.lower(keyword).replace(" ", "");
        for (ServerData.Line line : data.lines) {
            String name = ServerData.lower(line.name).replace(" ", "");
            if ((cityId < 0 || line.city == cityId) && (name.equals(key) || name.equals("bus" + key))) {
                found.add(line);
            }
        }
        return found;
    }

    private DataReader searchPlaces(ServerCall call) {
        ServerData data = call.data;
        String keyword = call.text("k");
        int cityId = call.cityId();
        double[] center = searchCenter(call);
        Map<Integer, Integer> filters = parseFilters(call.get("flt"));
        int order = filters.containsKey(FILTER_GROUP) ? filters.get(FILTER_GROUP).intValue() : 0;
        if (call.is("dsrc", "poidetail")) {
            order = 1;
        }
        Integer category = filters.get(FILTER_GROUPS);
        List<Found> found = find(call, data.placesIn(cityId), keyword, category, center);
        sort(found, order, data);

        DataReader reply = Replies.ok();
        String ext = call.get("ext");
        if (ext != null && ext.contains("busline") && keyword != null && call.start() == 0) {
            List<ServerData.Line> lines = linesNamed(data, keyword, cityId);
            if (!lines.isEmpty()) {
                List<DataReader> records = new ArrayList<DataReader>();
                for (ServerData.Line line : lines) {
                    records.add(Records.line(data, line));
                }
                DataReader busLines = new DataReader();
                busLines.putLong((byte) 2, 1);
                busLines.putLong((byte) 3, lines.size());
                busLines.put((byte) 4, Replies.array(records));
                reply.put((byte) 4, busLines);
            }
        }
        if (found.isEmpty() && keyword != null && cityId >= 0 && ext != null && ext.contains("cityshift")) {
            ArrayReader cities = new ArrayReader();
            for (ServerData.City city : data.cities) {
                if (city.id == cityId) {
                    continue;
                }
                int count = find(call, data.placesIn(city.id), keyword, category, null).size();
                if (count > 0) {
                    DataReader entry = new DataReader();
                    entry.putLong((byte) 1, city.id);
                    entry.putLong((byte) 2, count);
                    cities.add(entry);
                }
            }
            if (cities.size() > 0) {
                reply.put((byte) 6, cities);
            }
        }
        reply.put((byte) 3, segment(call, found, keyword, center));
        reply.put((byte) 33, sortGroup());
        reply.put((byte) 34, categoryGroups(data));
        return reply;
    }

    private DataReader searchHotels(ServerCall call) {
        ServerData data = call.data;
        int cityId = call.cityId();
        ServerData.City city = data.city(cityId);
        DataReader reply = Replies.ok();
        reply.put((byte) 33, areaGroup(city));
        reply.put((byte) 34, priceGroups());
        if (call.is("appendaction", "nosearch")) {
            return reply;
        }
        List<String> nights = HotelHandler.nights(call.text("checkin"), call.text("checkout"));
        if (nights == null) {
            return Replies.error(Replies.BAD_REQUEST, "check-in and check-out dates needed");
        }
        Map<Integer, Integer> filters = parseFilters(call.get("flt"));
        int area = filters.containsKey(FILTER_GROUP) ? filters.get(FILTER_GROUP).intValue() : 0;
        int price = filters.containsKey(FILTER_GROUPS) ? filters.get(FILTER_GROUPS).intValue() : 0;
        double[] center;
        double radius = Double.MAX_VALUE;
        String district = null;
        if (call.has("x") && call.has("y")) {
            // Near a chosen place: options 1 to 5, else 5 km.
            center = new double[] {call.decimal("y"), call.decimal("x")};
            radius = area >= 1 && area <= RADII.length ? RADII[area - 1] : RADII[3];
        } else if (area >= 6 && area < 6 + RADII.length) {
            center = call.center();
            radius = RADII[area - 6];
        } else {
            center = city != null ? new double[] {city.lat, city.lon} : call.center();
            if (area >= FIRST_DISTRICT && city != null && area - FIRST_DISTRICT < city.districts.size()) {
                district = city.districts.get(area - FIRST_DISTRICT);
            }
        }
        String keyword = call.text("k");
        List<Found> found = new ArrayList<Found>();
        for (ServerData.Place place : data.placesIn(cityId)) {
            if (!place.hotel || (keyword != null && !ServerData.matchesWords(place.name, keyword))) {
                continue;
            }
            double d = distance(center, place.lat, place.lon);
            long lowest = place.lowestPrice();
            if (d > radius || (district != null && !district.equals(place.district))
                    || (price >= 1 && price <= PRICES.length
                            && (lowest < PRICES[price - 1][0] || lowest >= PRICES[price - 1][1]))) {
                continue;
            }
            int free = 0;
            for (ServerData.Room room : place.rooms) {
                free += data.roomsFree(place, room, nights);
            }
            if (free > 0) {
                found.add(new Found(place, 1, d));
            }
        }
        sort(found, 1, data);
        reply.put((byte) 3, segment(call, found, city != null ? city.enName : null, center));
        return reply;
    }

    private DataReader suggestHotels(ServerCall call) {
        ServerData data = call.data;
        String keyword = call.text("k");
        if (keyword == null) {
            return Replies.error(Replies.BAD_REQUEST, "keyword needed");
        }
        int cityId = call.cityId();
        double[] center = call.center();
        List<Found> found = new ArrayList<Found>();
        for (ServerData.Place place : data.placesIn(cityId)) {
            if (place.hotel && ServerData.matchesWords(place.name + " " + place.address, keyword)) {
                found.add(new Found(place, 1, distance(center, place.lat, place.lon)));
            }
        }
        sort(found, 1, data);
        List<DataReader> records = new ArrayList<DataReader>();
        for (Found f : Replies.page(found, call.start(), call.count())) {
            records.add(Records.place(call, f.place, center, false));
        }
        DataReader reply = Replies.ok(Replies.listPart(found.size(), records));
        ServerData.City city = data.city(cityId);
        if (found.isEmpty() && city != null) {
            for (int i = 0; i < city.districts.size() && i < 5; i++) {
                if (ServerData.matchesWords(city.districts.get(i), keyword)) {
                    reply.putLong((byte) 3, FIRST_DISTRICT + i);
                    break;
                }
            }
        }
        return reply;
    }

    private DataReader pickPlaces(ServerCall call) {
        ServerData data = call.data;
        String keyword = call.text("k");
        if (keyword == null) {
            return Replies.error(Replies.BAD_REQUEST, "keyword needed");
        }
        int cityId = call.cityId();
        double[] center = call.center();
        List<DataReader> records = pickRecords(call, keyword, cityId, center);
        if (records.isEmpty() && cityId >= 0) {
            records = pickRecords(call, keyword, -1, center);
        }
        DataReader payload = new DataReader();
        payload.putLong((byte) 1, cityId);
        payload.put((byte) 2, Replies.array(Replies.page(records, 0, call.count())));
        return Replies.ok(payload);
    }

    private static List<DataReader> pickRecords(ServerCall call, String keyword, int cityId, double[] center) {
        ServerData data = call.data;
        List<Found> found = new ArrayList<Found>();
        for (ServerData.Place place : data.placesIn(cityId)) {
            if (ServerData.matchesWords(place.name + " " + place.address, keyword)) {
                found.add(new Found(place, score(place, keyword), distance(center, place.lat, place.lon)));
            }
        }
        sort(found, 0, data);
        List<DataReader> records = new ArrayList<DataReader>();
        for (Found f : found) {
            records.add(Records.place(call, f.place, center, false));
        }
        for (ServerData.Stop stop : data.stops) {
            if ((cityId < 0 || stop.city == cityId) && ServerData.matchesWords(stop.name, keyword)) {
                records.add(Records.stopPlace(data, stop, center));
            }
        }
        return records;
    }

    // ---------------------------------------------------------------- discover lists

    /** Something listed with a position, and its record. */
    private abstract static class Listed {
        abstract double lat();

        abstract double lon();

        abstract DataReader record(double[] center);
    }

    /**
     * A ContainerModel page of listed items, nearest first: tag 2 {1 total, 2 items, 17 centre}.
     */
    private static DataReader containerPage(ServerCall call, List<Listed> items, double[] center, int start) {
        List<Listed> sorted = sortListed(items, center);
        List<DataReader> records = new ArrayList<DataReader>();
        for (Listed item : Replies.page(sorted, start, call.count())) {
            records.add(item.record(center));
        }
        DataReader page = Replies.listPart(sorted.size(), records);
        if (center != null) {
            page.put((byte) 17, Replies.position(center[0], center[1]));
        }
        return Replies.ok(page);
    }

    private static List<Listed> sortListed(List<Listed> items, final double[] center) {
        List<Listed> sorted = new ArrayList<Listed>(items);
        if (center != null) {
            Collections.sort(sorted, new Comparator<Listed>() {
                @Override
                public int compare(Listed a, Listed b) {
                    return Double.compare(distance(center, a.lat(), a.lon()), distance(center, b.lat(), b.lon()));
                }
            });
        }
        return sorted;
    }

    private DataReader deals(final ServerCall call) {
        ServerData data = call.data;
        int cityId = call.cityId();
        String at = call.text("poiid");
        Integer chosen = parseFilters(call.get("flt")).get(FILTER_GROUPS);
        List<String> categories = new ArrayList<String>();
        List<Listed> items = new ArrayList<Listed>();
        boolean inCity = false;
        for (final ServerData.Deal deal : data.deals) {
            if (cityId >= 0 && deal.city != cityId && !hasShopIn(data, deal, cityId)) {
                continue;
            }
            inCity = true;
            if (!categories.contains(deal.category)) {
                categories.add(deal.category);
            }
            if ((at != null && !deal.shops.contains(at)) || (chosen != null && chosen.intValue() > 0
                    && chosen.intValue() != categories.indexOf(deal.category) + 1)) {
                continue;
            }
            final double[] center = call.center();
            final ServerData.Place shop = Records.nearest(data, deal.shops, center);
            items.add(new Listed() {
                double lat() {
                    return shop.lat;
                }

                double lon() {
                    return shop.lon;
                }

                DataReader record(double[] c) {
                    return Records.deal(call, deal, c);
                }
            });
        }
        if (!inCity) {
            return Replies.error(Replies.EMPTY_CATEGORY, "no deals in this city");
        }
        // The filter: 0 all deals, then the city's deal categories in the order they first come.
        ArrayReader options = new ArrayReader();
        options.add(option("All", 0));
        for (int i = 0; i < categories.size(); i++) {
            options.add(option(categories.get(i), i + 1));
        }
        DataReader reply = containerPage(call, items, call.center(), call.start());
        reply.put((byte) 34, filter("Category", FILTER_GROUPS, options));
        return reply;
    }

    private static boolean hasShopIn(ServerData data, ServerData.Deal deal, int cityId) {
        for (String id : deal.shops) {
            ServerData.Place shop = data.place(id);
            if (shop != null && shop.city == cityId) {
                return true;
            }
        }
        return false;
    }

    private DataReader events(final ServerCall call, List<ServerData.Event> events) {
        int cityId = call.cityId();
        String at = call.text("poiid");
        List<Listed> items = new ArrayList<Listed>();
        boolean inCity = false;
        for (final ServerData.Event event : events) {
            if (cityId >= 0 && event.city != cityId) {
                continue;
            }
            inCity = true;
            if (at != null && !at.equals(event.placeId)) {
                continue;
            }
            items.add(new Listed() {
                double lat() {
                    return event.lat;
                }

                double lon() {
                    return event.lon;
                }

                DataReader record(double[] c) {
                    return Records.event(call, event, c, false);
                }
            });
        }
        if (!inCity) {
            return Replies.error(Replies.EMPTY_CATEGORY, "nothing of this kind in this city");
        }
        return containerPage(call, items, call.center(), call.start());
    }

    private DataReader cinemas(final ServerCall call) {
        List<Listed> items = new ArrayList<Listed>();
        for (final ServerData.Place place : call.data.placesIn(call.cityId())) {
            if (!place.isCinema()) {
                continue;
            }
            items.add(new Listed() {
                double lat() {
                    return place.lat;
                }

                double lon() {
                    return place.lon;
                }

                DataReader record(double[] c) {
                    return Records.cinemaInfo(call, place, c);
                }
            });
        }
        if (items.isEmpty()) {
            return Replies.error(Replies.EMPTY_CATEGORY, "no cinemas in this city");
        }
        return containerPage(call, items, call.center(), call.start());
    }

    /**
     * Films (ListResponse, tag 2 {1 total, 2 films}): of the city, each with its nearest cinema's
     * showtimes, or of cinema "poiid" with its showtimes.
     */
    private DataReader films(ServerCall call) {
        ServerData data = call.data;
        int cityId = call.cityId();
        double[] center = call.center();
        String at = call.text("poiid");
        ServerData.Place atCinema = at == null ? null : data.place(at);
        if (at != null && atCinema == null) {
            return Replies.error(Replies.POI_NOT_FOUND, "no such place");
        }
        List<ServerData.Film> found = new ArrayList<ServerData.Film>();
        List<ServerData.Place> cinemaOf = new ArrayList<ServerData.Place>();
        for (ServerData.Film film : data.films) {
            ServerData.Place cinema = null;
            double best = Double.MAX_VALUE;
            for (String id : film.showtimes.keySet()) {
                ServerData.Place place = data.place(id);
                if (place == null || (atCinema != null && place != atCinema) || (cityId >= 0 && place.city != cityId)) {
                    continue;
                }
                double d = distance(center, place.lat, place.lon);
                if (cinema == null || d < best) {
                    cinema = place;
                    best = d;
                }
            }
            if (cinema != null) {
                found.add(film);
                cinemaOf.add(cinema);
            }
        }
        if (found.isEmpty() && atCinema == null) {
            return Replies.error(Replies.EMPTY_CATEGORY, "no films in this city");
        }
        int start = call.start();
        String after = call.text("mvuid");
        if (after != null) {
            for (int i = 0; i < found.size(); i++) {
                if (found.get(i).id.equals(after)) {
                    start = i + 1;
                }
            }
        }
        List<DataReader> records = new ArrayList<DataReader>();
        for (int i = start; i < found.size() && records.size() < call.count(); i++) {
            DataReader record = Records.film(call, found.get(i), cinemaOf.get(i));
            // The row leading to the cinemas that show it: 17 its label (the city), 18 the film's
            // showtimes there.
            ServerData.City city = data.city(cinemaOf.get(i).city);
            int showtimes = 0;
            for (Map.Entry<String, List<String>> shown : found.get(i).showtimes.entrySet()) {
                ServerData.Place place = data.place(shown.getKey());
                if (place != null && place.city == cinemaOf.get(i).city) {
                    showtimes += shown.getValue().size();
                }
            }
            if (city != null) {
                record.putString((byte) 17, city.name);
            }
            record.putLong((byte) 18, showtimes);
            records.add(record);
        }
        return Replies.ok(Replies.listPart(found.size(), records));
    }

    /** The cinemas of the city showing film "mvuid" (OfferHolder: tag 2 {1 total, 2 Yingxun}). */
    private DataReader cinemasShowing(ServerCall call) {
        ServerData data = call.data;
        ServerData.Film film = data.film(String.valueOf(call.text("mvuid")));
        if (film == null) {
            return Replies.error(Replies.ITEM_NOT_FOUND, "no such film");
        }
        int cityId = call.cityId();
        final double[] center = call.center();
        List<ServerData.Place> cinemas = new ArrayList<ServerData.Place>();
        for (String id : film.showtimes.keySet()) {
            ServerData.Place place = data.place(id);
            if (place != null && (cityId < 0 || place.city == cityId)) {
                cinemas.add(place);
            }
        }
        sortByDistance(cinemas, center);
        List<DataReader> records = new ArrayList<DataReader>();
        for (ServerData.Place cinema : Replies.page(cinemas, call.start(), call.count())) {
            records.add(Records.showing(call, film, cinema));
        }
        return Replies.ok(Replies.listPart(cinemas.size(), records));
    }

    /** The shops of deal "tguid" (SiftResultHolder: tag 2 {1 total, 2 PoiSummary}). */
    private DataReader dealShops(ServerCall call) {
        ServerData data = call.data;
        ServerData.Deal deal = data.deal(String.valueOf(call.text("tguid")));
        if (deal == null) {
            return Replies.error(Replies.ITEM_NOT_FOUND, "no such deal");
        }
        final double[] center = call.center();
        List<ServerData.Place> shops = new ArrayList<ServerData.Place>();
        for (String id : deal.shops) {
            ServerData.Place shop = data.place(id);
            if (shop != null) {
                shops.add(shop);
            }
        }
        sortByDistance(shops, center);
        List<DataReader> records = new ArrayList<DataReader>();
        for (ServerData.Place shop : Replies.page(shops, call.start(), call.count())) {
            records.add(Records.summary(data, shop));
        }
        return Replies.ok(Replies.listPart(shops.size(), records));
    }

    /**
     * DetailHolder items (tag 2 {1 total, 2 {120 place, 121 title}}): the films at cinema "pxid",
     * or the cinemas near the request's position.
     */
    private DataReader cinemaItems(ServerCall call) {
        ServerData data = call.data;
        List<DataReader> items = new ArrayList<DataReader>();
        String pxid = call.text("pxid");
        if (pxid != null) {
            ServerData.Place cinema = data.place(pxid);
            if (cinema == null) {
                return Replies.error(Replies.POI_NOT_FOUND, "no such place");
            }
            for (ServerData.Film film : data.filmsAt(cinema.id)) {
                StringBuilder title = new StringBuilder(film.title);
                for (String showtime : film.showtimes.get(cinema.id)) {
                    title.append(title.length() == film.title.length() ? ": " : ", ").append(showtime.split("\\|")[0]);
                }
                items.add(detailItem(call, cinema, title.toString()));
            }
        } else {
            final double[] center = call.center();
            List<ServerData.Place> cinemas = ServerData.all(data.placesIn(call.cityId()), place -> place.isCinema());
            sortByDistance(cinemas, center);
            for (ServerData.Place cinema : cinemas) {
                items.add(detailItem(call, cinema, cinema.name));
            }
        }
        return Replies.ok(Replies.listPart(items.size(), Replies.page(items, call.start(), call.count())));
    }

    private static DataReader detailItem(ServerCall call, ServerData.Place place, String title) {
        DataReader item = new DataReader();
        item.put((byte) 120, Records.place(call, place, call.center(), false));
        item.putString((byte) 121, title);
        return item;
    }

    // ---------------------------------------------------------------- comments, dishes, merchants

    static final Comparator<ServerData.Comment> NEWEST_FIRST = new Comparator<ServerData.Comment>() {
        @Override
        public int compare(ServerData.Comment a, ServerData.Comment b) {
            int c = b.time.compareTo(a.time);
            return c != 0 ? c : b.id.compareTo(a.id);
        }
    };

    private DataReader comments(ServerCall call) {
        ServerData data = call.data;
        List<ServerData.Comment> all;
        if ("USER".equals(call.get("ref"))) {
            UserHandler.Account account = users.signedIn(call);
            if (account == null) {
                return users.sessionError(call);
            }
            all = data.commentsBy(account.userId);
        } else {
            String poiid = call.text("poiid");
            if (poiid == null || data.place(poiid) == null) {
                return Replies.error(Replies.POI_NOT_FOUND, "no such place");
            }
            all = data.commentsOn(poiid);
        }
        Collections.sort(all, NEWEST_FIRST);
        String time = call.text("time");
        List<ServerData.Comment> selected;
        if (time != null && "after".equals(call.get("direction"))) {
            selected = ServerData.all(all, comment -> comment.time.compareTo(time) > 0);
            // The newest past the cursor are the ones next to it: the end of the newer part.
            selected = selected.subList(Math.max(0, selected.size() - call.count()), selected.size());
        } else {
            selected = ServerData.all(all, comment -> time == null || comment.time.compareTo(time) < 0);
            selected = Replies.page(selected, time == null ? call.start() : 0, call.count());
        }
        List<DataReader> records = new ArrayList<DataReader>();
        for (ServerData.Comment comment : selected) {
            records.add(Records.comment(data, comment));
        }
        DataReader page = Replies.listPart(all.size(), records);
        if (records.isEmpty()) {
            // A page with no comment holds no list (the app reads a null list as "no comment").
            page.remove((byte) 2);
        }
        return Replies.ok(page);
    }

    private DataReader dishes(ServerCall call) {
        ServerData data = call.data;
        String poiid = call.text("poiid");
        if (poiid == null || data.place(poiid) == null) {
            return Replies.error(Replies.POI_NOT_FOUND, "no such place");
        }
        List<ServerData.Dish> dishes = data.dishesAt(poiid);
        List<DataReader> records = new ArrayList<DataReader>();
        for (ServerData.Dish dish : Replies.page(dishes, call.start(), call.count())) {
            records.add(Records.dishCard(call, dish));
        }
        return Replies.ok(Replies.listPart(dishes.size(), records));
    }

    /**
     * The dishes of place "poiid" and their filters (DishFilterResponse: 1 the dishes, 2 the
     * filters as JSON: one filter "Category" with a classification per dish category).
     */
    private DataReader dishFilters(ServerCall call) {
        ServerData data = call.data;
        String poiid = call.text("poiid");
        if (poiid == null || data.place(poiid) == null) {
            return Replies.error(Replies.POI_NOT_FOUND, "no such place");
        }
        List<ServerData.Dish> dishes = data.dishesAt(poiid);
        List<DataReader> records = new ArrayList<DataReader>();
        LinkedHashMap<String, JSONArray> byCategory = new LinkedHashMap<String, JSONArray>();
        for (ServerData.Dish dish : dishes) {
            records.add(Records.dish(call, dish));
            JSONArray ids = byCategory.get(dish.category);
            if (ids == null) {
                ids = new JSONArray();
                byCategory.put(dish.category, ids);
            }
            ids.put(dish.id);
        }
        JSONArray filters = new JSONArray();
        try {
            JSONArray classifications = new JSONArray();
            int id = 1;
            for (Map.Entry<String, JSONArray> e : byCategory.entrySet()) {
                JSONObject classification = new JSONObject();
                classification.put("classfication_id", id++);
                classification.put("classfication_name", e.getKey());
                classification.put("dishes_list", e.getValue());
                classifications.put(classification);
            }
            JSONObject filter = new JSONObject();
            filter.put("sift_id", 1);
            filter.put("sift_name", "Category");
            filter.put("classsfication_list", classifications);
            filters.put(filter);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        DataReader payload = new DataReader();
        payload.put((byte) 1, Replies.array(records));
        payload.putString((byte) 2, filters.toString());
        return Replies.ok(payload);
    }

    private static List<Long> ids(String list) {
        List<Long> ids = new ArrayList<Long>();
        if (list != null) {
            for (String part : list.split("[,;_]")) {
                try {
                    ids.add(Long.valueOf(part.trim()));
                } catch (NumberFormatException e) {
                    // not an id
                }
            }
        }
        return ids;
    }

    private DataReader merchants(ServerCall call) {
        List<Long> wanted = ids(call.text("ids"));
        List<DataReader> records = new ArrayList<DataReader>();
        for (ServerData.Merchant merchant : call.data.merchants) {
            if (wanted.isEmpty() || wanted.contains(Long.valueOf(merchant.id))) {
                records.add(Records.merchant(call, merchant));
            }
        }
        return Replies.ok(Replies.listPart(records.size(), records));
    }

    private DataReader vendors(ServerCall call) {
        List<Long> wanted = ids(call.text("ids"));
        List<DataReader> records = new ArrayList<DataReader>();
        for (ServerData.Vendor vendor : call.data.vendors) {
            if (wanted.isEmpty() || wanted.contains(Long.valueOf(vendor.id))) {
                records.add(Records.vendor(vendor));
            }
        }
        return Replies.ok(Replies.listPart(records.size(), records));
    }

    // ---------------------------------------------------------------- configuration

    /**
     * The filter config: the category OptionGroups under tag 0 of the payload, where OptionHolder
     * reads it.
     */
    private DataReader filterConfig(ServerCall call) {
        DataReader config = new DataReader();
        config.put((byte) 0, categoryGroups(call.data));
        return Replies.ok(config);
    }

    /**
     * The discover types of each city (tag 3, the XML DiscoverConfig reads) and the discover
     * categories (tag 2: 1 the categories {1 data type, 2/3 times, 4 icon}, 2 the list's name).
     */
    private DataReader discoverConfig(ServerCall call) {
        ServerData data = call.data;
        StringBuilder xml = new StringBuilder("<config>");
        for (ServerData.City city : data.cities) {
            List<String> types = new ArrayList<String>();
            for (ServerData.Deal deal : data.deals) {
                if (deal.city == city.id || hasShopIn(data, deal, city.id)) {
                    types.add("2");
                    break;
                }
            }
            for (ServerData.Place place : data.placesIn(city.id)) {
                if (place.isCinema() && !data.filmsAt(place.id).isEmpty()) {
                    types.add("4");
                    types.add("27");
                    break;
                }
            }
            for (ServerData.Event show : data.shows) {
                if (show.city == city.id) {
                    types.add("13");
                    break;
                }
            }
            for (ServerData.Event exhibition : data.exhibitions) {
                if (exhibition.city == city.id) {
                    types.add("14");
                    break;
                }
            }
            xml.append("<city id=\"").append(city.id).append("\" types=\"");
            for (int i = 0; i < types.size(); i++) {
                xml.append(i > 0 ? "," : "").append(types.get(i));
            }
            xml.append("\"/>");
        }
        xml.append("</config>");

        long time = Long.parseLong(String.valueOf(data.version)) * 1000000L;
        String[][] categories = {{"2", "deals"}, {"4", "films"}, {"13", "shows"}, {"14", "exhibitions"}};
        ArrayReader list = new ArrayReader();
        for (String[] category : categories) {
            DataReader entry = new DataReader();
            entry.putLong((byte) 1, Long.parseLong(category[0]));
            entry.putLong((byte) 2, time);
            entry.putLong((byte) 3, time);
            entry.put((byte) 4, Records.image(call.imageUrl("discover/" + category[1])));
            list.add(entry);
        }
        DataReader categoryList = new DataReader();
        categoryList.put((byte) 1, list);
        categoryList.putString((byte) 2, "Discover");
        DataReader reply = Replies.ok(categoryList);
        reply.putString((byte) 3, xml.toString());
        return reply;
    }

    /** The time the app shows for a new comment. */
    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
