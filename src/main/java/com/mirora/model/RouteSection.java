/*
 * Models one route section decoded from tagged DataReader data and persists it through the
 * RouteTable content provider. init reads every tag into fields and flattens each step's positions
 * into children. getData rebuilds a reader from only key, total length, steps and summary, and
 * save encodes that into the _data blob. fromCursor reverses this: it decodes the blob with init
 * and reattaches the start and end Poi2 rows named by the start and end columns. findMatching
 * returns the first stored row with the same length, type and store type that equals this section,
 * and findStored and persist build on it.
 */
package com.mirora.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.mirora.R;
import com.mirora.model.data.ArrayReader;
import com.mirora.model.data.DataReader;
import com.mirora.model.data.TagValues;
import com.mirora.provider.RouteTable;
import com.mirora.util.AddressFormatter;
import com.mirora.util.Codec;
import com.mirora.util.ContentQuery;

import java.util.ArrayList;
import java.util.List;

public final class RouteSection extends BaseModel {
    /**
     * Factory that list readers, such as TravelPlan's segment list, use to build sections.
     */
    public static MessageFactory segmentFactory = new RouteSectionFactory();

    public RouteSection(DataReader reader) {
        super(reader);
        // clean is true, so init passes null or 0 as the second argument for every field rather
        // than a current value.
        init(reader, true);
    }

    /**
     * Route kind; save, findMatching and collectIconIds branch on values 1, 2 and 3. init never
     * sets it, so it comes from setType or persist's copy.
     */
    private int type;

    /**
     * Read from tag 2; also part of findMatching's selection and the source of getAddressText.
     */
    private int totalLength;

    private String key;

    private String name;

    private String shortName;

    private String detail;

    private String notes;

    private String summary;

    private Poi2 startPoint;

    private Poi2 endPoint;

    /**
     * LineStation items from tag 3; save writes their count to the times column.
     */
    private List steps;

    /**
     * Stop items from tag 48 (1<<5|1<<4).
     */
    private List stops;

    private String startLabel;

    private String endLabel;

    private String via;

    private int rank;

    private String transfer;

    private String departure;

    private String arrival;

    private String direction;

    private List children = new ArrayList();

    /**
     * 缓存buildLabel(Context context, int limit)在limit<=0时的返回值
     */
    private String cachedLabel = null;

    /**
     * 缓存调用AddressFormatter.format(Context
     * context, int dis)的返回值，getAddressText会用到
     */
    private String cachedAddress = null;

    /**
     * 乘车方案的换乘次数, =-1表示初值
     */
    private int transferCount = -1;

    /**
     * Builds a section from the cursor's current row and leaves the cursor where it is. A null or
     * empty cursor gives a blank section, not null. The start and end ids are read as ints and
     * widened to long for Poi2.fetch.
     */
    private static RouteSection fromCursor(Context context, Cursor cursor) {
        RouteSection routeSection = new RouteSection();
        if (cursor != null && cursor.getCount() > 0) {
            routeSection.id = cursor.getLong(cursor.getColumnIndex("_id"));
            routeSection.parentId = cursor.getLong(cursor.getColumnIndex("parent_id"));
            routeSection.storeType = cursor.getInt(cursor.getColumnIndex("store_type"));
            routeSection.totalLength = cursor.getInt(cursor.getColumnIndex("total_length"));
            Poi2 startPoint = Poi2.fetch(context, (long) cursor.getInt(cursor.getColumnIndex("start")));
            Poi2 endPoint = Poi2.fetch(context, (long) cursor.getInt(cursor.getColumnIndex("end")));
            byte[] data = cursor.getBlob(cursor.getColumnIndex("_data"));
            // If the blob fails to decode, the exception is dropped and the section keeps only the
            // column values and endpoints.
            try {
                routeSection.init((DataReader) Codec.decode(data), true);
            } catch (Exception e) {
            }
            // Endpoints are assigned after init, so they are attached whether or not the blob
            // decoded.
            routeSection.startPoint = startPoint;
            routeSection.endPoint = endPoint;
        }
        return routeSection;
    }

    /**
     * Returns every stored section with one parent and store type, in cursor order; a null cursor
     * yields an empty list. For parentId 7 and storeType 3 the selection is "(parent_id=7) AND
     * (store_type=3)".
     */
    public static List queryList(Context context, long parentId, int storeType) {
        List list = new ArrayList();
        Cursor cursor = ContentQuery.query(context, context.getContentResolver(), RouteTable.CONTENT_URI,
                new StringBuilder().append("(parent_id=").append(parentId).append(") AND (")
                        .append("store_type=").append(storeType).append(")")
                        .toString(), null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                // Needed because fromCursor reads whatever row is current and never moves the
                // cursor.
                cursor.moveToFirst();
                for (int i = 0, size = cursor.getCount(); i < size; i++) {
                    list.add(fromCursor(context, cursor));
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Selects rows that share this section's total length, type and store type. It then decodes
     * them in order and returns the first one that equals this section, or null.
     */
    private RouteSection findMatching(Context context, int storeType) {
        Cursor cursor = ContentQuery.query(context, context.getContentResolver(), RouteTable.CONTENT_URI,
                "(total_length=" + totalLength + ") AND (_type=" + type + ") AND (store_type=" + storeType
                        + ")", null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
            }
            for (int i = 0, size = cursor.getCount(); i < size; i++) {
                RouteSection route = fromCursor(context, cursor);
                if (route != null && route.equals(this) || (route == null && route == this)) {
                    // The cursor is closed on the early return as well as after the loop.
                    cursor.close();
                    return route;
                }
                cursor.moveToNext();
            }
            cursor.close();
        }

        return null;
    }

    /**
     * Blank section for fromCursor and persist to fill in field by field.
     */
    public RouteSection() {
    }

    public int getType() {
        return type;
    }

    /**
     * Saves both endpoints under store type 2 and writes their row ids to start and end, then
     * inserts a RouteTable row. A failed endpoint save or encode returns null without inserting.
     * Only store types 1 and 3 are accepted. Both map type 2 to query type 4, type 3 to 3 and type
     * 1 to 5, and any other combination returns null. For example, storeType 3 with type 2 inserts
     * with query type 4.
     */
    @Override
    public Uri save(Context context, int storeType) {

        boolean failed = false;

        ContentValues values = new ContentValues();
        if (steps != null) {
            values.put("times", steps.size());
        }
        values.put("total_length", totalLength);
        values.put("_type", type);

        Uri uri = startPoint.save(context, 2);
        if (uri != null) {
            // The second path segment of the returned URI is used as the row id; segments [table,
            // 42] give "42".
            values.put("start", (String) uri.getPathSegments().get(1));
        } else {
            failed = true;
        }

        uri = endPoint.save(context, 2);
        if (uri != null) {
            values.put("end", (String) uri.getPathSegments().get(1));
        } else {
            failed = true;
        }

        try {
            byte[] data = Codec.encode(getData());
            // An empty encoding leaves _data out of the row.
            if (data.length > 0) {
                values.put("_data", data);
            }
        } catch (Exception e) {
            failed = true;
        }

        if (!failed) {
            int queryType = -1;
            if (1 == storeType) {
                if (2 == type) {
                    queryType = 4;
                } else if (3 == type) {
                    queryType = 3;
                } else if (1 == type) {
                    queryType = 5;
                }
            } else if (3 == storeType) {
                if (2 == type) {
                    queryType = 4;
                } else if (3 == type) {
                    queryType = 3;
                } else if (1 == type) {
                    queryType = 5;
                }
            }
            if (-1 == queryType) {
                return null;
            }
            return insert(context, RouteTable.CONTENT_URI, values, storeType, queryType);
        }
        return null;
    }

    /**
     * Reads every field from its tag. Each getter gets the field's current value as its second
     * argument when clean is false, and null or 0 when it is true. Tags are bit expressions:
     * 1<<4|1<<2|1<<1|1 is 23 for startLabel, 1<<5|1<<2 is 36 for via, and 1<<4|1<<3|1 is 25 for
     * direction.
     */
    @Override
    public void init(DataReader reader, boolean clean) {
        super.init(reader, clean);
        // Both caches derive from fields read below, so they are dropped to be rebuilt on next
        // use.
        cachedLabel = null;
        cachedAddress = null;
        
        key = getString((byte) 1, clean ? null : key);
        totalLength = (int) getLong((byte) (1 << 1), clean ? 0L : totalLength);
        steps = getList((byte) (1 << 1 | 1), LineStation.factory, clean ? null : steps);
        stops = getList((byte) (1 << 5 | 1 << 4), Stop.factory, clean ? null : stops);
        summary = getString((byte) (1 << 4), clean ? null : summary);
        name = getString((byte) (1 << 4 | 1), clean ? null : name);
        shortName = getString((byte) (1 << 4 | 1 << 1), clean ? null : shortName);
        detail = getString((byte) (1 << 4 | 1 << 1 | 1), clean ? null : detail);
        notes = getString((byte) (1 << 4 | 1 << 2), clean ? null : notes);
        departure = getString((byte) (1 << 5 | 1), clean ? null : departure);
        arrival = getString((byte) (1 << 5 | 1 << 1), clean ? null : arrival);
        transfer = getString((byte) (1 << 5 | 1 << 1 | 1), clean ? null : transfer);
        via = getString((byte) (1 << 5 | 1 << 2), clean ? null : via);
        startLabel = getString((byte) (1 << 4 | 1 << 2 | 1 << 1 | 1), clean ? null : startLabel);
        endLabel = getString((byte) (1 << 4 | 1 << 3), clean ? null : endLabel);
        rank = (int) getLong((byte) (1 << 4 | 1 << 2 | 1), clean ? 0L : rank);
        direction = getString((byte) (1 << 4 | 1 << 3 | 1), clean ? null : direction);
        // Each step's positions are appended to children, which is not emptied here, so repeated
        // init calls add to it.
        if (steps != null) {
            for (int i = 0, size = steps.size(); i < size; i++) {
                LineStation station = (LineStation) steps.get(i);
                List list = station.getPositions();
                children.addAll(list);
            }
        }
    }

    public void setStartPoint(Poi2 point) {
        startPoint = point;
    }

    public Poi2 getStartPoint() {
        return startPoint;
    }

    /**
     * Delegates to findMatching, so a stored copy is found by length, type and store type plus
     * equals.
     */
    @Override
    public BaseModel findStored(Context context, int storeType) {
        return findMatching(context, storeType);
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setEndPoint(Poi2 end) {
        this.endPoint = end;
    }

    public Poi2 getEndPoint() {
        return this.endPoint;
    }

    /**
     * Joins the names of all type-2 steps with the R.string.message separator. A positive limit
     * truncates a name only when there is more than one such step and limit < length - 1: with
     * limit 3, "ABCDEF" becomes "ABC...". If there is no type-2 step and the first step has type
     * 1, the direct-route string is returned; otherwise the result is null. Results for limit <= 0
     * go into cachedLabel, but a null result looks like no cache and is recomputed each time.
     */
    public String buildLabel(Context context, int limit) {
        String label = null;

        // limit<=0且已有缓存时直接返回缓存结果
        if (cachedLabel == null || limit > 0) {

            // Counted once, on first use, as the number of type-2 steps; it stays -1 while steps
            // is null.
            if (transferCount == -1 && steps != null) { // 返回结果中还没计算过换乘次数
                transferCount = 0;
                for (int i = 0, size = steps.size(); i < size; ++i) {
                    if (((LineStation) steps.get(i)).getType() == 2) {
                        ++transferCount;
                    }
                }
            }
            int transferCount = this.transferCount;

            if (steps != null) {
                for (int i = 0, size = steps.size(); i < size; ++i) {
                    LineStation station = (LineStation) steps.get(i);
                    if (2 == station.getType()) {
                        String stationName = station.getName();
                        if (transferCount > 1 && limit > 0 && limit < stationName.length() - 1) {
                            stationName = stationName.substring(0, limit) + "...";
                        }
                        if (label == null) {
                            label = stationName;
                        } else {
                            label = label + context.getString(R.string.message) + stationName;
                        }
                    }
                }
            }
            if (label == null && steps != null && steps.size() != 0) {
                if (((LineStation) steps.get(0)).getType() == 1) {
                    label = context.getString(R.string.direct_model_pure_abstract);
                }
            }

            if (limit <= 0) {
                cachedLabel = label;
            }
        } else {
            label = cachedLabel;
        }
        return label;
    }

    public String getKey() {
        return key;
    }

    /**
     * Maps each step to an integer icon code chosen by route type. A null or empty step list, or a
     * type outside 1, 2 and 3, gives an empty list. Type 2 adds 1 or 2 from the station type and
     * skips other station types. Type 3 checks ridingRoadType and type 1 checks drivingRoadType
     * against localized strings.
     */
    public List collectIconIds(Context context) {
        List steps = this.steps;
        List icons = new ArrayList();
        if (null == steps || steps.size() == 0) {
            return icons;
        }
        if (2 == type) {
            LineStation station;
            for (Object step : steps) {
                station = (LineStation) step;
                if (1 == station.getType()) {
                    icons.add(Integer.valueOf(1));
                } else if (2 == station.getType()) {
                    icons.add(Integer.valueOf(2));
                }
            }
        } else if (3 == type) {
            LineStation station;
            for (Object step : steps) {
                station = (LineStation) step;
                // Checks run in order, so each roadFlag == 1 test (giving 14 or 16) must come
                // before the plain test of the same road string (giving 13 or 15). Anything
                // unmatched gets 11.
                if (context.getString(R.string.walk).equals(station.ridingRoadType)) {
                    icons.add(Integer.valueOf(11));
                } else if (context.getString(R.string.elevated).equals(station.ridingRoadType)) {
                    icons.add(Integer.valueOf(12));
                } else if (context.getString(R.string.normal_road)
                        .equals(station.ridingRoadType) && station.roadFlag == 1) {
                    icons.add(Integer.valueOf(14));
                } else if (context.getString(R.string.normal_road)
                        .equals(station.ridingRoadType)) {
                    icons.add(Integer.valueOf(13));
                } else if (context.getString(R.string.special_road)
                        .equals(station.ridingRoadType) && station.roadFlag == 1) {
                    icons.add(Integer.valueOf(16));
                } else if (context.getString(R.string.special_road)
                        .equals(station.ridingRoadType)) {
                    icons.add(Integer.valueOf(15));
                } else {
                    icons.add(Integer.valueOf(11));
                }
            }
        } else if (1 == type) {
            LineStation station;
            for (Object step : steps) {
                station = (LineStation) step;
                if (context.getString(R.string.walk).equals(station.drivingRoadType)) {
                    icons.add(Integer.valueOf(11));
                } else if (context.getString(R.string.elevated).equals(station.drivingRoadType)) {
                    icons.add(Integer.valueOf(12));
                } else if (context.getString(R.string.normal_road)
                        .equals(station.drivingRoadType) && station.roadFlag == 1) {
                    icons.add(Integer.valueOf(14));
                } else if (context.getString(R.string.normal_road)
                        .equals(station.drivingRoadType)) {
                    icons.add(Integer.valueOf(13));
                } else if (context.getString(R.string.special_road)
                        .equals(station.drivingRoadType) && station.roadFlag == 1) {
                    icons.add(Integer.valueOf(16));
                } else if (context.getString(R.string.special_road)
                        .equals(station.drivingRoadType)) {
                    icons.add(Integer.valueOf(15));
                } else {
                    icons.add(Integer.valueOf(11));
                }
            }
        }

        return icons;
    }

    public int getTotalLength() {
        return totalLength;
    }

    /**
     * Stores the section under store type 3 at most once. If an equal section is already stored,
     * the bookmark found by that row's parentId is updated instead of inserting. Otherwise a fresh
     * section built from getData and this section's endpoints and type is saved, so it carries
     * only the tags getData writes. A RuntimeException from init or save is dropped.
     */
    public void persist(Context context) {
        int storeType = 3;
        BaseModel match = findMatching(context, storeType);
        if (match != null) {
            Bookmark bookmark = Bookmark.findById(context, match.parentId);
            if (bookmark != null) {
                bookmark.update(context);
            }
        } else {
            RouteSection route = new RouteSection();
            route.startPoint = startPoint;
            route.endPoint = endPoint;
            route.type = type;
            try {
                route.init(getData(), true);
                route.save(context, storeType);
            } catch (RuntimeException e) {
           }
        }
    }

    /**
     * Equal when both data readers are null or equal, and the start and end points have equal
     * identifiers. findMatching uses this to spot an already-stored copy.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object instanceof RouteSection) {
            RouteSection route = (RouteSection) object;
            if (route.data != null && !route.data.equals(data)
                    || (route.data == null && route.data != data)) {
                return false;
            }
            if (!route.startPoint.getIdentifier().equals(startPoint.getIdentifier())
                    || !route.endPoint.getIdentifier().equals(endPoint.getIdentifier())) {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Builds the reader once and keeps it in data, so later field changes are not reflected. Tag 1
     * key and tag 16 summary are written only when non-empty. Tag 2 length is always written. Tag
     * 3 steps is written when steps is non-null, with each step as its own reader.
     */
    @Override
    public DataReader getData() {
        if (data == null) {
            data = new DataReader();
            if (!TextUtils.isEmpty(key)) {
                data.put((byte) 1, TagValues.valueOf(key));
            }
            data.put((byte) (1 << 1), TagValues.valueOf(Integer.valueOf(totalLength)));

            if (steps != null) {
                ArrayReader array = new ArrayReader();
                for (Object step : steps) {
                    array.add(((LineStation) step).getData());
                }
                data.put((byte) (1 << 1 | 1), array);
            }
            if (!TextUtils.isEmpty(summary)) {
                data.put((byte) (1 << 4), TagValues.valueOf(summary));
            }
        }
        return data;
    }

    /**
     * The uncapped label; after the first non-null result, later calls return the cached value.
     */
    public String getLabel(Context context) {
        return buildLabel(context, -1);
    }

    /**
     * 缓存调用AddressFormatter.format(Context
     * context, int dis)的返回值
     */
    public String getAddressText(Context context) {
        // init clears this cache, so text for a newly read totalLength is rebuilt on the next
        // call.
        if (cachedAddress == null) {
            cachedAddress = AddressFormatter.formatDistance(context, totalLength);
        }
        return cachedAddress;
    }

    public List getSteps() {
        return steps;
    }

    public List getStops() {
        return stops;
    }

    public String getSummary() {
        return summary;
    }

    public String getName() {
        return name;
    }

    public String getShortName() {
        return shortName;
    }

    public String getDetail() {
        return detail;
    }

    public String getNotes() {
        return notes;
    }

    public int getRank() {
        return rank;
    }

    public String getDeparture() {
        return departure;
    }

    public String getTransfer() {
        return transfer;
    }

    public String getVia() {
        return via;
    }

    public String getStartLabel() {
        return startLabel;
    }

    public String getEndLabel() {
        return endLabel;
    }

    public String getDirection() {
        return direction;
    }

    /**
     * Returns the list instance that init fills, not a copy.
     */
    public List getChildren() {
        return children;
    }
}
