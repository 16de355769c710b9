/*
 * Keeps its markers in insertion order and sets itself as each one's overlay as it is added. Focus
 * lives on the items' own focused flags: setFocusedItem rewrites every flag in one pass and raises
 * focusChanged when the focused item differs, and nothing here lowers that flag again.
 * getItemGroups scales every item from its zoom-13 point to the asked zoom, keeps only those whose
 * tile was asked for, and returns the groups as lists of items. The static badge style and
 * hit-test settings are shared by every instance, so changing one changes it for all overlays.
 */
package com.a.a.render;

import com.mapengine.core.geo.GeoPoint;
import com.mapengine.core.geo.MapPosition;
import com.mapengine.core.geo.TileMath;
import com.maplib.engine.event.ItemSelectedListener;
import com.mirora.app.Config;
import com.mirora.util.XYInteger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * A named layer of markers (OverlayItem) on the map, with at most one focused item. It hands the
 * renderer and the hit test its items grouped by tile: one group per item, or per cluster cell
 * when clustered, and the style of the count badge drawn on clusters.
 * <p>
 * The names below are the overlays (and other lists) the app keeps by name.
 */
public final class Overlay2 {
    public static final String POI_OVERLAY = "poi";
    public static final String FILTER_POI_OVERLAY = "filter_poi";
    public static final String FOCUS_OVERLAY = "focus";
    public static final String POPUP_OVERLAY = "popup";
    public static final String FALLING_OVERLAY = "falling";
    public static final String ROUTE_OVERLAY = "route";
    public static final String LINE_OVERLAY = "line";
    public static final String TRANSFER_OVERLAY = "transfer";
    public static final String TRAFFIC_OVERLAY = "traffic";
    public static final String TRAFFIC_LINE_OVERLAY = "traffic_line";
    public static final String EVENT_OVERLAY = "event";
    public static final String TRANSIENT_OVERLAY = "transient";
    public static final String TRANSIENT_POINT_OVERLAY = "transient_point";
    public static final String SELECT_POINT_OVERLAY = "select_point";
    /**
     * My location: never hit-tested and kept when the map's overlays are cleared.
     */
    public static final String LOCATION_OVERLAY = "location";
    /**
     * The marker of a tapped map label.
     */
    public static final String SELECTION_KEY = "selection";
    public static final String ITEM_LAYER = "item_layer";
    public static final String MARKER_LAYER = "marker_layer";
    public static final String ROUTE_LAYER = "route_layer";
    public static final String TAB_MERCHANT = "tab_merchant";
    public static final String TAB_HISTORY = "tab_history";
    public static final String STORE_TAB = "store_tab";
    public static final String GOODS_TAB = "goods_tab";

    /**
     * Style of the cluster count badge, in dp.
     */
    public static float STROKE_WIDTH = 1.0F;
    public static float CORNER_RADIUS = 4.0F;
    public static float TEXT_SIZE = 12.0F;
    public static float PADDING_X = 4.0F;
    public static float PADDING_Y = 2.0F;
    public static boolean TEXT_ANTI_ALIAS = true;
    public static boolean FILL_ANTI_ALIAS = true;
    public static boolean STROKE_ANTI_ALIAS = true;

    /**
     * A tap is tested against the items in this many tiles around it.
     */
    public static int tileRange = 1;
    /**
     * Extra room around a marker's icon that still counts as a tap on it, in dp.
     */
    public static float touchSlop = 10.0F;
    /**
     * Side of a cluster cell in screen pixels.
     */
    private static final int CLUSTER_CELL = 64;

    private final String name;
    private final ArrayList items = new ArrayList();
    private boolean clustered = false;
    /**
     * Badge colours are ARGB ints read through the getters below; by default the badge is aligned
     * TOP_RIGHT with no text offset.
     */
    private int fillColor = 0xFFE0503C;
    private int strokeColor = 0xFFFFFFFF;
    private int textColor = 0xFFFFFFFF;
    private Alignment align = Alignment.TOP_RIGHT;
    private XYInteger textOffset = new XYInteger(0, 0);
    private ItemSelectedListener clusterListener = null;

    public boolean visible = true;
    /**
     * Set while the map shows all items at once (see MapOverlayHelper.refreshSelection).
     */
    public boolean zoomedToFit = false;
    /**
     * Set whenever the focus moves to another item.
     */
    public boolean focusChanged = false;

    public Overlay2(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * There is no duplicate check: the same item added twice is listed twice. An item that
     * belonged to another overlay is pointed at this one even though the other may still list it.
     */
    public void addItem(OverlayItem item) {
        item.setOverlay(this);
        items.add(item);
    }

    public OverlayItem getItem(int index) {
        return (OverlayItem) items.get(index);
    }

    public int size() {
        return items.size();
    }

    /**
     * The first focused item, or null.
     */
    public OverlayItem getFocusedItem() {
        int index = getFocusedIndex();
        return index < 0 ? null : (OverlayItem) items.get(index);
    }

    public int getFocusedIndex() {
        // A linear scan that returns the first item whose flag is set, or -1 when none is,
        // including for an empty list.
        for (int i = 0; i < items.size(); i++) {
            if (((OverlayItem) items.get(i)).focused) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Focuses item, or nothing for null; every other item loses the focus.
     */
    public void setFocusedItem(OverlayItem item) {
        // Example: with A focused and B passed, A's flag goes false, B's goes true and
        // focusChanged is set. Passing A again rewrites the same flags and sets nothing. An item
        // not in this list clears every flag.
        OverlayItem previous = getFocusedItem();
        for (int i = 0; i < items.size(); i++) {
            OverlayItem each = (OverlayItem) items.get(i);
            each.focused = each == item;
        }
        if (previous != item) {
            focusChanged = true;
        }
    }

    public void focusItem(int index) {
        // An index outside the list, -1 included, clears the focus instead of throwing.
        setFocusedItem(index >= 0 && index < items.size() ? (OverlayItem) items.get(index) : null);
    }

    /**
     * The item after item in this overlay, or null when item is the last or not here.
     */
    public OverlayItem getNextItem(OverlayItem item) {
        // indexOf compares with equals, which OverlayItem does not override, so this finds the
        // same object; when an item is listed twice, the first copy decides.
        int index = items.indexOf(item);
        return index < 0 || index + 1 >= items.size() ? null : (OverlayItem) items.get(index + 1);
    }

    public boolean isClustered() {
        return clustered;
    }

    /**
     * Told of taps on a cluster of several items, when set.
     */
    public ItemSelectedListener getClusterListener() {
        return clusterListener;
    }

    public Alignment getAlign() {
        return align;
    }

    public int getFillColor() {
        return fillColor;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public XYInteger getTextOffset() {
        return textOffset;
    }

    /**
     * The items that lie in the given tiles (TileKey or MapPosition) of the zoom level, grouped:
     * each item alone, or all items of one cluster cell together when clustered. A hidden
     * overlay has no groups.
     */
    public ArrayList getItemGroups(int zoom, ArrayList tiles) {
        ArrayList groups = new ArrayList();
        // Returns an empty list, never null, when the overlay is hidden, has no items or gets no
        // tiles.
        if (!visible || items.isEmpty() || tiles == null) {
            return groups;
        }
        // Tiles are reduced to MapPositions so both kinds compare alike in the set, through
        // MapPosition's equals and hashCode.
        HashSet wanted = new HashSet();
        for (int i = 0; i < tiles.size(); i++) {
            Object tile = tiles.get(i);
            wanted.add(tile instanceof TileKey ? ((TileKey) tile).position : tile);
        }
        int tileSize = Config.cacheSize;
        // Example: zoom 15 gives 2^2 = 4, so an item at zoom-13 point (1000, 600) sits at (4000,
        // 2400), wrapping aside. With 256-pixel tiles, that is tile (15, 9).
        double scale = Math.pow(2.0D, zoom - OverlayItem.PROJECTION_ZOOM);
        // The map is used only to look up a cell's group. The result order comes from groups,
        // which receives each group the first time its cell is seen, so groups follow the items'
        // order.
        LinkedHashMap cells = new LinkedHashMap();
        for (int i = 0; i < items.size(); i++) {
            OverlayItem item = (OverlayItem) items.get(i);
            GeoPoint point = item.getProjectedPoint();
            if (point == null) {
                continue;
            }
            // x and the tile column go through TileMath's wrap helpers; y does not.
            double x = TileMath.wrapWorldX(point.x * scale, zoom);
            double y = point.y * scale;
            MapPosition tile = new MapPosition(TileMath.wrapTileX((int) Math.floor(x / tileSize), zoom),
                    (int) Math.floor(y / tileSize), zoom);
            if (!wanted.contains(tile)) {
                continue;
            }
            if (clustered) {
                // A two-element List of Longs works as a key because List equality and hashing
                // compare elements. Cells are 64 world pixels at this zoom and ignore tile
                // borders, so one cluster can hold items from two asked tiles. Example: x 4000 and
                // y 2400 give cell (62, 37).
                List key = new ArrayList(2);
                key.add(Long.valueOf((long) Math.floor(x / CLUSTER_CELL)));
                key.add(Long.valueOf((long) Math.floor(y / CLUSTER_CELL)));
                ArrayList group = (ArrayList) cells.get(key);
                if (group == null) {
                    group = new ArrayList();
                    cells.put(key, group);
                    groups.add(group);
                }
                group.add(item);
            } else {
                // Without clustering, every item becomes its own one-element group.
                ArrayList group = new ArrayList(1);
                group.add(item);
                groups.add(group);
            }
        }
        return groups;
    }
}
