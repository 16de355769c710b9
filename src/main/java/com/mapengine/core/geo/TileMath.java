/*
 * Converts between positions, world pixels and tile addresses, and wraps columns and x across the
 * antimeridian. It also lists the tiles around a centre and finds the zoom that fits a set of
 * positions. Every conversion reads Config.cacheSize through worldSize. maxY is the only state: it
 * is a table derived from that size.
 */
package com.mapengine.core.geo;

import android.graphics.Rect;

import com.a.a.render.MapState;
import com.a.a.render.TileKey;
import com.mapengine.core.error.MapException;
import com.mirora.android.location.Position;
import com.mirora.app.Config;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Map arithmetic of the engine.
 * <p>
 * World coordinates are spherical Mercator pixels at a zoom level: the world is a square of
 * Config.cacheSize * 2^zoom pixels, (0, 0) is latitude 0 / longitude 0, x grows east and y grows
 * north. x wraps around the world. Tile (tx, ty) of a zoom level covers world x in
 * [tx * size, (tx + 1) * size) and y in [ty * size, (ty + 1) * size), so the tiles of one level
 * nest in those of the level above; tile columns run from -2^(zoom - 1) to 2^(zoom - 1) - 1.
 * <p>
 * It also holds small helpers used across the app: a byte field code in hex, dp to pixels and
 * the power-of-two texture sides.
 */
public final class TileMath {
    /**
     * The highest latitude the Mercator square reaches, in degrees.
     */
    public static final double MAX_LATITUDE = 85.0511287798;

    /**
     * Highest zoom level the tables below cover.
     */
    private static final int LEVELS = 24;

    /**
     * Half the world height in world pixels per zoom level: a centre's y stays within +-maxY.
     */
    public static double[] maxY = new double[LEVELS + 1];

    static {
        init();
    }

    private TileMath() {
    }

    /**
     * Fills the tables for the current tile size. Config.cacheSize can change after start (it is
     * 512 on dense screens), so the map calls this before it uses the tables.
     */
    public static void init() {
        for (int zoom = 0; zoom <= LEVELS; zoom++) {
            // Example: with 256-pixel tiles, zoom 1 gives a 512-pixel world and a maxY of 256.
            maxY[zoom] = worldSize(zoom) / 2.0D;
        }
    }

    /**
     * Width and height of the whole world in world pixels at the given zoom.
     */
    public static double worldSize(float zoom) {
        // zoom may be fractional, as for a view between levels; each level up doubles the side.
        return Config.cacheSize * Math.pow(2.0D, zoom);
    }

    /**
     * Projects a position to world pixels at the zoom. Latitudes beyond MAX_LATITUDE are clamped.
     */
    public static GeoPoint toWorld(Position position, float zoom) {
        double size = worldSize(zoom);
        // Clamping keeps the tangent finite, since at 90 degrees the log would be infinite.
        double latitude = Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, position.getLatitude()));
        double x = position.getLongitude() / 360.0D * size;
        double latRad = Math.toRadians(latitude);
        // ln(tan(pi/4 + lat/2)) is 0 at the equator and pi at MAX_LATITUDE, so dividing by 2 pi
        // keeps y within half the world size.
        double y = Math.log(Math.tan(Math.PI / 4.0D + latRad / 2.0D)) / (2.0D * Math.PI) * size;
        return new GeoPoint(x, y);
    }

    /**
     * The inverse of toWorld; x is wrapped into the world first.
     */
    public static Position toPosition(GeoPoint world, float zoom) {
        double size = worldSize(zoom);
        // Wrapping first means a point one world width further east gives the same longitude,
        // within [-180, 180).
        double x = wrap(world.x, size);
        double longitude = x / size * 360.0D;
        // atan(sinh(...)) inverts the log-tan of toWorld. y is not clamped, so a y beyond maxY
        // gives a latitude nearer to 90.
        double latitude = Math.toDegrees(Math.atan(Math.sinh(2.0D * Math.PI * world.y / size)));
        return new Position(latitude, longitude);
    }

    /**
     * The camera state that puts world point center (at zoom) in the middle of the view: the tile
     * that holds it and the offset of that tile's centre from the view centre in screen pixels
     * (screen y grows down).
     */
    public static MapState toMapState(GeoPoint center, int zoom) {
        int size = Config.cacheSize;
        double x = wrapWorldX(center.x, zoom);
        // floor, not a cast, so a negative x such as -1 falls in tile -1 rather than tile 0.
        int tileX = (int) Math.floor(x / size);
        int tileY = (int) Math.floor(center.y / size);
        // Example with 256-pixel tiles: x = 300 lies in tile 1, whose centre is 384, so offsetX is
        // 84. offsetY is taken the other way round because screen y grows down.
        float offsetX = (float) ((tileX + 0.5D) * size - x);
        float offsetY = (float) (center.y - (tileY + 0.5D) * size);
        MapPosition tile = new MapPosition(wrapTileX(tileX, zoom), tileY, zoom);
        return new MapState(new GeoPoint(x, center.y), tile, new FloatPoint(offsetX, offsetY), 1.0D);
    }

    /**
     * Wraps a tile column into [-2^(zoom - 1), 2^(zoom - 1)).
     */
    public static int wrapTileX(int x, int zoom) {
        int count = 1 << zoom;
        int half = count >> 1;
        // Adding half makes the range start at 0. The double modulo makes Java's negative
        // remainders positive, and subtracting half shifts back. At zoom 2 (count 4, half 2),
        // column 2 gives ((4 % 4) + 4) % 4 - 2 = -2, and column -3 gives ((-1 % 4) + 4) % 4 - 2 =
        // 1.
        return ((x + half) % count + count) % count - half;
    }

    /**
     * Wraps a world x into [-size / 2, size / 2) for the zoom.
     */
    public static double wrapWorldX(double x, int zoom) {
        return wrap(x, worldSize(zoom));
    }

    private static double wrap(double x, double size) {
        double half = size / 2.0D;
        // The same shift and modulo for doubles: with size 512, x = 300 becomes ((556 % 512) +
        // 512) % 512 - 256 = -212.
        double wrapped = ((x + half) % size + size) % size - half;
        return wrapped;
    }

    /**
     * True for a finite world point at a zoom the tables cover. Its y may still lie beyond maxY:
     * moving code clamps y itself.
     */
    public static boolean isValid(GeoPoint world, int zoom) {
        // Besides NaN and infinity, zoom must lie in 0..LEVELS so that maxY[zoom] is a valid
        // index.
        return zoom >= 0 && zoom <= LEVELS && !Double.isNaN(world.x) && !Double.isNaN(world.y)
                && !Double.isInfinite(world.x) && !Double.isInfinite(world.y);
    }

    /**
     * The tiles of the zoom within range tiles of the tile that holds world point center, the
     * centre's own tile first; columns are wrapped.
     */
    public static ArrayList tilesAround(GeoPoint center, int zoom, int range) {
        int size = Config.cacheSize;
        int centerX = (int) Math.floor(center.x / size);
        int centerY = (int) Math.floor(center.y / size);
        ArrayList tiles = new ArrayList();
        for (int distance = 0; distance <= range; distance++) {
            for (int dy = -distance; dy <= distance; dy++) {
                for (int dx = -distance; dx <= distance; dx++) {
                    // Keeps only the ring at this Chebyshev distance, so rings come out from the
                    // centre outwards and no offset is visited twice; range 1 gives 1 + 8 = 9
                    // tiles.
                    if (Math.max(Math.abs(dx), Math.abs(dy)) != distance) {
                        continue;
                    }
                    TileKey key = new TileKey(new MapPosition(wrapTileX(centerX + dx, zoom), centerY + dy, zoom));
                    // The sort key differs from the ring: a diagonal neighbour is in ring 1 but
                    // gets distance 2, so edge neighbours sort before corners.
                    key.distance = Math.abs(dx) + Math.abs(dy);
                    tiles.add(key);
                }
            }
        }
        return tiles;
    }

    /**
     * True when the tiles of childZoom that tile parent overlaps, as far as they lie within the
     * drawn range [minX, maxX] x [minY, maxY], are all in drawn (a set of MapPosition with wrapped
     * columns), so parent need not be drawn under them.
     */
    public static boolean isCoveredByChildren(MapPosition parent, int minX, int minY, int maxX, int maxY,
            int childZoom, HashSet drawn) {
        int fromX;
        int toX;
        int fromY;
        int toY;
        if (childZoom >= parent.zoom) {
            // A deeper child level spans factor x factor tiles. Parent (3, 5) with a child level
            // two deeper spans columns 12..15 and rows 20..23.
            int factor = 1 << (childZoom - parent.zoom);
            fromX = parent.x * factor;
            toX = fromX + factor - 1;
            fromY = parent.y * factor;
            toY = fromY + factor - 1;
        } else {
            int factor = 1 << (parent.zoom - childZoom);
            // A shallower level has just the one tile that contains the parent. floor keeps
            // negatives right: column -3 with factor 2 gives -2, not -1.
            fromX = (int) Math.floor((double) parent.x / factor);
            toX = fromX;
            fromY = (int) Math.floor((double) parent.y / factor);
            toY = fromY;
        }
        // Only child tiles inside the drawn range are required. If clamping leaves an empty range,
        // the loops do nothing and the parent counts as covered.
        fromX = Math.max(fromX, minX);
        toX = Math.min(toX, maxX);
        fromY = Math.max(fromY, minY);
        toY = Math.min(toY, maxY);
        for (int y = fromY; y <= toY; y++) {
            for (int x = fromX; x <= toX; x++) {
                // drawn holds wrapped columns, so each column is wrapped before the lookup; y is
                // not wrapped.
                if (!drawn.contains(new MapPosition(wrapTileX(x, childZoom), y, childZoom))) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The middle of the positions' bounds.
     */
    public static Position centerOf(List<Position> positions) {
        // Starts from inverted extremes so the first position sets all four bounds; an empty list
        // yields latitude 0 and longitude 0.
        double minLat = 90;
        double maxLat = -90;
        double minLon = 180;
        double maxLon = -180;
        for (Position position : positions) {
            minLat = Math.min(minLat, position.getLatitude());
            maxLat = Math.max(maxLat, position.getLatitude());
            minLon = Math.min(minLon, position.getLongitude());
            maxLon = Math.max(maxLon, position.getLongitude());
        }
        return new Position((minLat + maxLat) / 2.0D, (minLon + maxLon) / 2.0D);
    }

    /**
     * The zoom (within Config.minZoom..maxZoom) at which every position shows in a width x height
     * view, less the padding on each side, while the map is centred on center; a null center
     * stands for the middle of the positions' bounds.
     */
    public static float computeZoomLevel(int width, int height, Rect padding, List<Position> positions, Position center)
            throws MapException {
        if (positions == null || positions.isEmpty()) {
            throw new MapException("no positions to fit");
        }
        if (center == null) {
            center = centerOf(positions);
        }
        Rect insets = padding != null ? padding : new Rect();
        // Each side is the room in screen pixels from the view centre to that padded edge: width
        // 400 with a left padding of 50 leaves 150.
        double left = width / 2.0D - insets.left;
        double right = width / 2.0D - insets.right;
        double top = height / 2.0D - insets.top;
        double bottom = height / 2.0D - insets.bottom;
        if (left <= 0 || right <= 0 || top <= 0 || bottom <= 0) {
            throw new MapException("no room left to show the positions: " + width + "x" + height);
        }
        // At zoom z a point's screen offset is its zoom-0 offset times 2^z, so the fitting zoom is
        // log2 of the smallest ratio of room to offset.
        GeoPoint middle = toWorld(center, 0);
        double size = worldSize(0);
        // the largest scale over zoom 0 at which each point still fits on its side of the centre
        double scale = Double.MAX_VALUE;
        for (Position position : positions) {
            GeoPoint point = toWorld(position, 0);
            // The x offset is wrapped, so a point just across the antimeridian counts as near.
            double dx = wrap(point.x - middle.x, size);
            double dy = point.y - middle.y;
            if (dx > 0) {
                scale = Math.min(scale, right / dx);
            } else if (dx < 0) {
                scale = Math.min(scale, left / -dx);
            }
            // world y grows north, so a point above the centre needs room at the top
            if (dy > 0) {
                scale = Math.min(scale, top / dy);
            } else if (dy < 0) {
                scale = Math.min(scale, bottom / -dy);
            }
        }
        // MAX_VALUE remains only when every position sits exactly on the centre; any zoom then
        // fits and the highest is taken. Example: 150 px of room and a point 0.3 zoom-0 pixels
        // away give a scale of 500 and a zoom of about 8.97.
        float zoom = scale == Double.MAX_VALUE ? Config.maxZoom : (float) (Math.log(scale) / Math.log(2.0D));
        if (zoom > Config.maxZoom) {
            zoom = Config.maxZoom;
        }
        // If the fit needs a zoom below Config.minZoom, the result is minZoom and some positions
        // fall outside the view.
        if (zoom < Config.minZoom) {
            zoom = Config.minZoom;
        }
        return zoom;
    }

    /**
     * The whole zoom level at which the box shows in a width x height view less the padding,
     * centred on the box's centre.
     */
    public static int getFitZoomLevel(int width, int height, Rect padding, BoundingBox box) throws MapException {
        // Fitting both corners around the box's own centre fits the whole box, since Mercator
        // keeps every point inside the box between them.
        List<Position> corners = new ArrayList<Position>();
        corners.add(box.getMin());
        corners.add(box.getMax());
        // Rounding down keeps the whole level no closer than the fit, so 8.97 becomes 8.
        return (int) Math.floor(computeZoomLevel(width, height, padding, corners, box.getCenter()));
    }

    /**
     * The smallest power of two not below value (at least 1), the side of a texture that holds it.
     */
    public static int nextPowerOfTwo(float value) {
        // Doubling from 1 gives 1 for any value up to 1, 0 and negatives included; 300 gives 512
        // and 256 stays 256.
        int side = 1;
        while (side < value) {
            side <<= 1;
        }
        return side;
    }

    /**
     * A field code as two lower-case hex digits, as the server's field lists ("nf") spell them:
     * 5 gives "05", 30 gives "1e".
     */
    public static String toHex(byte code) {
        // The 0xff mask reads the byte as unsigned, so -1 becomes "ff" rather than a sign-extended
        // string.
        String hex = Integer.toHexString(code & 0xff);
        return hex.length() < 2 ? "0" + hex : hex;
    }

    /**
     * Density-independent pixels to whole screen pixels, rounded.
     */
    public static int dipToPx(float density, float dip) {
        // Adding 0.5 before the cast rounds positive results half up: 3 dp at density 1.5 is 4.5,
        // which gives 5.
        return (int) (dip * density + 0.5F);
    }
}
