/*
 * Stands in for the app's server: its data. Not part of the app; see MiroraServer.
 */
package com.mirora.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

/**
 * The server stand-in's data set, read from data.json beside this class (a classpath resource):
 * cities, places (POIs, some of them hotels with rooms), bus stops and lines, subway lines,
 * merchants, deals, films with their showtimes, shows, exhibitions, dishes, comments, hotel
 * vendors, push messages and recommended apps. The parts that the app changes (comments, praise,
 * dish favourites, room bookings) are kept here in memory, guarded by this object.
 */
final class ServerData {

    static final String RESOURCE = "data.json";

    final int version;
    final int pushLimit;
    final List<City> cities = new ArrayList<City>();
    final List<Category> categories = new ArrayList<Category>();
    final List<Place> places = new ArrayList<Place>();
    final List<Stop> stops = new ArrayList<Stop>();
    final List<Line> lines = new ArrayList<Line>();
    final List<Subway> subways = new ArrayList<Subway>();
    final List<Merchant> merchants = new ArrayList<Merchant>();
    final List<Deal> deals = new ArrayList<Deal>();
    final List<Film> films = new ArrayList<Film>();
    final List<Event> shows = new ArrayList<Event>();
    final List<Event> exhibitions = new ArrayList<Event>();
    final List<Dish> dishes = new ArrayList<Dish>();
    final List<Vendor> vendors = new ArrayList<Vendor>();
    final List<PushItem> pushItems = new ArrayList<PushItem>();
    final List<App> apps = new ArrayList<App>();

    /** Comments by id, oldest first; the app adds and edits them. */
    private final LinkedHashMap<String, Comment> comments = new LinkedHashMap<String, Comment>();
    private int nextCommentId = 1;
    /** Rooms booked: "placeId/roomId/yyyy-MM-dd" to count. */
    private final Map<String, Integer> bookings = new HashMap<String, Integer>();

    private ServerData(JSONObject root) throws JSONException {
        version = root.getInt("version");
        pushLimit = root.optInt("pushLimit", 20);
        readEach(root.getJSONArray("cities"), City::new, cities);
        readEach(root.getJSONArray("categories"), Category::new, categories);
        readEach(root.getJSONArray("pois"), Place::new, places);
        readEach(root.getJSONArray("stops"), Stop::new, stops);
        readEach(root.getJSONArray("lines"), o -> new Line(o, this), lines);
        readEach(root.getJSONArray("subways"), Subway::new, subways);
        readEach(root.getJSONArray("merchants"), Merchant::new, merchants);
        readEach(root.getJSONArray("deals"), Deal::new, deals);
        readEach(root.getJSONArray("films"), Film::new, films);
        readEach(root.getJSONArray("shows"), o -> new Event(o, this), shows);
        readEach(root.getJSONArray("exhibitions"), o -> new Event(o, this), exhibitions);
        readEach(root.getJSONArray("dishes"), Dish::new, dishes);
        JSONArray array = root.getJSONArray("comments");
        for (int i = 0; i < array.length(); i++) {
            Comment comment = new Comment(array.getJSONObject(i));
            comments.put(comment.id, comment);
        }
        readEach(root.getJSONArray("vendors"), Vendor::new, vendors);
        readEach(root.getJSONArray("push"), PushItem::new, pushItems);
        readEach(root.getJSONArray("apps"), App::new, apps);
    }

    /** Reads one record of the data set from its JSON object. */
    private interface Reader<T> {
        T read(JSONObject o) throws JSONException;
    }

    /** Adds the record of each object of array to list, in order. */
    private static <T> void readEach(JSONArray array, Reader<T> reader, List<T> list) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            list.add(reader.read(array.getJSONObject(i)));
        }
    }

    /** Adds each string of array to list, in order. */
    private static void readStrings(JSONArray array, List<String> list) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getString(i));
        }
    }

    /**
     * Reads the data set shipped beside this class.
     */
    static ServerData load() throws IOException {
        InputStream in = ServerData.class.getResourceAsStream(RESOURCE);
        if (in == null) {
            throw new IOException("no " + RESOURCE + " beside " + ServerData.class.getName() + " on the classpath");
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1;) {
                bytes.write(buffer, 0, n);
            }
            return new ServerData(new JSONObject(new String(bytes.toByteArray(), "UTF-8")));
        } catch (JSONException e) {
            throw new IOException("bad " + RESOURCE + ": " + e.getMessage(), e);
        } finally {
            in.close();
        }
    }

    // ---------------------------------------------------------------- look-ups

    /** The first of items that test accepts, or null. */
    static <T> T first(Iterable<T> items, Predicate<T> test) {
        for (T item : items) {
            if (test.test(item)) {
                return item;
            }
        }
        return null;
    }

    /** The items that test accepts, in order. */
    static <T> List<T> all(Iterable<T> items, Predicate<T> test) {
        List<T> found = new ArrayList<T>();
        for (T item : items) {
            if (test.test(item)) {
                found.add(item);
            }
        }
        return found;
    }

    City city(int id) {
        return first(cities, city -> city.id == id);
    }

    /**
     * The data set's city nearest to a position, if within 100 km of its centre; null otherwise.
     */
    City cityAt(double lat, double lon) {
        City found = null;
        double best = 100000;
        for (City city : cities) {
            double d = Geo.distance(lat, lon, city.lat, city.lon);
            if (d < best) {
                best = d;
                found = city;
            }
        }
        return found;
    }

    Place place(String id) {
        return first(places, place -> place.id.equals(id));
    }

    Stop stop(String id) {
        return first(stops, stop -> stop.id.equals(id));
    }

    Deal deal(String id) {
        return first(deals, deal -> deal.id.equals(id));
    }

    Film film(String id) {
        return first(films, film -> film.id.equals(id));
    }

    Event event(List<Event> events, String id) {
        return first(events, event -> event.id.equals(id));
    }

    Merchant merchant(long id) {
        return first(merchants, merchant -> merchant.id == id);
    }

    Dish dish(long id) {
        return first(dishes, dish -> dish.id == id);
    }

    List<Place> placesIn(int cityId) {
        return all(places, place -> cityId < 0 || place.city == cityId);
    }

    /** The deals offered at a place. */
    List<Deal> dealsAt(String placeId) {
        return all(deals, deal -> deal.shops.contains(placeId));
    }

    /** The shows or exhibitions held at a place. */
    List<Event> eventsAt(List<Event> events, String placeId) {
        return all(events, event -> placeId.equals(event.placeId));
    }

    List<Dish> dishesAt(String placeId) {
        return all(dishes, dish -> dish.placeId.equals(placeId));
    }

    /** The films showing at a cinema. */
    List<Film> filmsAt(String placeId) {
        return all(films, film -> film.showtimes.containsKey(placeId));
    }

    /** The lines calling at a stop. */
    List<Line> linesAt(Stop stop) {
        return all(lines, line -> line.stops.contains(stop));
    }

    // ---------------------------------------------------------------- comments

    /** The comments on a place, newest first. */
    synchronized List<Comment> commentsOn(String placeId) {
        List<Comment> found = all(comments.values(), comment -> comment.placeId.equals(placeId));
        Collections.reverse(found);
        return found;
    }

    /** The comments a user wrote, newest first. */
    synchronized List<Comment> commentsBy(long userId) {
        List<Comment> found = all(comments.values(), comment -> comment.userId == userId);
        Collections.reverse(found);
        return found;
    }

    synchronized Comment comment(String id) {
        return comments.get(id);
    }

    synchronized int commentCount(String placeId) {
        return all(comments.values(), comment -> comment.placeId.equals(placeId)).size();
    }

    /** The average grade (0 to 10) of the place's comments, or its own grade when it has none. */
    synchronized long grade(Place place) {
        long sum = 0;
        int count = 0;
        for (Comment comment : comments.values()) {
            if (comment.placeId.equals(place.id)) {
                sum += comment.grade;
                count++;
            }
        }
        return count == 0 ? place.grade : Math.round(sum / (double) count);
    }

    synchronized Comment addComment(String placeId, long userId, String user, String time) {
        Comment comment = new Comment("N" + (nextCommentId++), placeId, user, userId, 0, time, 0, "");
        comments.put(comment.id, comment);
        return comment;
    }

    // ---------------------------------------------------------------- rooms

    /** Rooms of a hotel room type still free on every night of [nights]. */
    synchronized int roomsFree(Place hotel, Room room, List<String> nights) {
        int free = room.count;
        for (String night : nights) {
            Integer booked = bookings.get(hotel.id + "/" + room.id + "/" + night);
            free = Math.min(free, room.count - (booked == null ? 0 : booked.intValue()));
        }
        return Math.max(0, free);
    }

    /**
     * Books count rooms for every night, if that many are free on each; returns whether it did.
     */
    synchronized boolean book(Place hotel, Room room, List<String> nights, int count) {
        if (roomsFree(hotel, room, nights) < count) {
            return false;
        }
        changeBookings(hotel, room, nights, count);
        return true;
    }

    synchronized void release(Place hotel, Room room, List<String> nights, int count) {
        changeBookings(hotel, room, nights, -count);
    }

    private void changeBookings(Place hotel, Room room, List<String> nights, int delta) {
        for (String night : nights) {
            String key = hotel.id + "/" + room.id + "/" + night;
            Integer booked = bookings.get(key);
            bookings.put(key, Integer.valueOf((booked == null ? 0 : booked.intValue()) + delta));
        }
    }

    // ---------------------------------------------------------------- text matching

    static String lower(String text) {
        return text == null ? "" : text.toLowerCase(Locale.ROOT);
    }

    /**
     * True when every word of the keyword occurs in the text (case-insensitive).
     */
    static boolean matchesWords(String text, String keyword) {
        String haystack = lower(text);
        String[] words = lower(keyword).trim().split("\\s+");
        for (String word : words) {
            if (word.length() > 0 && !haystack.contains(word)) {
                return false;
            }
        }
        return true;
    }

    // ---------------------------------------------------------------- the data's kinds

    static final class City {
        final int id;
        final String name;
        final String enName;
        final double lat;
        final double lon;
        final List<String> districts = new ArrayList<String>();

        City(JSONObject o) throws JSONException {
            id = o.getInt("id");
            name = o.getString("name");
            enName = o.getString("enName");
            lat = o.getDouble("lat");
            lon = o.getDouble("lon");
            readStrings(o.getJSONArray("districts"), districts);
        }
    }

    static final class Category {
        final String name;
        final List<String> subs = new ArrayList<String>();

        Category(JSONObject o) throws JSONException {
            name = o.getString("name");
            readStrings(o.getJSONArray("subs"), subs);
        }
    }

    static final class Place {
        final String id;
        final int city;
        final String name;
        final String category;
        final String sub;
        final String district;
        final String address;
        final double lat;
        final double lon;
        final String phone;
        final long price;
        final long grade;
        final String tags;
        final String hours;
        final String description;
        /** Hotel part, null for other places. */
        final long brand;
        final String facilities;
        final String longDescription;
        final List<Room> rooms = new ArrayList<Room>();
        final boolean hotel;

        Place(JSONObject o) throws JSONException {
            id = o.getString("id");
            city = o.getInt("city");
            name = o.getString("name");
            category = o.getString("category");
            sub = o.getString("sub");
            district = o.getString("district");
            address = o.getString("address");
            lat = o.getDouble("lat");
            lon = o.getDouble("lon");
            phone = o.optString("phone", "");
            price = o.optLong("price", 0);
            grade = o.optLong("grade", 0);
            tags = o.optString("tags", "");
            hours = o.optString("hours", "");
            description = o.optString("description", "");
            JSONObject h = o.optJSONObject("hotel");
            hotel = h != null;
            if (h != null) {
                brand = h.getLong("brand");
                facilities = h.getString("facilities");
                longDescription = h.getString("longDescription");
                readEach(h.getJSONArray("rooms"), Room::new, rooms);
            } else {
                brand = 0;
                facilities = null;
                longDescription = null;
            }
        }

        /** The category text the app shows and splits: "Food Roast duck". */
        String categoryText() {
            return category + " " + sub;
        }

        boolean isCinema() {
            return "Cinema".equals(sub);
        }

        Room room(String roomId) {
            for (Room room : rooms) {
                if (room.id.equals(roomId)) {
                    return room;
                }
            }
            return null;
        }

        /** The price of the cheapest room, or the place's price. */
        long lowestPrice() {
            long lowest = -1;
            for (Room room : rooms) {
                if (lowest < 0 || room.price < lowest) {
                    lowest = room.price;
                }
            }
            return lowest < 0 ? price : lowest;
        }
    }

    static final class Room {
        final String id;
        final String name;
        final String subtitle;
        final long price;
        final int count;
        final long vendor;
        final String pkg;
        final String note;

        Room(JSONObject o) throws JSONException {
            id = o.getString("id");
            name = o.getString("name");
            subtitle = o.getString("subtitle");
            price = o.getLong("price");
            count = o.getInt("count");
            vendor = o.getLong("vendor");
            pkg = o.getString("pkg");
            note = o.optString("note", "");
        }
    }

    static final class Stop {
        final String id;
        final int city;
        final String name;
        final double lat;
        final double lon;

        Stop(JSONObject o) throws JSONException {
            id = o.getString("id");
            city = o.getInt("city");
            name = o.getString("name");
            lat = o.getDouble("lat");
            lon = o.getDouble("lon");
        }
    }

    static final class Line {
        final String id;
        final int city;
        final String name;
        final String first;
        final String last;
        final String fare;
        /** The road the line runs along. */
        final String road;
        final List<Stop> stops = new ArrayList<Stop>();

        Line(JSONObject o, ServerData data) throws JSONException {
            id = o.getString("id");
            city = o.getInt("city");
            name = o.getString("name");
            first = o.getString("first");
            last = o.getString("last");
            fare = o.getString("fare");
            road = o.getString("road");
            JSONArray array = o.getJSONArray("stops");
            for (int i = 0; i < array.length(); i++) {
                Stop stop = data.stop(array.getString(i));
                if (stop == null) {
                    throw new JSONException("line " + id + ": unknown stop " + array.getString(i));
                }
                stops.add(stop);
            }
        }

        /** "Gongzhufen - Beijing Railway Station East" */
        String terminals() {
            return stops.get(0).name + " - " + stops.get(stops.size() - 1).name;
        }
    }

    static final class Subway {
        final int city;
        final String name;
        final String color;
        final List<String> stations = new ArrayList<String>();

        Subway(JSONObject o) throws JSONException {
            city = o.getInt("city");
            name = o.getString("name");
            color = o.getString("color");
            readStrings(o.getJSONArray("stations"), stations);
        }
    }

    static final class Merchant {
        final long id;
        final String name;
        final String contact;
        final String tip;
        final String detail;

        Merchant(JSONObject o) throws JSONException {
            id = o.getLong("id");
            name = o.getString("name");
            contact = o.getString("contact");
            tip = o.getString("tip");
            detail = o.getString("detail");
        }
    }

    static final class Deal {
        final String id;
        final int city;
        final String name;
        final String category;
        final String price;
        final String original;
        final String discount;
        /** Number sold; the app's orders raise it. */
        long sold;
        final long merchant;
        final List<String> shops = new ArrayList<String>();
        final String brief;
        final String tip;
        final long status;

        Deal(JSONObject o) throws JSONException {
            id = o.getString("id");
            city = o.getInt("city");
            name = o.getString("name");
            category = o.getString("category");
            price = o.getString("price");
            original = o.getString("original");
            discount = o.getString("discount");
            sold = o.getLong("sold");
            merchant = o.getLong("merchant");
            readStrings(o.getJSONArray("shops"), shops);
            brief = o.getString("brief");
            tip = o.getString("tip");
            status = o.optLong("status", 0);
        }
    }

    static final class Film {
        final String id;
        final String title;
        final String subtitle;
        final String alias;
        final String director;
        final String actors;
        final String genre;
        final String region;
        final long year;
        final String length;
        final String release;
        final String detail;
        final long runtime;
        /** Cinema place id to showtimes "19:30|IMAX|flags". */
        final LinkedHashMap<String, List<String>> showtimes = new LinkedHashMap<String, List<String>>();

        Film(JSONObject o) throws JSONException {
            id = o.getString("id");
            title = o.getString("title");
            subtitle = o.getString("subtitle");
            alias = o.getString("alias");
            director = o.getString("director");
            actors = o.getString("actors");
            genre = o.getString("genre");
            region = o.getString("region");
            year = o.getLong("year");
            length = o.getString("length");
            release = o.getString("release");
            detail = o.getString("detail");
            runtime = o.getLong("runtime");
            JSONObject times = o.getJSONObject("showtimes");
            JSONArray names = times.names();
            for (int i = 0; names != null && i < names.length(); i++) {
                String cinema = names.getString(i);
                List<String> list = new ArrayList<String>();
                readStrings(times.getJSONArray(cinema), list);
                showtimes.put(cinema, list);
            }
        }
    }

    /** A show or an exhibition, held at a place of the data set or at its own address. */
    static final class Event {
        final String id;
        final int city;
        final String name;
        final String placeId;
        final String placeName;
        final String address;
        final double lat;
        final double lon;
        final String time;
        final String price;
        final long rating;
        final String introduction;
        final String subtitle;
        final String score;
        final String sale;

        Event(JSONObject o, ServerData data) throws JSONException {
            id = o.getString("id");
            city = o.getInt("city");
            name = o.getString("name");
            placeId = o.optString("poi", null);
            Place place = placeId == null ? null : data.place(placeId);
            if (placeId != null && place == null) {
                throw new JSONException("event " + id + ": unknown place " + placeId);
            }
            placeName = place != null ? place.name : o.getString("place");
            address = place != null ? place.address : o.getString("address");
            lat = place != null ? place.lat : o.getDouble("lat");
            lon = place != null ? place.lon : o.getDouble("lon");
            time = o.getString("time");
            price = o.getString("price");
            rating = o.getLong("rating");
            introduction = o.getString("introduction");
            subtitle = o.getString("subtitle");
            score = o.getString("score");
            sale = o.getString("sale");
        }
    }

    static final class Dish {
        final long id;
        final String placeId;
        final String name;
        final String category;
        final long price;
        /** Favourite count; the app's favourites change it. */
        long favs;

        Dish(JSONObject o) throws JSONException {
            id = o.getLong("id");
            placeId = o.getString("poi");
            name = o.getString("name");
            category = o.getString("category");
            price = o.getLong("price");
            favs = o.getLong("favs");
        }
    }

    static final class Comment {
        final String id;
        final String placeId;
        final String user;
        final long userId;
        long grade;
        final String time;
        long price;
        String text;
        /** Praise count; the app's praise changes it. */
        long praise;
        /**
         * The other fields of the app's comment record by tag: 8 taste, 9 environment, 10
         * service, 12 price stars, 11 the tags.
         */
        final Map<Integer, String> fields = new HashMap<Integer, String>();

        Comment(JSONObject o) throws JSONException {
            this(o.getString("id"), o.getString("poi"), o.getString("user"), o.getLong("userId"), o.getLong("grade"),
                    o.getString("time"), o.optLong("price", 0), o.getString("text"));
        }

        Comment(String id, String placeId, String user, long userId, long grade, String time, long price, String text) {
            this.id = id;
            this.placeId = placeId;
            this.user = user;
            this.userId = userId;
            this.grade = grade;
            this.time = time;
            this.price = price;
            this.text = text;
        }
    }

    static final class Vendor {
        final long id;
        final String name;
        final String phone;
        final String remark;

        Vendor(JSONObject o) throws JSONException {
            id = o.getLong("id");
            name = o.getString("name");
            phone = o.getString("phone");
            remark = o.optString("remark", "");
        }
    }

    static final class PushItem {
        final long id;
        final int city;
        final long type;
        final String title;
        final String text;
        final String valid;
        final String deadline;
        final List<String> items = new ArrayList<String>();

        PushItem(JSONObject o) throws JSONException {
            id = o.getLong("id");
            city = o.getInt("city");
            type = o.getLong("type");
            title = o.getString("title");
            text = o.getString("text");
            valid = o.getString("valid");
            deadline = o.getString("deadline");
            readStrings(o.getJSONArray("items"), items);
        }
    }

    static final class App {
        final String name;
        final String summary;
        final String url;

        App(JSONObject o) throws JSONException {
            name = o.getString("name");
            summary = o.getString("summary");
            url = o.getString("url");
        }
    }
}
