/*
 * Sends a route plan request and turns its reply into a TravelPlan. setup must run before sending
 * so that fillParams can add the route type and both points. parseResponse then reads the plan,
 * may fill in the start's missing position, and attaches both points to the plan that
 * getTravelPlan returns.
 */
package com.mirora.model;

import android.content.Context;

import com.mirora.android.location.Position;
import com.mirora.model.data.DataReader;

import java.util.List;

/**
 * A route plan query (api type "t") from a start to an end POI by route type (1 drive, 2 bus,
 * 3 walk): parameters "rt", "sn"/"sx"/"sy" and "en"/"ex"/"ey" (names and grid positions). The
 * plan is read from the reply's tag 2 (a TravelPlan of the route type) and gets the query's start
 * and end points; a start sent by name alone takes the position where the route begins.
 */
public final class PoiRecord extends Request {

    private Poi2 start;

    private Poi2 end;

    private int routeType;

    private TravelPlan travelPlan;

    public PoiRecord(Context context) {
        super(context, "t");
    }

    /**
     * The route asked for, the view that shows it and the progress tip.
     */
    public void setup(Poi2 start, Poi2 end, int routeType, int viewId, CharSequence tipText) {
        this.start = start;
        this.end = end;
        this.routeType = routeType;
        // The same view id goes to both id arguments of the base setup.
        setup(viewId, viewId, tipText);
    }

    public Poi2 getStart() {
        return start;
    }

    public Poi2 getEnd() {
        return end;
    }

    public TravelPlan getTravelPlan() {
        return travelPlan;
    }

    public void setResult(TravelPlan travelPlan) {
        this.travelPlan = travelPlan;
    }

    @Override
    protected void fillParams() {
        super.fillParams();
        addParameter("rt", String.valueOf(routeType));
        addPoint("s", start);
        addPoint("e", end);
    }

    private void addPoint(String prefix, Poi2 poi) {
        // A missing point adds no parameters at all, not even its name.
        if (poi == null) {
            return;
        }
        addParameter(prefix + "n", poi.getName());
        Position position = poi.getPosition();
        // Without a position only the name is sent, for example "sn" alone for a start given by
        // name.
        if (position != null) {
            addParameter(prefix + "x", String.valueOf(position.getLongitude()));
            addParameter(prefix + "y", String.valueOf(position.getLatitude()));
        }
    }

    @Override
    protected void parseResponse(byte[] body) {
        // Cleared first so that a reply without tag 2 leaves no plan from an earlier parse.
        travelPlan = null;
        super.parseResponse(body);
        DataReader plan = response == null ? null : response.getChild((byte) 2);
        if (plan != null) {
            travelPlan = new TravelPlan(plan, routeType);
            List sections = travelPlan.getSegments();
            // A start sent by its name alone lies where the server's route from it begins.
            if (start != null && start.getPosition() == null && sections != null && !sections.isEmpty()
                    && !((RouteSection) sections.get(0)).getChildren().isEmpty()) {
                // This writes into the caller's Poi2, so getStart afterwards also reports the new
                // position.
                start.setPosition((Position) ((RouteSection) sections.get(0)).getChildren().get(0));
            }
            // Both points are set even when start still has no position.
            travelPlan.setStartPoint(start);
            travelPlan.setEndPoint(end);
        }
    }
}
