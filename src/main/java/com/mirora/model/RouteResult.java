/*
 * Route response that adds origin and destination segments, a path, time-range steps and extra
 * data on top of the filter fields that FilterResult parses from the same payload.
 */
package com.mirora.model;

import com.mirora.model.data.DataReader;

import java.util.List;

public final class RouteResult extends FilterResult {

	private SegmentInfo fromLocation;
	private SegmentInfo toLocation;
	private List extras;
	private ExtraInfo2 extra;
	private PathInfo route;
	private List steps;
	
	public RouteResult(DataReader json) {
		super(json);
		
		if (data.has((byte) 2)) {
		    // The second argument is the index each segment writes onto its entries: 2 for the
		    // origin and 3 for the destination, matching their keys.
		    fromLocation = new SegmentInfo(data.getChild((byte) 2), 2);
		}
		if (data.has((byte) 3)) {
		    toLocation = new SegmentInfo(data.getChild((byte) 3), 3);
		}

		if (data.has((byte) 5)) {
		    route = new PathInfo(data.getChild((byte) 5));
		}

		steps = getList(((byte) 6), TimeRange.factory);
		
		// Key 35 is kept as a raw list, like the FilterResult lists; any absent key leaves its
		// field null.
		if (data.has((byte) 35)) {
            extras = data.getArray((byte) 35).toList();
        }

        if (data.has((byte) 4)) {
            extra = new ExtraInfo2(data.getChild((byte) 4));
        }
	}

    public final SegmentInfo getFromLocation() {
        return fromLocation;
    }

    public final SegmentInfo getToLocation() {
        return toLocation;
    }

    public final List getExtras() {
        return extras;
    }

    public final ExtraInfo2 getExtra() {
        return extra;
    }

    public final PathInfo getRoute() {
    	return route;
    }

	public final List getSteps() {
		return steps;
	}
	
}
