/*
 * Travel plan decoded from a DataReader whose tag 0 decides its shape. Type 1 yields a list of
 * RouteSection segments; any other type yields two lists of Leg items. The reader constructor also
 * takes a format, which becomes every segment's type, and it copies the start and end names onto
 * each segment's endpoints. Start and end points are not read from the reader. setStartPoint and
 * setEndPoint push them onto the current segments, so setSegments must be called before them for
 * the points to reach the new segments.
 */
package com.mirora.model;

import com.mirora.model.data.DataReader;

import java.util.List;

public final class TravelPlan extends BaseModel2 {

	/**
	 * Type 0 is the value the reader constructor treats as the leg shape rather than segments.
	 */
	public TravelPlan() {
        this.type = 0;
    }

    public TravelPlan(DataReader reader, int format) {
        super(reader);

        this.type = (int) getLong((byte) 0);
        this.startName = getString((byte) 1);
        this.endName = getString((byte) 2);
        // -1 >> 8 stays -1, shifting left by 7 gives -128, and OR 16 gives the byte tag -112;
        // remark below uses -111.
        this.distance = (int) getLong((byte) (-1 >> 8 << 7 | 1 << 4));
        this.remark = getString((byte) (-1 >> 8 << 7 | 1 << 4 | 1));
        // The address comes from tag 17 (1<<4|1), next to the segments on tag 16.
        this.address = (AddressInfo) getObject((byte) (1 << 4 | 1), AddressInfo.factory);
        if (1 == this.type) {
            this.segments = getList((byte) (1 << 4), RouteSection.segmentFactory);
            if (this.segments != null) {
                for (int i = 0, size = this.segments.size(); i < size; i++) {
                    RouteSection segment = (RouteSection) this.segments.get(i);
                    // Each segment's type is overwritten with the format argument rather than read
                    // from its own data.
                    segment.setType(format);
                    // A segment's endpoints may be null here; only those present are renamed.
                    if (segment.getStartPoint() != null ) {
                        segment.getStartPoint().setName(startName);
                    }
                    if (segment.getEndPoint() != null) {
                        segment.getEndPoint().setName(endName);
                    }
                }
            }
        } else {
            // Legs come from tags 32 and 33 and are read only when type is not 1.
            this.firstLegs = getList((byte) (1 << 5), Leg.factory);
            this.secondLegs = getList((byte) (1 << 5 | 1), Leg.factory);
        }
    }

    private Poi2 startPoint;

    private int type;

    private String startName;

    private List segments;

    private Poi2 endPoint;

    private String endName;

    private int distance;

    private String remark;

    private List firstLegs;

    private List secondLegs;

    private AddressInfo address;

    public Poi2 getStartPoint() {
		return startPoint;
	}

	public void setStartPoint(Poi2 startPoint) {
		this.startPoint = startPoint;
		// Segments added later through setSegments do not receive this point.
		if (segments != null) {
			for (Object segment : segments) {
				((RouteSection)segment).setStartPoint(startPoint);
			}
		}
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setStartName(String startName) {
		this.startName = startName;
	}

	public void setSegments(List segments) {
		this.segments = segments;
	}

	public Poi2 getEndPoint() {
		return endPoint;
	}

	public void setEndPoint(Poi2 endPoint) {
		this.endPoint = endPoint;
		if (segments != null) {
			for (Object segment : segments) {
				((RouteSection)segment).setEndPoint(endPoint);
			}
		}
	}

	public void setEndName(String endName) {
		this.endName = endName;
	}

	public int getType() {
		return type;
	}

	public List getSegments() {
        return segments;
    }

    public AddressInfo getAddress() {
        return address;
    }

    public List getFirstLegs() {
        return firstLegs;
    }

    public List getSecondLegs() {
        return secondLegs;
    }

    public String getStartName() {
        return startName;
    }

    public String getEndName() {
        return endName;
    }

    public int getDistance() {
        return distance;
    }

    public String getRemark() {
        return remark;
    }
}
