/*
 * Stands in for the app's server: bus lines, routes and subway maps. Not part of the app; see
 * MiroraServer.
 */
package com.mirora.server;

import com.mirora.model.data.ArrayReader;
import com.mirora.model.data.DataReader;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Traffic requests.
 * <p>
 * "b" (BusLineQuery): bus lines and stops of the city "c" (else of the city at "x"/"y"), as an
 * ExtraInfo2 (2 status: 0 none, 1 lines, 2 stops, 3 too vague; 3 the total; 4 the lines, 5 the
 * stops; paged by "i"/"s"). By "bty": 1 the city's lines, 2 the stops within 1 km of "x"/"y",
 * 3 lines named like keyword "k", 4 stops named like it; without bty the lines named like the
 * keyword, else the lines calling at the stop of that full name, else the stops named like it.
 * <p>
 * "t" (PoiRecord): a route of type "rt" (1 drive, 2 bus, 3 walk) from "sn"/"sx"/"sy" to
 * "en"/"ex"/"ey". A point without a position is looked up by name; when that does not give one
 * place the reply is the candidates (TravelPlan type 2: 32 the starts, 33 the ends), 702 when
 * there is none. Otherwise TravelPlan type 1 with the routes (16, RouteSection records) and the
 * straight distance; bus routes ride the data set's lines, directly or with one change, walking
 * at most 1.5 km to and from their stops; places within 1 km get the walking route.
 * <p>
 * "m" (ApiRequest2, "type" subway): the subway map of city "c", an HTML page built from the
 * data set's subway lines (bytes under tag 2, the data version under 3); only the version when
 * "v" already is that version; 953 for a city without a subway. A tapped station goes to the app's
 * "station" bridge, search(name, lon, lat, city), with the position the app gave the page's address
 * (lx, ly), once the app has called is_android().
 */
final class TrafficHandler implements MiroraServer.Handler {

    static final int NEARBY_STOPS = 1000;

    static final int MAX_WALK = 1500;

    /** Places closer than this get the walking route instead of buses. */
    static final int CLOSE_BY = 1000;

    static final double WALK_SPEED = 80;   // metres a minute

    static final double BUS_SPEED = 300;

    static final double CAR_SPEED = 500;

    @Override
    public DataReader handle(ServerCall call) {
        String at = call.get("at");
        if ("b".equals(at)) {
            return busLines(call);
        } else if ("t".equals(at)) {
            return route(call);
        }
        return subwayMap(call);
    }

    // ---------------------------------------------------------------- bus lines

    private DataReader busLines(ServerCall call) {
        ServerData data = call.data;
        int cityId = call.cityId();
        String bty = call.get("bty");
        String keyword = call.text("k");
        List<ServerData.Line> lines = new ArrayList<ServerData.Line>();
        List<ServerData.Stop> stops = new ArrayList<ServerData.Stop>();
        if ("1".equals(bty)) {
            for (ServerData.Line line : data.lines) {
                if (cityId < 0 || line.city == cityId) {
                    lines.add(line);
                }
            }
        } else if ("2".equals(bty)) {
            final double[] position = call.position();
            if (position != null) {
                for (ServerData.Stop stop : data.stops) {
                    if (Geo.distance(position[0], position[1], stop.lat, stop.lon) <= NEARBY_STOPS) {
                        stops.add(stop);
                    }
                }
                Collections.sort(stops, new Comparator<ServerData.Stop>() {
                    @Override
                    public int compare(ServerData.Stop a, ServerData.Stop b) {
                        return Double.compare(Geo.distance(position[0], position[1], a.lat, a.lon),
                                Geo.distance(position[0], position[1], b.lat, b.lon));
                    }
                });
            }
        } else {
            if (keyword == null) {
                return busReply(call, 3, lines, stops);
            }
            if (!"4".equals(bty)) {
                // The line the keyword names comes first, then the others that have its words.
                List<ServerData.Line> named = QueryHandler.linesNamed(data, keyword, cityId);
                lines.addAll(named);
                for (ServerData.Line line : data.lines) {
                    if ((cityId < 0 || line.city == cityId) && ServerData.matchesWords(line.name, keyword)
                            && !named.contains(line)) {
                        lines.add(line);
                    }
                }
            }
            if (lines.isEmpty() && bty == null) {
                // A stop's full name gives the lines that call at it.
                for (ServerData.Line line : data.lines) {
                    for (ServerData.Stop stop : line.stops) {
                        if ((cityId < 0 || line.city == cityId) && stop.name.equalsIgnoreCase(keyword.trim())
                                && !lines.contains(line)) {
                            lines.add(line);
                        }
                    }
                }
            }
            if (lines.isEmpty() && !"3".equals(bty)) {
                for (ServerData.Stop stop : data.stops) {
                    if ((cityId < 0 || stop.city == cityId) && ServerData.matchesWords(stop.name, keyword)) {
                        stops.add(stop);
                    }
                }
            }
        }
        return busReply(call, !lines.isEmpty() ? 1 : !stops.isEmpty() ? 2 : 0, lines, stops);
    }

    private static DataReader busReply(ServerCall call, int status, List<ServerData.Line> lines,
            List<ServerData.Stop> stops) {
        DataReader reply = Replies.ok();
        reply.putLong((byte) 2, status);
        if (status == 1) {
            List<DataReader> records = new ArrayList<DataReader>();
            for (ServerData.Line line : Replies.page(lines, call.start(), call.count())) {
                records.add(Records.line(call.data, line));
            }
            reply.putLong((byte) 3, lines.size());
            reply.put((byte) 4, Replies.array(records));
        } else if (status == 2) {
            List<DataReader> records = new ArrayList<DataReader>();
            for (ServerData.Stop stop : Replies.page(stops, call.start(), call.count())) {
                records.add(Records.stop(call.data, stop));
            }
            reply.putLong((byte) 3, stops.size());
            reply.put((byte) 5, Replies.array(records));
        }
        return reply;
    }

    // ---------------------------------------------------------------- routes

    /** A route end: its name and position, or the places its name may mean. */
    private static final class End {
        String name;
        double[] position;
        final List<DataReader> candidates = new ArrayList<DataReader>();
    }

    private static End resolve(ServerCall call, String prefix) {
        ServerData data = call.data;
        End end = new End();
        end.name = call.text(prefix + "n");
        double lat = call.decimal(prefix + "y");
        double lon = call.decimal(prefix + "x");
        if (!Double.isNaN(lat) && !Double.isNaN(lon)) {
            end.position = new double[] {lat, lon};
            return end;
        }
        if (end.name == null) {
            return end;
        }
        int cityId = (int) call.number("c", -1);
        List<double[]> positions = new ArrayList<double[]>();
        List<String> names = new ArrayList<String>();
        for (ServerData.Place place : data.placesIn(cityId)) {
            if (ServerData.matchesWords(place.name, end.name)) {
                positions.add(new double[] {place.lat, place.lon});
                names.add(place.name);
                end.candidates.add(leg(place.name, place.address, place.lat, place.lon));
            }
        }
        for (ServerData.Stop stop : data.stops) {
            if ((cityId < 0 || stop.city == cityId) && ServerData.matchesWords(stop.name, end.name)) {
                positions.add(new double[] {stop.lat, stop.lon});
                names.add(stop.name);
                end.candidates.add(leg(stop.name, "Bus stop", stop.lat, stop.lon));
            }
        }
        if (positions.size() == 1) {
            end.position = positions.get(0);
            end.name = names.get(0);
        }
        return end;
    }

    /** A Leg: 1 name, 2 description, 3/4 position. */
    private static DataReader leg(String name, String description, double lat, double lon) {
        DataReader leg = new DataReader();
        leg.putString((byte) 1, name);
        leg.putString((byte) 2, description);
        leg.putLong((byte) 3, Geo.grid(lat));
        leg.putLong((byte) 4, Geo.grid(lon));
        return leg;
    }

    private DataReader route(ServerCall call) {
        int type = (int) call.number("rt", 0);
        if (type < 1 || type > 3) {
            return Replies.error(Replies.BAD_REQUEST, "route type 1, 2 or 3 needed");
        }
        End start = resolve(call, "s");
        End end = resolve(call, "e");
        if (start.name == null && start.position == null || end.name == null && end.position == null) {
            return Replies.error(Replies.BAD_REQUEST, "start and end needed");
        }
        if (start.position == null && start.candidates.isEmpty() || end.position == null && end.candidates.isEmpty()) {
            return Replies.error(Replies.NO_RESULT, "no place of that name");
        }
        DataReader plan = new DataReader();
        plan.putString((byte) 1, start.name);
        plan.putString((byte) 2, end.name);
        if (start.position == null || end.position == null) {
            plan.putLong((byte) 0, 2);
            plan.put((byte) 32, Replies.array(start.position == null ? start.candidates
                    : Collections.singletonList(leg(start.name, "", start.position[0], start.position[1]))));
            plan.put((byte) 33, Replies.array(end.position == null ? end.candidates
                    : Collections.singletonList(leg(end.name, "", end.position[0], end.position[1]))));
            return Replies.ok(plan);
        }
        double[] s = start.position;
        double[] e = end.position;
        double straight = Geo.distance(s[0], s[1], e[0], e[1]);
        List<DataReader> sections = new ArrayList<DataReader>();
        String remark = null;
        if (type == 1) {
            sections.add(driveSection(s, e));
        } else if (type == 3) {
            sections.add(walkSection(s, e));
        } else if (straight <= CLOSE_BY) {
            remark = "The places are close by; walking is quicker than the bus.";
            sections.add(walkSection(s, e));
        } else {
            sections.addAll(busSections(call.data, s, e));
            if (sections.isEmpty()) {
                remark = "No bus line joins these places; the walking route is given.";
                sections.add(walkSection(s, e));
            }
        }
        plan.putLong((byte) 0, 1);
        plan.putLong((byte) 0x90, Math.round(straight));
        if (remark != null) {
            plan.putString((byte) 0x91, remark);
        }
        ServerData.City city = call.data.cityAt(e[0], e[1]);
        DataReader address = new DataReader();
        if (city != null) {
            address.putString((byte) 1, city.name);
        }
        address.putString((byte) 3, end.name);
        plan.put((byte) 17, address);
        plan.put((byte) 16, Replies.array(sections));
        return Replies.ok(plan);
    }

    /**
     * A step (LineStation): 1 type (1 walk or drive, 2 ride), path under 10/11; a ride also has 2
     * subtype 1, 3 the line, 4/5 where to get on and off, 6 the road.
     */
    private static DataReader step(int type, List<double[]> path) {
        DataReader step = new DataReader();
        step.putLong((byte) 1, type);
        ArrayReader lats = new ArrayReader();
        ArrayReader lons = new ArrayReader();
        for (double[] point : path) {
            lats.add(Long.valueOf(Geo.grid(point[0])));
            lons.add(Long.valueOf(Geo.grid(point[1])));
        }
        step.put((byte) 10, lats);
        step.put((byte) 11, lons);
        return step;
    }

    private static List<double[]> path(double[]... points) {
        List<double[]> path = new ArrayList<double[]>();
        for (double[] point : points) {
            path.add(point);
        }
        return path;
    }

    private static double length(List<double[]> path) {
        double length = 0;
        for (int i = 1; i < path.size(); i++) {
            length += Geo.distance(path.get(i - 1)[0], path.get(i - 1)[1], path.get(i)[0], path.get(i)[1]);
        }
        return length;
    }

    private static String minutes(double metres, double speed) {
        return Math.max(1, Math.round(metres / speed)) + " min";
    }

    private static DataReader section(String key, double length, List<DataReader> steps, String summary, String name,
            String shortName) {
        DataReader section = new DataReader();
        section.putString((byte) 1, key);
        section.putLong((byte) 2, Math.round(length));
        section.put((byte) 3, Replies.array(steps));
        section.putString((byte) 16, summary);
        section.putString((byte) 17, name);
        section.putString((byte) 18, shortName);
        return section;
    }

    private static DataReader walkSection(double[] s, double[] e) {
        List<double[]> path = path(s, e);
        double length = length(path);
        DataReader walk = step(1, path);
        walk.putString((byte) 6, "On foot");
        walk.putString((byte) 9, "walk");
        List<DataReader> steps = new ArrayList<DataReader>();
        steps.add(walk);
        return section("walk", length, steps, "Walk " + Geo.distanceText(length) + ", about " + minutes(length, WALK_SPEED),
                "On foot", "Walk");
    }

    private static DataReader driveSection(double[] s, double[] e) {
        // Along the grid of the streets: north or south first, then east or west.
        double[] corner = {e[0], s[1]};
        List<DataReader> steps = new ArrayList<DataReader>();
        DataReader first = step(1, path(s, corner));
        first.putString((byte) 6, e[0] >= s[0] ? "Drive north" : "Drive south");
        first.putString((byte) 8, "normal road");
        DataReader second = step(1, path(corner, e));
        second.putString((byte) 6, e[1] >= s[1] ? "Drive east" : "Drive west");
        second.putString((byte) 8, "normal road");
        steps.add(first);
        steps.add(second);
        double length = length(path(s, corner, e));
        return section("drive", length, steps, "Drive " + Geo.distanceText(length) + ", about " + minutes(length, CAR_SPEED),
                "By car", "Drive");
    }

    /** One ride of a bus route: a line from one stop index to another. */
    private static final class Ride {
        final ServerData.Line line;
        final int from;
        final int to;

        Ride(ServerData.Line line, int from, int to) {
            this.line = line;
            this.from = from;
            this.to = to;
        }

        List<ServerData.Stop> stops() {
            List<ServerData.Stop> stops = new ArrayList<ServerData.Stop>();
            int step = to >= from ? 1 : -1;
            for (int i = from; i != to + step; i += step) {
                stops.add(line.stops.get(i));
            }
            return stops;
        }

        double length() {
            List<double[]> path = new ArrayList<double[]>();
            for (ServerData.Stop stop : stops()) {
                path.add(new double[] {stop.lat, stop.lon});
            }
            return TrafficHandler.length(path);
        }
    }

    /** The stop index of the line nearest to p within MAX_WALK, or -1. */
    private static int nearStop(ServerData.Line line, double[] p) {
        int found = -1;
        double best = MAX_WALK;
        for (int i = 0; i < line.stops.size(); i++) {
            ServerData.Stop stop = line.stops.get(i);
            double d = Geo.distance(p[0], p[1], stop.lat, stop.lon);
            if (d <= best) {
                best = d;
                found = i;
            }
        }
        return found;
    }

    private static List<DataReader> busSections(ServerData data, double[] s, double[] e) {
        final List<List<Ride>> plans = new ArrayList<List<Ride>>();
        final List<Double> lengths = new ArrayList<Double>();
        for (ServerData.Line line : data.lines) {
            int a = nearStop(line, s);
            int b = nearStop(line, e);
            if (a >= 0 && b >= 0 && a != b) {
                List<Ride> plan = new ArrayList<Ride>();
                plan.add(new Ride(line, a, b));
                plans.add(plan);
            }
        }
        for (ServerData.Line first : data.lines) {
            int a = nearStop(first, s);
            if (a < 0) {
                continue;
            }
            for (ServerData.Line second : data.lines) {
                int b = nearStop(second, e);
                if (second == first || b < 0) {
                    continue;
                }
                for (int t = 0; t < first.stops.size(); t++) {
                    int u = second.stops.indexOf(first.stops.get(t));
                    if (u >= 0 && t != a && u != b) {
                        List<Ride> plan = new ArrayList<Ride>();
                        plan.add(new Ride(first, a, t));
                        plan.add(new Ride(second, u, b));
                        plans.add(plan);
                    }
                }
            }
        }
        for (List<Ride> plan : plans) {
            lengths.add(Double.valueOf(planLength(plan, s, e) + 1000 * (plan.size() - 1)));
        }
        List<Integer> order = new ArrayList<Integer>();
        for (int i = 0; i < plans.size(); i++) {
            order.add(Integer.valueOf(i));
        }
        Collections.sort(order, new Comparator<Integer>() {
            @Override
            public int compare(Integer x, Integer y) {
                return Double.compare(lengths.get(x.intValue()).doubleValue(), lengths.get(y.intValue()).doubleValue());
            }
        });
        List<DataReader> sections = new ArrayList<DataReader>();
        for (int i = 0; i < order.size() && sections.size() < 3; i++) {
            sections.add(busSection(plans.get(order.get(i).intValue()), s, e, sections.size() + 1));
        }
        return sections;
    }

    private static double planLength(List<Ride> plan, double[] s, double[] e) {
        double length = 0;
        double[] here = s;
        for (Ride ride : plan) {
            ServerData.Stop board = ride.line.stops.get(ride.from);
            length += Geo.distance(here[0], here[1], board.lat, board.lon) + ride.length();
            ServerData.Stop alight = ride.line.stops.get(ride.to);
            here = new double[] {alight.lat, alight.lon};
        }
        return length + Geo.distance(here[0], here[1], e[0], e[1]);
    }

    private static DataReader busSection(List<Ride> plan, double[] s, double[] e, int rank) {
        List<DataReader> steps = new ArrayList<DataReader>();
        ArrayReader stopList = new ArrayReader();
        StringBuilder names = new StringBuilder();
        double[] here = s;
        double walking = 0;
        double riding = 0;
        int index = 0;
        for (Ride ride : plan) {
            List<ServerData.Stop> stops = ride.stops();
            ServerData.Stop board = stops.get(0);
            ServerData.Stop alight = stops.get(stops.size() - 1);
            double[] boardAt = {board.lat, board.lon};
            DataReader walk = step(1, path(here, boardAt));
            walk.putString((byte) 6, "Walk to " + board.name);
            walk.putString((byte) 9, "walk");
            steps.add(walk);
            walking += Geo.distance(here[0], here[1], boardAt[0], boardAt[1]);
            List<double[]> ridePath = new ArrayList<double[]>();
            for (ServerData.Stop stop : stops) {
                ridePath.add(new double[] {stop.lat, stop.lon});
                DataReader entry = new DataReader();
                entry.putLong((byte) 1, index++);
                entry.putString((byte) 2, stop.name);
                stopList.add(entry);
            }
            DataReader rideStep = step(2, ridePath);
            rideStep.putLong((byte) 2, 1);
            rideStep.putString((byte) 3, ride.line.name);
            rideStep.putString((byte) 4, board.name);
            rideStep.putString((byte) 5, alight.name);
            rideStep.putString((byte) 6, ride.line.road);
            steps.add(rideStep);
            riding += ride.length();
            names.append(names.length() > 0 ? " > " : "").append(ride.line.name);
            here = new double[] {alight.lat, alight.lon};
        }
        DataReader walk = step(1, path(here, e));
        walk.putString((byte) 6, "Walk to the destination");
        walk.putString((byte) 9, "walk");
        steps.add(walk);
        walking += Geo.distance(here[0], here[1], e[0], e[1]);
        double length = walking + riding;
        long time = Math.round(walking / WALK_SPEED + riding / BUS_SPEED) + 5L * plan.size();
        Ride first = plan.get(0);
        Ride last = plan.get(plan.size() - 1);
        DataReader section = section(names.toString(), length, steps,
                names + ", about " + time + " min, walk " + Geo.distanceText(walking), names.toString(),
                first.line.name);
        section.putLong((byte) 21, rank);
        section.putString((byte) 23, first.line.stops.get(first.from).name);
        section.putString((byte) 24, last.line.stops.get(last.to).name);
        section.putString((byte) 33, "First bus " + first.line.first + ", last bus " + first.line.last);
        section.putString((byte) 35, plan.size() == 1 ? "No change" : (plan.size() - 1) + " change");
        if (plan.size() > 1) {
            section.putString((byte) 36, first.line.stops.get(first.to).name);
        }
        section.put((byte) 48, stopList);
        return section;
    }

    // ---------------------------------------------------------------- subway maps

    private DataReader subwayMap(ServerCall call) {
        ServerData data = call.data;
        int cityId = (int) call.number("c", -1);
        ServerData.City city = data.city(cityId);
        if (cityId < 0) {
            return Replies.error(Replies.BAD_REQUEST, "city needed");
        }
        List<ServerData.Subway> lines = ServerData.all(data.subways, subway -> subway.city == cityId);
        if (city == null || lines.isEmpty()) {
            return Replies.error(Replies.NO_SUBWAY, "no subway map of this city");
        }
        String version = String.valueOf(data.version);
        DataReader reply = Replies.ok();
        reply.putString((byte) 3, version);
        if (version.equals(call.text("v"))) {
            return reply;
        }
        StringBuilder html = new StringBuilder();
        html.append("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>").append(city.enName)
                .append(" subway</title><script>var android = false;")
                .append("function is_android() { android = true; }")
                .append("function arg(k) { var m = new RegExp('[?&]' + k + '=([^&]*)').exec(location.search);")
                .append(" return m ? m[1] : ''; }")
                .append("function tap(a) { if (android) station.search(a.textContent, arg('lx'), arg('ly'), '")
                .append(cityId).append("'); return false; }")
                .append("</script></head><body><h1>").append(city.enName).append(" subway</h1>");
        for (ServerData.Subway line : lines) {
            html.append("<h2 style=\"color:").append(line.color).append("\">").append(line.name).append("</h2><ol>");
            for (String station : line.stations) {
                html.append("<li><a href=\"#\" onclick=\"return tap(this)\">")
                        .append(station.replace("&", "&amp;").replace("<", "&lt;")).append("</a></li>");
            }
            html.append("</ol>");
        }
        html.append("</body></html>");
        try {
            reply.put((byte) 2, html.toString().getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return reply;
    }
}
