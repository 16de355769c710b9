package com.mirora.android.location;

import android.location.Location;

/**
 * A location with the cell (lac, cid) it was seen in and when. Cell ids of -1 mean unknown.
 */
public final class LocationFix {
    int lac = -1;
    int cid = -1;
    /**
     * 0 when not given; network fixes use -1.
     */
    public long time = 0;
    public Location location = null;

    public LocationFix(Location location) {
        this(location, -1, -1, 0);
    }

    public LocationFix(Location location, int lac, int cid, long time) {
        this.location = location;
        this.lac = lac;
        this.cid = cid;
        this.time = time;
    }
    
    @Override
    public final String toString(){
        return "TKLocation[lac=" + lac + ", cid=" + cid + ", time=" + time + ", location=" + location + "]";
    }
}
