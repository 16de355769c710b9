/*
 * Stands in for the app's server: its items as tag-tree records. Not part of the app; see
 * MiroraServer.
 */
package com.mirora.server;

import com.mirora.model.Poi2;
import com.mirora.model.data.ArrayReader;
import com.mirora.model.data.DataReader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Builds the records of the data set's items with the tag tables of the app's model classes
 * (Poi2, PoiTag, Deal, PoiSummary, Yanchu/Zhanlan, Dianying and Yingxun, CinemaInfo, Dish, the
 * comment class Poi, EventItem, StopItem, Shangjia, HotelVendor, HotelRoom, TKDrawable and
 * UrlTKDrawable, PoiImageModel). Images are urls of the server's /img/ path.
 */
final class Records {

    /** Poi2 type of a hotel and of a cinema. */
    static final int TYPE_HOTEL = 1;
    static final int TYPE_CINEMA = 14;

    private Records() {
    }

    /** A TKDrawable: tag 1 its url. */
    static DataReader image(String url) {
        DataReader image = new DataReader();
        image.putString((byte) 1, url);
        return image;
    }

    /** An UrlTKDrawable: tag 1 the link, 2 the image. */
    static DataReader linkedImage(String link, String url) {
        DataReader image = new DataReader();
        image.putString((byte) 1, link);
        image.put((byte) 2, image(url));
        return image;
    }

    /**
     * A place as a Poi2 record. center (lat, lon) gives the distance fields; detail adds what the
     * detail page shows (pictures, cinema summary, the best comment, the hotel's long text).
     */
    static DataReader place(ServerCall call, ServerData.Place place, double[] center, boolean detail) {
        ServerData data = call.data;
        DataReader r = new DataReader();
        r.putString(Poi2.TAG_UUID, place.id);
        r.putString(Poi2.TAG_NAME, place.name);
        r.putLong(Poi2.TAG_TYPE, place.hotel ? TYPE_HOTEL : place.isCinema() ? TYPE_CINEMA : 0);
        r.putString(Poi2.TAG_ADDRESS, place.address);
        r.putLong(Poi2.TAG_POSITION_LAT, Geo.grid(place.lat));
        r.putLong(Poi2.TAG_POSITION_LON, Geo.grid(place.lon));
        if (place.phone.length() > 0) {
            r.putString(Poi2.TAG_PHONE, place.phone);
        }
        r.putString(Poi2.TAG_CATEGORY, place.categoryText());
        if (place.hotel || place.price > 0) {
            r.putLong(Poi2.TAG_PRICE, place.hotel ? place.lowestPrice() : place.price);
        }
        r.putLong(Poi2.TAG_GRADE, data.grade(place));
        if (center != null) {
            double metres = Geo.distance(center[0], center[1], place.lat, place.lon);
            r.putLong(Poi2.TAG_DISTANCE, Math.round(metres));
            r.putString(Poi2.TAG_DISTANCE_TEXT, Geo.distanceText(metres));
        }
        r.putString(Poi2.TAG_DESCRIPTION, place.description);
        if ("Food".equals(place.category) || place.isCinema()) {
            // A restaurant's detail page shows this text as its recommended dishes, a cinema's
            // page (DiscoverDetailView) as its tags.
            r.putString(Poi2.TAG_TAG_TEXT, place.tags);
        }
        r.putString(Poi2.TAG_BUSINESS_INFO, "Open " + place.hours);
        List<DataReader> tags = poiTags(call, place);
        if (!tags.isEmpty()) {
            r.put(Poi2.TAG_POI_TAGS, Replies.array(tags));
        }
        List<ServerData.Deal> deals = data.dealsAt(place.id);
        if (!deals.isEmpty()) {
            r.putString(Poi2.TAG_DEAL_INFO, deals.get(0).name);
        }
        r.putLong(Poi2.TAG_COMMENT_COUNT, data.commentCount(place.id));
        r.putString(Poi2.TAG_PHOTO_URL, call.imageUrl("poi/" + place.id));
        r.putLong(Poi2.TAG_CITY_ID, place.city);
        ServerData.City city = data.city(place.city);
        if (city != null) {
            r.putString(Poi2.TAG_CITY_NAME, city.name);
        }
        r.putString(Poi2.TAG_BUSINESS, place.hours);
        // Gallery2: 81 the list picture.
        r.put((byte) 81, image(call.imageUrl("poi/" + place.id)));
        if (place.hotel) {
            r.putLong((byte) 80, place.brand);
            r.putString(Poi2.TAG_FACILITIES, place.facilities);
        }
        if (detail) {
            // Gallery2: 82 the pictures, 91 the same at full size, 83 the long text, 90 their count.
            ArrayReader pictures = new ArrayReader();
            ArrayReader originals = new ArrayReader();
            for (int i = 1; i <= 3; i++) {
                pictures.add(linkedImage(call.imageUrl("poi/" + place.id + "-" + i + "_full"),
                        call.imageUrl("poi/" + place.id + "-" + i)));
                originals.add(linkedImage(call.imageUrl("poi/" + place.id + "-" + i + "_full"),
                        call.imageUrl("poi/" + place.id + "-" + i + "_full")));
            }
            r.put((byte) 82, pictures);
            r.put((byte) 91, originals);
            r.putLong((byte) 90, pictures.size());
            r.putString((byte) 83, place.longDescription != null ? place.longDescription : place.description);
            if (place.isCinema()) {
                r.put(Poi2.TAG_CINEMA_INFO, cinemaInfo(call, place, null));
            }
            List<ServerData.Comment> comments = data.commentsOn(place.id);
            ServerData.Comment best = null;
            for (ServerData.Comment comment : comments) {
                if (best == null || comment.grade > best.grade) {
                    best = comment;
                }
            }
            if (best != null) {
                r.put(Poi2.TAG_FAVOR_COMMENT, comment(data, best));
            }
        }
        return r;
    }

    /**
     * The PoiTags of a place: its rooms (type 65537, the hotel data type, for a hotel), deals
     * (type 2, icon 24, with the deal's record), shows (13), exhibitions (14) and dishes (22).
     */
    static List<DataReader> poiTags(ServerCall call, ServerData.Place place) {
        ServerData data = call.data;
        List<DataReader> tags = new ArrayList<DataReader>();
        if (place.hotel) {
            DataReader tag = new DataReader();
            tag.putString((byte) 1, "65537");
            tag.putString((byte) 3, "Rooms");
            tags.add(tag);
        }
        for (ServerData.Deal deal : data.dealsAt(place.id)) {
            DataReader tag = new DataReader();
            tag.putString((byte) 1, "2");
            tag.putString((byte) 2, "24");
            tag.putString((byte) 3, deal.name);
            tag.putString((byte) 4, deal.id);
            tag.putString((byte) 5, deal.id);
            tag.put((byte) 6, deal(call, deal, new double[] {place.lat, place.lon}));
            tags.add(tag);
        }
        for (ServerData.Event show : data.eventsAt(data.shows, place.id)) {
            tags.add(eventTag("13", show));
        }
        for (ServerData.Event exhibition : data.eventsAt(data.exhibitions, place.id)) {
            tags.add(eventTag("14", exhibition));
        }
        if (!data.dishesAt(place.id).isEmpty()) {
            DataReader tag = new DataReader();
            tag.putString((byte) 1, "22");
            tag.putString((byte) 3, "Dishes");
            tags.add(tag);
        }
        return tags;
    }

    private static DataReader eventTag(String type, ServerData.Event event) {
        DataReader tag = new DataReader();
        tag.putString((byte) 1, type);
        tag.putString((byte) 3, event.name);
        tag.putString((byte) 4, event.id);
        return tag;
    }

    /**
     * A shop's summary, tags 80 to 92 (PoiSummary), into record.
     */
    static void summary(ServerData data, ServerData.Place place, DataReader record) {
        record.putString((byte) 80, place.id);
        record.putLong((byte) 81, data.version);
        record.putString((byte) 82, place.name);
        record.putString((byte) 83, place.address);
        record.putString((byte) 84, place.district);
        record.putLong((byte) 86, Geo.grid(place.lat));
        record.putLong((byte) 87, Geo.grid(place.lon));
        ServerData.City city = data.city(place.city);
        if (city != null) {
            record.putString((byte) 88, city.name);
        }
        record.putString((byte) 89, place.phone);
        record.putString((byte) 91, place.categoryText());
        record.putString((byte) 92, "Open " + place.hours);
    }

    static DataReader summary(ServerData data, ServerData.Place place) {
        DataReader record = new DataReader();
        summary(data, place, record);
        return record;
    }

    /**
     * A Deal record; the shop summary is the deal's shop nearest to center (its first shop
     * without a center).
     */
    static DataReader deal(ServerCall call, ServerData.Deal deal, double[] center) {
        ServerData data = call.data;
        DataReader r = new DataReader();
        r.putString((byte) 0, deal.id);
        r.putString((byte) 1, deal.name);
        r.putString((byte) 2, deal.category);
        int inCategory = 0;
        for (ServerData.Deal other : data.deals) {
            if (other.city == deal.city && other.category.equals(deal.category)) {
                inCategory++;
            }
        }
        r.putLong((byte) 3, inCategory);
        r.put((byte) 4, image(call.imageUrl("deal/" + deal.id)));
        r.putString((byte) 5, deal.brief);
        r.putString((byte) 6, deal.price);
        r.putString((byte) 7, deal.original);
        r.putString((byte) 8, deal.discount);
        synchronized (data) {
            r.putLong((byte) 9, deal.sold);
        }
        r.putLong((byte) 11, deal.merchant);
        r.putString((byte) 12, deal.brief + ". " + deal.tip + ".");
        r.putString((byte) 13, call.baseUrl + "/deal/" + deal.id);
        r.putString((byte) 14, call.baseUrl + "/order/" + deal.id);
        r.putString((byte) 15, deal.tip);
        r.putString((byte) 16, deal.id);
        r.putLong((byte) 17, deal.status);
        r.putString((byte) 19, deal.category);
        ServerData.Place shop = nearest(data, deal.shops, center);
        if (shop != null) {
            r.putString((byte) 21, shop.name);
            r.putString((byte) 22, shop.address);
            if (center != null) {
                r.putString((byte) 23, Geo.distanceText(Geo.distance(center[0], center[1], shop.lat, shop.lon)));
            }
            summary(data, shop, r);
        }
        r.putString((byte) 29, deal.brief + ". " + deal.tip + ".");
        r.put((byte) 30, image(call.imageUrl("deal/" + deal.id + "-detail")));
        return r;
    }

    static ServerData.Place nearest(ServerData data, List<String> placeIds, double[] center) {
        ServerData.Place found = null;
        double best = Double.MAX_VALUE;
        for (String id : placeIds) {
            ServerData.Place place = data.place(id);
            if (place == null) {
                continue;
            }
            double d = center == null ? 0 : Geo.distance(center[0], center[1], place.lat, place.lon);
            if (found == null || d < best) {
                found = place;
                best = d;
            }
        }
        return found;
    }

    /**
     * A show or exhibition (Yanchu and Zhanlan share their tags); detail adds the detail text.
     */
    static DataReader event(ServerCall call, ServerData.Event event, double[] center, boolean detail) {
        DataReader r = new DataReader();
        r.putString((byte) 0, event.id);
        r.putString((byte) 1, event.name);
        r.put((byte) 4, image(call.imageUrl("event/" + event.id)));
        if (detail) {
            r.putString((byte) 5, event.introduction + " " + event.time + ", " + event.placeName + ". " + event.price + ".");
        }
        if (center != null) {
            r.putString((byte) 6, Geo.distanceText(Geo.distance(center[0], center[1], event.lat, event.lon)));
        }
        r.putLong((byte) 7, event.rating);
        r.putString((byte) 8, event.time);
        r.putString((byte) 10, event.placeName);
        r.putString((byte) 11, event.address);
        r.putString((byte) 12, event.price);
        r.putLong((byte) 13, Geo.grid(event.lat));
        r.putLong((byte) 14, Geo.grid(event.lon));
        r.putString((byte) 15, event.introduction);
        r.putString((byte) 16, event.subtitle);
        r.putString((byte) 18, event.score);
        r.put((byte) 20, image(call.imageUrl("event/" + event.id + "-banner")));
        r.putString((byte) 25, event.sale);
        return r;
    }

    /**
     * A film (Dianying, tags 0 to 13 and 20); with a cinema, the cinema and its showtimes of the
     * film (Yingxun, tags 32 to 44) in the same record.
     */
    static DataReader film(ServerCall call, ServerData.Film film, ServerData.Place cinema) {
        DataReader r = cinema != null ? showing(call, film, cinema) : new DataReader();
        r.putString((byte) 0, film.id);
        r.putString((byte) 1, film.title);
        r.putString((byte) 2, film.subtitle);
        r.putString((byte) 3, film.alias);
        r.put((byte) 4, image(call.imageUrl("film/" + film.id)));
        r.putString((byte) 5, film.director);
        r.putString((byte) 6, film.actors);
        r.putString((byte) 7, film.genre);
        r.putString((byte) 8, film.region);
        r.putLong((byte) 9, film.year);
        r.putString((byte) 10, film.length);
        r.putString((byte) 11, film.release);
        r.putString((byte) 12, film.detail);
        r.putLong((byte) 13, film.runtime);
        r.put((byte) 20, image(call.imageUrl("film/" + film.id + "-banner")));
        return r;
    }

    /**
     * A cinema showing a film (Yingxun): 32 the cinema's id, 38 name, 39 hours, 40 address, 41
     * phone, 42/43 position, 44 the showtimes {1 time, 2 format, 3 flags}.
     */
    static DataReader showing(ServerCall call, ServerData.Film film, ServerData.Place cinema) {
        DataReader r = new DataReader();
        r.putString((byte) 32, cinema.id);
        r.putString((byte) 38, cinema.name);
        r.putString((byte) 39, cinema.hours);
        r.putString((byte) 40, cinema.address);
        r.putString((byte) 41, cinema.phone);
        r.putLong((byte) 42, Geo.grid(cinema.lat));
        r.putLong((byte) 43, Geo.grid(cinema.lon));
        ArrayReader times = new ArrayReader();
        List<String> showtimes = film == null ? null : film.showtimes.get(cinema.id);
        if (showtimes != null) {
            for (String showtime : showtimes) {
                String[] parts = showtime.split("\\|");
                DataReader time = new DataReader();
                time.putString((byte) 1, parts[0]);
                time.putString((byte) 2, parts.length > 1 ? parts[1] : "2D");
                time.putLong((byte) 3, parts.length > 2 ? Long.parseLong(parts[2]) : 0L);
                times.add(time);
            }
        }
        r.put((byte) 44, times);
        return r;
    }

    /**
     * A cinema entry (CinemaInfo): 0 id, 1 name, 2 title, 3 subtitle, 4 picture, 5 description,
     * 6 summary, 7 review count, 8 price and 9 sale texts, 10 address, 11 the cinema's POI.
     */
    static DataReader cinemaInfo(ServerCall call, ServerData.Place cinema, double[] center) {
        ServerData data = call.data;
        DataReader r = new DataReader();
        List<ServerData.Film> films = data.filmsAt(cinema.id);
        r.putString((byte) 0, cinema.id);
        r.putString((byte) 1, cinema.name);
        r.putString((byte) 2, cinema.name);
        r.putString((byte) 3, films.size() + " films today");
        r.put((byte) 4, linkedImage(call.imageUrl("poi/" + cinema.id + "_full"), call.imageUrl("poi/" + cinema.id)));
        r.putString((byte) 5, cinema.description);
        StringBuilder titles = new StringBuilder();
        for (ServerData.Film film : films) {
            if (titles.length() > 0) {
                titles.append(", ");
            }
            titles.append(film.title);
        }
        r.putString((byte) 6, titles.toString());
        r.putLong((byte) 7, data.commentCount(cinema.id));
        r.putString((byte) 8, "From " + cinema.price + " yuan");
        r.putString((byte) 9, "Tickets on sale");
        r.putString((byte) 10, cinema.address);
        if (center != null) {
            r.put((byte) 11, place(call, cinema, center, false));
        } else {
            r.put((byte) 11, place(call, cinema, null, false));
        }
        return r;
    }

    /**
     * A dish as a picture card (PoiImageModel, the dish list of data type 22): 0 id, 1 name, 2 the
     * list picture, 3 favourites, 4 the place's name, 6 the category, 9 the large picture, 16 the
     * price.
     */
    static DataReader dishCard(ServerCall call, ServerData.Dish dish) {
        DataReader r = new DataReader();
        ServerData.Place place = call.data.place(dish.placeId);
        r.putString((byte) 0, String.valueOf(dish.id));
        r.putString((byte) 1, dish.name);
        r.putString((byte) 2, call.imageUrl("dish/" + dish.id));
        synchronized (call.data) {
            r.putLong((byte) 3, dish.favs);
        }
        if (place != null) {
            r.putString((byte) 4, place.name);
        }
        r.putString((byte) 6, dish.category);
        r.putString((byte) 9, call.imageUrl("dish/" + dish.id + "_full"));
        r.putString((byte) 16, dish.price + " yuan");
        return r;
    }

    /**
     * A Dish: 1 id, 2 name, 3 category, 4 the name as the dish lists show it (Dish.getAddress), 5
     * the price as they show it (Dish.getPhone), 7 picture, 8 price, 9 favourites.
     */
    static DataReader dish(ServerCall call, ServerData.Dish dish) {
        DataReader r = new DataReader();
        r.putLong((byte) 1, dish.id);
        r.putString((byte) 2, dish.name);
        r.putString((byte) 3, dish.category);
        r.putString((byte) 4, dish.name);
        r.putString((byte) 5, dish.price + " yuan");
        r.put((byte) 7, linkedImage(call.imageUrl("dish/" + dish.id + "_full"), call.imageUrl("dish/" + dish.id)));
        r.putLong((byte) 8, dish.price);
        synchronized (call.data) {
            r.putLong((byte) 9, dish.favs);
        }
        return r;
    }

    /**
     * A comment as the app's comment class Poi reads it: 0 id, 1 text, 2 author, 3 time, 4 grade
     * (0 to 10), 6 the place's name, 7 price per person, 8 taste, 9 environment, 10 service, 11
     * the tags, 12 price stars (when the author gave them), 15 the place's grade, 16 its comment
     * count, 17 its address, 18 the author's user id, 19 the place's city, 32 praise count.
     */
    static DataReader comment(ServerData data, ServerData.Comment comment) {
        DataReader r = new DataReader();
        synchronized (data) {
            r.putString((byte) 0, comment.id);
            r.putString((byte) 1, comment.text);
            r.putString((byte) 2, comment.user);
            r.putString((byte) 3, comment.time);
            r.putLong((byte) 4, comment.grade);
            r.putLong((byte) 7, comment.price);
            r.putLong((byte) 18, comment.userId);
            r.putLong((byte) 32, comment.praise);
            for (Map.Entry<Integer, String> field : comment.fields.entrySet()) {
                String value = field.getValue();
                if (value.matches("-?\\d{1,18}")) {
                    r.putLong(field.getKey().byteValue(), Long.parseLong(value));
                } else {
                    r.putString(field.getKey().byteValue(), value);
                }
            }
        }
        ServerData.Place place = data.place(comment.placeId);
        if (place != null) {
            r.putString((byte) 6, place.name);
            r.putLong((byte) 15, data.grade(place));
            r.putLong((byte) 16, data.commentCount(place.id));
            r.putString((byte) 17, place.address);
            r.putString((byte) 19, String.valueOf(place.city));
        }
        return r;
    }

    /** A bus line (EventItem): 1 name, 2 first and last bus, 3 fare, 4 stops, 5 keyword. */
    static DataReader line(ServerData data, ServerData.Line line) {
        DataReader r = new DataReader();
        r.putString((byte) 1, line.name);
        r.putString((byte) 2, line.terminals() + ", first bus " + line.first + ", last bus " + line.last);
        r.putString((byte) 3, line.fare);
        List<DataReader> stops = new ArrayList<DataReader>();
        for (ServerData.Stop stop : line.stops) {
            stops.add(stop(data, stop));
        }
        r.put((byte) 4, Replies.array(stops));
        r.putString((byte) 5, line.name);
        return r;
    }

    /** A stop (StopItem): 1 name, 2/3 position, 4 the lines calling there. */
    static DataReader stop(ServerData data, ServerData.Stop stop) {
        DataReader r = new DataReader();
        r.putString((byte) 1, stop.name);
        r.putLong((byte) 2, Geo.grid(stop.lat));
        r.putLong((byte) 3, Geo.grid(stop.lon));
        ArrayReader lines = new ArrayReader();
        for (ServerData.Line line : data.linesAt(stop)) {
            lines.add(line.name);
        }
        r.put((byte) 4, lines);
        return r;
    }

    /** A stop as a Poi2 record (a place to pick). */
    static DataReader stopPlace(ServerData data, ServerData.Stop stop, double[] center) {
        DataReader r = new DataReader();
        r.putString(Poi2.TAG_UUID, stop.id);
        r.putString(Poi2.TAG_NAME, stop.name);
        r.putString(Poi2.TAG_ADDRESS, "Bus stop");
        r.putLong(Poi2.TAG_POSITION_LAT, Geo.grid(stop.lat));
        r.putLong(Poi2.TAG_POSITION_LON, Geo.grid(stop.lon));
        r.putString(Poi2.TAG_CATEGORY, "Transport Bus stop");
        r.putLong(Poi2.TAG_CITY_ID, stop.city);
        if (center != null) {
            r.putLong(Poi2.TAG_DISTANCE, Math.round(Geo.distance(center[0], center[1], stop.lat, stop.lon)));
        }
        return r;
    }

    /** A merchant (Shangjia): 1 id, 2 name, 3 logo, 4 contact, 5 tip, 6 detail. */
    static DataReader merchant(ServerCall call, ServerData.Merchant merchant) {
        DataReader r = new DataReader();
        r.putLong((byte) 1, merchant.id);
        r.putString((byte) 2, merchant.name);
        r.put((byte) 3, image(call.imageUrl("merchant/" + merchant.id)));
        r.putString((byte) 4, merchant.contact);
        r.putString((byte) 5, merchant.tip);
        r.putString((byte) 6, merchant.detail);
        return r;
    }

    /** A hotel vendor: 1 id, 2 name, 3 "name$phone", 4 remark. */
    static DataReader vendor(ServerData.Vendor vendor) {
        DataReader r = new DataReader();
        r.putLong((byte) 1, vendor.id);
        r.putString((byte) 2, vendor.name);
        r.putString((byte) 3, vendor.name + "$" + vendor.phone);
        r.putString((byte) 4, vendor.remark);
        return r;
    }

    /**
     * A room offer (HotelRoom): 1 hotel id, 2 room type, 3 package, 4 vendor, 5 name, 6 subtitle,
     * 7 price text, 8 note, 9 extra, 10 mark, 11 rooms free (0 sold out), 12 address, 13 phone.
     */
    static DataReader room(ServerData.Place hotel, ServerData.Room room, int free) {
        DataReader r = new DataReader();
        r.putString((byte) 1, hotel.id);
        r.putString((byte) 2, room.id);
        r.putString((byte) 3, room.pkg);
        r.putLong((byte) 4, room.vendor);
        r.putString((byte) 5, room.name);
        r.putString((byte) 6, room.subtitle);
        r.putString((byte) 7, room.price + " yuan");
        r.putString((byte) 8, room.note);
        r.putString((byte) 9, free > 0 ? free + " left" : "Sold out");
        r.putLong((byte) 10, 0);
        r.putLong((byte) 11, free);
        r.putString((byte) 12, hotel.address);
        r.putString((byte) 13, hotel.phone);
        return r;
    }
}
