/*
 * Stands in for the app's server: reading and changing single items. Not part of the app; see
 * MiroraServer.
 */
package com.mirora.server;

import com.mirora.model.data.ArrayReader;
import com.mirora.model.data.DataReader;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Data operations (api type "d", ApiRequest) on one item of data type "dty", by "op":
 * <ul>
 * <li>r reads item "dataid": 1 a place (PoiResult; a hotel with "hs" all also gets its rooms and
 * how many are free from "checkin" to "checkout"), 2 a deal, 3 a cinema's schedule, 4 a film,
 * 13 a show, 14 an exhibition, 16 the shops of a deal, 22 a dish's picture card. The item is
 * under tag 2; an unknown place answers 603, any other unknown item 410. On 8 it answers the url of the
 * signed-in user's order page at merchant "dataid" (WebResponse).</li>
 * <li>c on 8 orders a deal ("entity": 04 the order key, 03 the name, 0b the merchant, 0c the
 * count) and answers the order page's url (WebResponse); on 11 with "entity" writes the signed-in
 * user's comment on place "poiid" (403 when the user has one there already), without it praises
 * comment "dataid"; on 24 marks dish "dataid" a favourite.</li>
 * <li>u on 11 changes the user's comment "dataid" from "entity"; d on 11 takes a praise back, on
 * 24 a favourite.</li>
 * </ul>
 * An entity is "hh:value,..." with hh a field tag in hex and the value url-encoded.
 */
final class ItemHandler implements MiroraServer.Handler {

    private final UserHandler users;

    /** Deal orders made: order number to deal id. */
    private final Map<String, String> dealOrders = new LinkedHashMap<String, String>();

    ItemHandler(UserHandler users) {
        this.users = users;
    }

    @Override
    public DataReader handle(ServerCall call) {
        String dty = call.get("dty");
        String op = call.get("op");
        if ("r".equals(op)) {
            return read(call, dty);
        } else if ("8".equals(dty) && "c".equals(op)) {
            return orderDeal(call);
        } else if ("11".equals(dty)) {
            return comment(call, op);
        } else if ("24".equals(dty) && ("c".equals(op) || "d".equals(op))) {
            return favouriteDish(call, "c".equals(op));
        }
        return Replies.error(Replies.BAD_REQUEST, "unknown operation " + op + " on data type " + dty);
    }

    /**
     * The fields of an entity, "hh:value,...", by tag.
     */
    static Map<Integer, String> parseEntity(String entity) {
        Map<Integer, String> fields = new LinkedHashMap<Integer, String>();
        if (entity == null) {
            return fields;
        }
        for (String part : entity.split(",")) {
            int colon = part.indexOf(':');
            if (colon <= 0) {
                continue;
            }
            try {
                fields.put(Integer.valueOf(Integer.parseInt(part.substring(0, colon).trim(), 16)),
                        URLDecoder.decode(part.substring(colon + 1), "UTF-8"));
            } catch (NumberFormatException e) {
                // not a field
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            } catch (IllegalArgumentException e) {
                // a malformed value is left out
            }
        }
        return fields;
    }

    private DataReader read(ServerCall call, String dty) {
        ServerData data = call.data;
        String id = call.text("dataid");
        if (id == null) {
            return Replies.error(Replies.BAD_REQUEST, "dataid needed");
        }
        double[] center = call.position();
        if ("1".equals(dty)) {
            ServerData.Place place = data.place(id);
            if (place == null) {
                return Replies.error(Replies.POI_NOT_FOUND, "no such place");
            }
            DataReader record = Records.place(call, place, center, true);
            if (place.hotel && call.is("hs", "all")) {
                List<String> nights = HotelHandler.nights(call.text("checkin"), call.text("checkout"));
                if (nights == null) {
                    return Replies.error(Replies.BAD_REQUEST, "check-in and check-out dates needed");
                }
                ArrayReader rooms = new ArrayReader();
                for (ServerData.Room room : place.rooms) {
                    rooms.add(Records.room(place, room, data.roomsFree(place, room, nights)));
                }
                record.put((byte) 84, rooms);
            }
            return Replies.ok(record);
        } else if ("2".equals(dty)) {
            ServerData.Deal deal = data.deal(id);
            if (deal == null) {
                return Replies.error(Replies.ITEM_NOT_FOUND, "no such deal");
            }
            return Replies.ok(Records.deal(call, deal, center));
        } else if ("3".equals(dty)) {
            return schedule(call, id);
        } else if ("4".equals(dty)) {
            ServerData.Film film = data.film(id);
            if (film == null) {
                return Replies.error(Replies.ITEM_NOT_FOUND, "no such film");
            }
            return Replies.ok(Records.film(call, film, null));
        } else if ("13".equals(dty) || "14".equals(dty)) {
            ServerData.Event event = data.event("13".equals(dty) ? data.shows : data.exhibitions, id);
            if (event == null) {
                return Replies.error(Replies.ITEM_NOT_FOUND, "this event has ended");
            }
            return Replies.ok(Records.event(call, event, center, true));
        } else if ("16".equals(dty)) {
            ServerData.Deal deal = data.deal(id);
            if (deal == null) {
                return Replies.error(Replies.ITEM_NOT_FOUND, "no such deal");
            }
            List<DataReader> shops = new ArrayList<DataReader>();
            for (String shopId : deal.shops) {
                ServerData.Place shop = data.place(shopId);
                if (shop != null) {
                    shops.add(Records.summary(data, shop));
                }
            }
            return Replies.ok(Replies.listPart(shops.size(), shops));
        } else if ("22".equals(dty)) {
            ServerData.Dish dish = dish(data, id);
            if (dish == null) {
                return Replies.error(Replies.ITEM_NOT_FOUND, "no such dish");
            }
            return Replies.ok(Records.dishCard(call, dish));
        } else if ("8".equals(dty)) {
            // The signed-in user's deal orders at merchant "dataid": the url of their page.
            UserHandler.Account account = users.signedIn(call);
            if (account == null) {
                return users.sessionError(call);
            }
            ServerData.Merchant merchant = null;
            try {
                merchant = data.merchant(Long.parseLong(id));
            } catch (NumberFormatException e) {
                // not a merchant id
            }
            if (merchant == null) {
                return Replies.error(Replies.ITEM_NOT_FOUND, "no such merchant");
            }
            DataReader reply = Replies.ok();
            reply.putString((byte) 2, call.baseUrl + "/orders/" + merchant.id + "?user=" + account.userId);
            return reply;
        }
        return Replies.error(Replies.BAD_REQUEST, "unknown data type " + dty);
    }

    private static ServerData.Dish dish(ServerData data, String id) {
        try {
            return data.dish(Long.parseLong(id));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * A cinema's schedule (ScheduleResponse: the cinema as a Yingxun under tag 2) with the
     * showtimes of all its films, earliest first.
     */
    private DataReader schedule(ServerCall call, String cinemaId) {
        ServerData data = call.data;
        ServerData.Place cinema = data.place(cinemaId);
        if (cinema == null || !cinema.isCinema()) {
            return Replies.error(Replies.ITEM_NOT_FOUND, "no such cinema");
        }
        DataReader record = Records.showing(call, null, cinema);
        List<DataReader> times = new ArrayList<DataReader>();
        for (ServerData.Film film : data.filmsAt(cinema.id)) {
            ArrayReader filmTimes = Records.showing(call, film, cinema).getArray((byte) 44);
            for (int i = 0; i < filmTimes.size(); i++) {
                times.add((DataReader) filmTimes.get(i));
            }
        }
        Collections.sort(times, new Comparator<DataReader>() {
            @Override
            public int compare(DataReader a, DataReader b) {
                return a.getString((byte) 1, "").compareTo(b.getString((byte) 1, ""));
            }
        });
        record.put((byte) 44, Replies.array(times));
        return Replies.ok(record);
    }

    /**
     * Orders a deal: the order key names the deal (a sold-out deal answers 801); the reply is the
     * url of the page that completes the order.
     */
    private DataReader orderDeal(ServerCall call) {
        ServerData data = call.data;
        Map<Integer, String> entity = parseEntity(call.get("entity"));
        ServerData.Deal deal = data.deal(String.valueOf(entity.get(Integer.valueOf(4))));
        if (deal == null) {
            return Replies.error(Replies.ITEM_NOT_FOUND, "no such deal");
        }
        if (deal.status == 1) {
            return Replies.error(Replies.DEAL_SOLD_OUT, "sold out");
        }
        long count = 1;
        try {
            count = Long.parseLong(String.valueOf(entity.get(Integer.valueOf(12))));
        } catch (NumberFormatException e) {
            // one by default
        }
        if (count < 1) {
            return Replies.error(Replies.BAD_REQUEST, "count must be 1 or more");
        }
        String order;
        synchronized (data) {
            deal.sold += count;
            order = "T" + (dealOrders.size() + 1);
            dealOrders.put(order, deal.id);
        }
        DataReader reply = Replies.ok();
        reply.putString((byte) 2, call.baseUrl + "/order/" + deal.id + "?order=" + order + "&count=" + count);
        return reply;
    }

    private DataReader comment(ServerCall call, String op) {
        ServerData data = call.data;
        boolean hasEntity = call.has("entity");
        if (("c".equals(op) || "d".equals(op)) && !hasEntity) {
            // Praise of comment "dataid", or taking it back.
            ServerData.Comment comment = data.comment(String.valueOf(call.text("dataid")));
            if (comment == null) {
                return Replies.error(Replies.ITEM_NOT_FOUND, "no such comment");
            }
            synchronized (data) {
                comment.praise = Math.max(0, comment.praise + ("c".equals(op) ? 1 : -1));
            }
            return Replies.ok(Records.comment(data, comment));
        }
        if (!hasEntity || !("c".equals(op) || "u".equals(op))) {
            return Replies.error(Replies.BAD_REQUEST, "unknown comment operation " + op);
        }
        UserHandler.Account account = users.signedIn(call);
        if (account == null) {
            return users.sessionError(call);
        }
        Map<Integer, String> entity = parseEntity(call.get("entity"));
        String text = entity.get(Integer.valueOf(1));
        long grade = -1;
        try {
            grade = Long.parseLong(String.valueOf(entity.get(Integer.valueOf(4))));
        } catch (NumberFormatException e) {
            // checked below
        }
        if (text == null || text.trim().length() == 0 || grade < 0 || grade > 10) {
            return Replies.error(Replies.BAD_REQUEST, "a comment needs a text and a score from 0 to 10");
        }
        ServerData.Comment comment;
        if ("c".equals(op)) {
            ServerData.Place place = data.place(String.valueOf(call.text("poiid")));
            if (place == null) {
                return Replies.error(Replies.POI_NOT_FOUND, "no such place");
            }
            for (ServerData.Comment mine : data.commentsBy(account.userId)) {
                if (mine.placeId.equals(place.id)) {
                    return Replies.error(Replies.FORBIDDEN, "you have reviewed this place already");
                }
            }
            comment = data.addComment(place.id, account.userId, account.nickname, QueryHandler.now());
        } else {
            comment = data.comment(String.valueOf(call.text("dataid")));
            if (comment == null) {
                return Replies.error(Replies.ITEM_NOT_FOUND, "no such comment");
            }
            if (comment.userId != account.userId) {
                return Replies.error(Replies.FORBIDDEN, "not your comment");
            }
            if (data.place(comment.placeId) == null) {
                return Replies.error(Replies.POI_NOT_FOUND, "no such place");
            }
        }
        synchronized (data) {
            comment.text = text.trim();
            comment.grade = grade;
            for (int tag : new int[] {8, 9, 10, 11, 12}) {
                String value = entity.get(Integer.valueOf(tag));
                if (value != null) {
                    comment.fields.put(Integer.valueOf(tag), value);
                }
            }
        }
        return Replies.ok(Records.comment(data, comment));
    }

    private DataReader favouriteDish(ServerCall call, boolean add) {
        ServerData data = call.data;
        ServerData.Dish dish = dish(data, String.valueOf(call.text("dataid")));
        if (dish == null) {
            return Replies.error(Replies.ITEM_NOT_FOUND, "no such dish");
        }
        synchronized (data) {
            dish.favs = Math.max(0, dish.favs + (add ? 1 : -1));
        }
        return Replies.ok(Records.dish(call, dish));
    }
}
