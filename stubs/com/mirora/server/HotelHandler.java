/*
 * Stands in for the app's server: hotel rooms and orders. Not part of the app; see MiroraServer.
 */
package com.mirora.server;

import com.mirora.model.data.ArrayReader;
import com.mirora.model.data.DataReader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Hotel rooms and orders.
 * <p>
 * Api type "v" (VendorRequest) prices a room offer ("vendorid", "hotelid", "roomid", "pkgid")
 * for the nights from "checkindate" to "checkoutdate" (PricePlan under tag 2: 1 guest type, 2
 * price per room for the stay, 3 prepayment per room, 4/5 least and most rooms, 6 rooms free, 7
 * the arrival plans: below 3 rooms "by 18:00" or "by 23:59" guaranteed, from 3 rooms only the
 * guaranteed one); 824 when none is free.
 * <p>
 * Api type "hotelOrder" (ApiRequest3), by "op": c books (HotelPanel's parameters; a guaranteed
 * plan needs the card fields, else 825 described as "check-in day#card#card..." as the guarantee
 * form reads it; a refused booking is 826 with the reason before a '!', among them a "duplicate
 * order" of an open one for the same room, first night and mobile number);
 * r answers the states of "orderids" (OrderResult, -1 for an unknown order); u with "action" 1
 * cancels "orderid" (821 unknown, 823 past its arrival time or not open). Order states: 1 booked,
 * 2 confirmed by the vendor (from the first state query on), 3 cancelled, 4 stayed (after the
 * check-out day). Booked rooms are held per night until the order is cancelled.
 */
final class HotelHandler implements MiroraServer.Handler {

    static final int STATE_BOOKED = 1;
    static final int STATE_CONFIRMED = 2;
    static final int STATE_CANCELLED = 3;
    static final int STATE_STAYED = 4;

    /** From this many rooms only the guaranteed plan is offered. */
    static final int PLAN_THRESHOLD = 3;

    static final int MAX_NIGHTS = 30;

    static final int MAX_ROOMS = 10;

    /** The cards a guarantee takes, as the 825 reply lists them. */
    static final String GUARANTEE_CARDS = "Visa credit card#MasterCard credit card#UnionPay credit card";

    private static final class Order {
        final String id;
        final ServerData.Place hotel;
        final ServerData.Room room;
        final List<String> nights;
        final int rooms;
        final long reserveTime;
        final String mobile;
        int state = STATE_BOOKED;

        Order(String id, ServerData.Place hotel, ServerData.Room room, List<String> nights, int rooms, long reserveTime,
                String mobile) {
            this.id = id;
            this.hotel = hotel;
            this.room = room;
            this.nights = nights;
            this.rooms = rooms;
            this.reserveTime = reserveTime;
            this.mobile = mobile;
        }
    }

    private final Map<String, Order> orders = new HashMap<String, Order>();

    private int nextOrder = 1;

    @Override
    public synchronized DataReader handle(ServerCall call) {
        if ("v".equals(call.get("at"))) {
            return pricePlan(call);
        }
        String op = call.get("op");
        if ("c".equals(op)) {
            return book(call);
        } else if ("r".equals(op)) {
            return states(call);
        } else if ("u".equals(op)) {
            return change(call);
        }
        return Replies.error(Replies.BAD_REQUEST, "unknown order operation " + op);
    }

    private static SimpleDateFormat dayFormat() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setLenient(false);
        return format;
    }

    private static SimpleDateFormat timeFormat() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setLenient(false);
        return format;
    }

    /**
     * The nights of a stay ("yyyy-MM-dd" each, from check-in up to the day before check-out), or
     * null for malformed dates, a check-out not after check-in or more than MAX_NIGHTS nights.
     */
    static List<String> nights(String checkIn, String checkOut) {
        if (checkIn == null || checkOut == null) {
            return null;
        }
        SimpleDateFormat format = dayFormat();
        Calendar day = Calendar.getInstance();
        Calendar end = Calendar.getInstance();
        try {
            day.setTime(format.parse(checkIn.trim()));
            end.setTime(format.parse(checkOut.trim()));
        } catch (ParseException e) {
            return null;
        }
        List<String> nights = new ArrayList<String>();
        while (day.before(end) && nights.size() <= MAX_NIGHTS) {
            nights.add(format.format(day.getTime()));
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return nights.isEmpty() || nights.size() > MAX_NIGHTS ? null : nights;
    }

    /** An arrival plan: {title, type, code, reserve time}. */
    private static List<String[]> plans(String checkIn, boolean above) {
        List<String[]> plans = new ArrayList<String[]>();
        if (!above) {
            plans.add(new String[] {"Arrive by 18:00", "0", "1", checkIn + " 18:00:00"});
        }
        plans.add(new String[] {"Arrive by 23:59, guaranteed", "1", "2", checkIn + " 23:59:00"});
        return plans;
    }

    private static ArrayReader planList(String checkIn, boolean above) {
        ArrayReader list = new ArrayReader();
        for (String[] plan : plans(checkIn, above)) {
            DataReader item = new DataReader();
            item.putString((byte) 1, plan[0]);
            item.putLong((byte) 2, Long.parseLong(plan[1]));
            item.putLong((byte) 3, Long.parseLong(plan[2]));
            item.putString((byte) 4, plan[3]);
            list.add(item);
        }
        return list;
    }

    /**
     * The room offer a request names (hotel, room type, package, vendor), or null.
     */
    private static ServerData.Room offer(ServerCall call, ServerData.Place hotel, String roomKey, String vendorKey) {
        ServerData.Room room = hotel == null ? null : hotel.room(String.valueOf(call.text(roomKey)));
        if (room == null || !room.pkg.equals(call.text("pkgid"))
                || (call.has(vendorKey) && call.number(vendorKey, -1) != room.vendor)) {
            return null;
        }
        return room;
    }

    private DataReader pricePlan(ServerCall call) {
        ServerData data = call.data;
        ServerData.Place hotel = data.place(String.valueOf(call.text("hotelid")));
        if (hotel == null || !hotel.hotel) {
            return Replies.error(Replies.POI_NOT_FOUND, "no such hotel");
        }
        ServerData.Room room = offer(call, hotel, "roomid", "vendorid");
        if (room == null) {
            return Replies.error(Replies.ITEM_NOT_FOUND, "no such room offer");
        }
        List<String> nights = nights(call.text("checkindate"), call.text("checkoutdate"));
        if (nights == null) {
            return Replies.error(Replies.BAD_REQUEST, "check-in and check-out dates needed");
        }
        int free = data.roomsFree(hotel, room, nights);
        if (free <= 0) {
            return Replies.error(Replies.SOLD_OUT, "sold out for these dates");
        }
        DataReader plans = new DataReader();
        plans.putLong((byte) 1, PLAN_THRESHOLD);
        plans.put((byte) 2, planList(nights.get(0), true));
        plans.put((byte) 3, planList(nights.get(0), false));
        DataReader plan = new DataReader();
        plan.putString((byte) 1, "mainland");
        plan.putLong((byte) 2, room.price * nights.size());
        plan.putLong((byte) 3, room.price);
        plan.putLong((byte) 4, 1);
        plan.putLong((byte) 5, Math.min(free, MAX_ROOMS));
        plan.putLong((byte) 6, free);
        plan.put((byte) 7, plans);
        return Replies.ok(plan);
    }

    private static DataReader refused(String reason) {
        return Replies.error(Replies.BOOKING_REFUSED, reason + "!");
    }

    /** Luhn check of a card number. */
    static boolean isCardNumber(String number) {
        if (number == null || !number.matches("\\d{12,19}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit *= 2;
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }

    private DataReader book(ServerCall call) {
        ServerData data = call.data;
        ServerData.Place hotel = data.place(String.valueOf(call.text("hotelid")));
        if (hotel == null || !hotel.hotel) {
            return Replies.error(Replies.POI_NOT_FOUND, "no such hotel");
        }
        List<String> nights = nights(call.text("checkindate"), call.text("checkoutdate"));
        int rooms = (int) call.number("numrooms", -1);
        String mobile = call.text("mobile");
        if (nights == null || rooms < 1 || rooms > MAX_ROOMS || call.text("username") == null
                || mobile == null || !UserHandler.isPhone(mobile)) {
            return Replies.error(Replies.BAD_REQUEST, "dates, rooms, name and mobile number needed");
        }
        ServerData.Room room = offer(call, hotel, "roomtype", "vendorid");
        if (room == null) {
            return refused("This room offer has changed");
        }
        String rtime = call.text("rtime");
        String[] plan = null;
        for (String[] p : plans(nights.get(0), rooms >= PLAN_THRESHOLD)) {
            if (p[3].equals(rtime)) {
                plan = p;
            }
        }
        if (plan == null) {
            return refused("This arrival time is not offered");
        }
        double total;
        try {
            total = Double.parseDouble(String.valueOf(call.text("totalprice")));
        } catch (NumberFormatException e) {
            return Replies.error(Replies.BAD_REQUEST, "total price needed");
        }
        long expected = room.price * nights.size() * rooms;
        if (Math.abs(total - expected) > 0.005) {
            return refused("The price has changed to " + expected + " yuan");
        }
        if ("1".equals(plan[1])) {
            if (!call.has("creditcardno")) {
                return Replies.error(Replies.CARD_NEEDED, nights.get(0) + "#" + GUARANTEE_CARDS);
            }
            Calendar now = Calendar.getInstance();
            long year = call.number("validyear", -1);
            long month = call.number("validmonth", -1);
            if (year >= 0 && year < 100) {
                year += 2000;
            }
            boolean expired = year < now.get(Calendar.YEAR)
                    || (year == now.get(Calendar.YEAR) && month < now.get(Calendar.MONTH) + 1);
            if (!isCardNumber(call.text("creditcardno")) || month < 1 || month > 12 || expired
                    || call.text("cardholdername") == null) {
                return refused("The credit card was not accepted");
            }
        }
        for (Order open : orders.values()) {
            if (open.hotel == hotel && open.room == room && open.nights.get(0).equals(nights.get(0))
                    && open.mobile.equals(mobile) && (open.state == STATE_BOOKED || open.state == STATE_CONFIRMED)) {
                return refused("This is a duplicate order of your open order " + open.id);
            }
        }
        if (!data.book(hotel, room, nights, rooms)) {
            return refused("Not enough rooms are free for these dates");
        }
        long reserveTime;
        try {
            reserveTime = timeFormat().parse(rtime).getTime();
        } catch (ParseException e) {
            throw new IllegalStateException(e);
        }
        Order order = new Order(String.format(Locale.US, "H%06d", Integer.valueOf(nextOrder++)), hotel, room, nights,
                rooms, reserveTime, mobile);
        orders.put(order.id, order);
        return Replies.ok(orderPayload(order));
    }

    private static DataReader orderPayload(Order order) {
        DataReader payload = new DataReader();
        payload.putString((byte) 1, order.id);
        payload.putLong((byte) 2, order.state);
        return payload;
    }

    /**
     * Moves an order on: a booked one is confirmed once asked about, a confirmed one is stayed
     * after its check-out day.
     */
    private static void advance(Order order) {
        if (order.state == STATE_BOOKED) {
            order.state = STATE_CONFIRMED;
        }
        if (order.state == STATE_CONFIRMED) {
            String lastNight = order.nights.get(order.nights.size() - 1);
            if (dayFormat().format(new java.util.Date()).compareTo(lastNight) > 0) {
                order.state = STATE_STAYED;
            }
        }
    }

    private DataReader states(ServerCall call) {
        String ids = call.text("orderids");
        if (ids == null) {
            return Replies.error(Replies.BAD_REQUEST, "orderids needed");
        }
        ArrayReader states = new ArrayReader();
        for (String id : ids.split("[,;_]")) {
            Order order = orders.get(id.trim());
            if (order == null) {
                states.add(Long.valueOf(-1));
            } else {
                advance(order);
                states.add(Long.valueOf(order.state));
            }
        }
        DataReader reply = Replies.ok();
        reply.put((byte) 2, states);
        return reply;
    }

    private DataReader change(ServerCall call) {
        if (!call.is("action", "1")) {
            return Replies.error(Replies.BAD_REQUEST, "unknown order action " + call.get("action"));
        }
        Order order = orders.get(String.valueOf(call.text("orderid")));
        if (order == null) {
            return Replies.error(Replies.ORDER_NOT_FOUND, "no such order");
        }
        if ((order.state != STATE_BOOKED && order.state != STATE_CONFIRMED)
                || System.currentTimeMillis() > order.reserveTime) {
            return Replies.error(Replies.ORDER_NOT_CANCELLABLE, "this order can no longer be cancelled");
        }
        order.state = STATE_CANCELLED;
        call.data.release(order.hotel, order.room, order.nights, order.rooms);
        return Replies.ok(orderPayload(order));
    }
}
