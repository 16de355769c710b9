/*
 * Checks TileMath's projection helpers against worked numbers, all through its static methods and
 * tables. Each test runs after the setup method fixes the tile size in the static Config.cacheSize
 * and calls TileMath.init, so every expected number below assumes 256-pixel tiles. World pixels
 * are centred on latitude 0, longitude 0, with x growing east and y growing north. The fit tests
 * turn world pixels into screen pixels around the view centre and flip y, because screen y grows
 * downward.
 */
package com.mapengine.core.geo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;

import com.a.a.render.MapState;
import com.mirora.android.location.Position;
import com.mirora.app.Config;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The map projection: positions to world pixels and back, wrapping around the world, the camera
 * state of a centre, and fitting positions into a view.
 */
@RunWith(RobolectricTestRunner.class)
public class TileMathTest {

    @Before
    public void useTheDefaultTileSize() {
        // Config.cacheSize is shared static state, and init runs after it so that values TileMath
        // keeps, such as maxY, are built from 256 and not from whatever an earlier test left.
        Config.cacheSize = 256;
        TileMath.init();
    }

    @Test
    public void positionsSurviveTheRoundTripThroughWorldPixels() {
        // The places cover both hemispheres, the origin and a longitude near the date line. The
        // zooms include 15.5, so toWorld and toPosition must take fractional zooms; 1e-7 degrees
        // is the tolerance for the round trip.
        double[][] places = {{39.904156, 116.397773}, {-33.8688, 151.2093}, {0.0, 0.0}, {51.5, -0.12}, {-60.0, -179.5}};
        float[] zooms = {4.0F, 11.0F, 13.0F, 15.5F, 18.0F};
        for (double[] place : places) {
            for (float zoom : zooms) {
                Position back = TileMath.toPosition(TileMath.toWorld(new Position(place[0], place[1]), zoom), zoom);
                assertEquals(place[0], back.getLatitude(), 1e-7);
                assertEquals(place[1], back.getLongitude(), 1e-7);
            }
        }
    }

    @Test
    public void worldPixelsFollowMercator() {
        // the world at zoom 1 is 512 pixels square around (0, 0)
        GeoPoint origin = TileMath.toWorld(new Position(0.0, 0.0), 1);
        assertEquals(0.0, origin.x, 1e-9);
        assertEquals(0.0, origin.y, 1e-9);
        // At zoom 1 the world is 2 × 256 = 512 pixels wide, so longitude 90, a quarter turn east,
        // lies 512 / 4 = 128 pixels right of the origin.
        GeoPoint east = TileMath.toWorld(new Position(0.0, 90.0), 1);
        assertEquals(128.0, east.x, 1e-9);
        // MAX_LATITUDE is the top edge of the square world, half its height above the origin: 512
        // / 2 = 256, the same value kept in maxY for zoom 1.
        GeoPoint north = TileMath.toWorld(new Position(TileMath.MAX_LATITUDE, 0.0), 1);
        assertEquals(256.0, north.y, 1e-6);
        assertEquals(256.0, TileMath.maxY[1], 1e-9);
        // one zoom level more doubles every coordinate
        GeoPoint beijing11 = TileMath.toWorld(new Position(39.9, 116.4), 11);
        GeoPoint beijing12 = TileMath.toWorld(new Position(39.9, 116.4), 12);
        assertEquals(beijing11.x * 2, beijing12.x, 1e-6);
        assertEquals(beijing11.y * 2, beijing12.y, 1e-6);
    }

    @Test
    public void columnsAndWorldXWrapAroundTheWorld() {
        // At zoom 13 there are 2^13 = 8192 columns, numbered from -4096 to 4095. Column 4096 wraps
        // to -4096, column -4097 wraps to 4095, and whole multiples of 8192 are removed in either
        // direction.
        int zoom = 13;
        int half = 1 << (zoom - 1);
        assertEquals(-half, TileMath.wrapTileX(half, zoom));
        assertEquals(half - 1, TileMath.wrapTileX(-half - 1, zoom));
        assertEquals(5, TileMath.wrapTileX(5 + (1 << zoom) * 3, zoom));
        assertEquals(-7, TileMath.wrapTileX(-7 - (1 << zoom), zoom));

        // World x wraps the same way in pixels, over the half-open range from -size/2 to size/2: x
        // = size/2 becomes -size/2.
        double size = TileMath.worldSize(zoom);
        assertEquals(-size / 2, TileMath.wrapWorldX(size / 2, zoom), 1e-6);
        assertEquals(100.0, TileMath.wrapWorldX(100.0 + 2 * size, zoom), 1e-6);
        assertEquals(-100.0, TileMath.wrapWorldX(-100.0 - size, zoom), 1e-6);
        // longitude 190 is longitude -170
        Position wrapped = TileMath.toPosition(TileMath.toWorld(new Position(10.0, -170.0), zoom), zoom);
        // Moving x one whole world width east and projecting back gives the same longitude, so
        // toPosition wraps x before turning it into degrees.
        Position across = TileMath.toPosition(new GeoPoint(TileMath.toWorld(new Position(10.0, -170.0), zoom).x + size,
                TileMath.toWorld(new Position(10.0, -170.0), zoom).y), zoom);
        assertEquals(wrapped.getLongitude(), across.getLongitude(), 1e-7);
    }

    @Test
    public void theMapStateHoldsTheTileUnderTheCentre() {
        int zoom = 13;
        GeoPoint center = TileMath.toWorld(new Position(31.23, 121.47), zoom);
        // toMapState picks the tile that holds the centre, and pixelOffset runs from the view
        // centre to that tile's centre. For example, a centre 30 pixels west of the tile centre
        // gives an offset x of +30. The y offset is flipped because screen y grows downward.
        MapState state = TileMath.toMapState(center, zoom);
        int size = Config.cacheSize;
        assertEquals(zoom, state.tile.zoom);
        assertTrue(center.x >= state.tile.x * size && center.x < (state.tile.x + 1) * size);
        assertTrue(center.y >= state.tile.y * size && center.y < (state.tile.y + 1) * size);
        // the tile's centre is drawn pixelOffset away from the view centre (screen y down)
        assertEquals((state.tile.x + 0.5) * size, center.x + state.getPixelOffset().x, 1e-3);
        // Since the centre lies inside its tile, neither offset can exceed half a tile, 128
        // pixels.
        assertEquals((state.tile.y + 0.5) * size, center.y - state.getPixelOffset().y, 1e-3);
        assertTrue(Math.abs(state.getPixelOffset().x) <= size / 2.0F);
        assertTrue(Math.abs(state.getPixelOffset().y) <= size / 2.0F);
    }

    @Test
    public void fittingAZoomKeepsEveryPositionInTheView() throws Exception {
        List<Position> positions = new ArrayList<Position>();
        positions.add(new Position(39.80, 116.20));
        positions.add(new Position(40.05, 116.60));
        positions.add(new Position(39.95, 116.35));
        Position center = new Position(39.90, 116.40);
        // Rect takes left, top, right and bottom, so the free area is x from 10 to 470 and y from
        // 100 to 750 on the 480 × 800 view.
        Rect padding = new Rect(10, 100, 10, 50);
        int width = 480;
        int height = 800;
        // computeZoomLevel returns a fractional zoom centred on the given position, not on the
        // middle of the points, and it must stay within Config.minZoom and Config.maxZoom.
        float zoom = TileMath.computeZoomLevel(width, height, padding, positions, center);
        assertTrue(zoom >= Config.minZoom && zoom <= Config.maxZoom);
        GeoPoint middle = TileMath.toWorld(center, zoom);
        boolean touchesAnEdge = false;
        for (Position position : positions) {
            GeoPoint point = TileMath.toWorld(position, zoom);
            // Screen x adds the world offset to half the width, while screen y subtracts it from
            // half the height. The 1e-3 pixel slack absorbs rounding at the edges.
            double x = width / 2.0 + (point.x - middle.x);
            double y = height / 2.0 - (point.y - middle.y);
            assertTrue(x >= padding.left - 1e-3 && x <= width - padding.right + 1e-3);
            assertTrue(y >= padding.top - 1e-3 && y <= height - padding.bottom + 1e-3);
            // The zoom counts as the largest fitting one only if some point lies within 0.01
            // pixels of one of the four padded edges; any smaller zoom would leave a gap on every
            // side.
            touchesAnEdge |= Math.abs(x - padding.left) < 0.01 || Math.abs(x - (width - padding.right)) < 0.01
                    || Math.abs(y - padding.top) < 0.01 || Math.abs(y - (height - padding.bottom)) < 0.01;
        }
        // the largest such zoom: some position sits on the edge of the free area
        assertTrue(touchesAnEdge);
        // getFitZoomLevel on a box must equal the floor of the fractional fit over its two corners
        // around the box centre, giving a whole level that never exceeds the exact fit.
        BoundingBox box = new BoundingBox(new Position(39.80, 116.20), new Position(40.05, 116.60));
        assertEquals((int) Math.floor(TileMath.computeZoomLevel(width, height, padding, positionsOf(box), box.getCenter())),
                TileMath.getFitZoomLevel(width, height, padding, box));
    }

    /**
     * Two corners are enough, because the other two corners of the box project onto the same x and
     * y extremes.
     */
    private static List<Position> positionsOf(BoundingBox box) {
        List<Position> corners = new ArrayList<Position>();
        corners.add(box.getMin());
        corners.add(box.getMax());
        return corners;
    }

    @Test
    public void textureSidesAndFieldCodes() {
        // nextPowerOfTwo gives 1 for 0, keeps an exact power such as 64, and rounds anything above
        // a power up, including 64.5 to 128. toHex pads a byte to two lowercase digits. dipToPx
        // gives the product of its arguments, 1.5 × 8 = 12.
        assertEquals(1, TileMath.nextPowerOfTwo(0));
        assertEquals(32, TileMath.nextPowerOfTwo(25));
        assertEquals(64, TileMath.nextPowerOfTwo(64));
        assertEquals(128, TileMath.nextPowerOfTwo(64.5F));
        assertEquals("05", TileMath.toHex((byte) 5));
        assertEquals("1e", TileMath.toHex((byte) 30));
        assertEquals(12, TileMath.dipToPx(1.5F, 8.0F));
    }
}
