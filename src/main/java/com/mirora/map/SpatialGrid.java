/*
 * Buckets screen rectangles into square cells of 1 << cellBits pixels, so overlap checks only
 * visit nearby rectangles. insert adds a rectangle to every cell it touches, and overlapsAny tests
 * a candidate against the rectangles in its cells. isOutside tells whether a rectangle misses the
 * grid area. Cells are stored row-major, with cell (x, y) at index y * columns + x.
 */
package com.mirora.map;

import java.util.ArrayList;
import java.util.List;

public final class SpatialGrid {
    public int width;
    public int height;
    public int cellBits;
    public int columns;
    public int rows;
    public int cellCount;
    public List cells;

    public SpatialGrid(int w, int h, int cell) {
        width = w;
        height = h;
        cellBits = cell;
        // Columns and rows round up. Example: width 100 and cellBits 5 give 100 >> 5 = 3 with
        // remainder 100 & 31 = 4, so there are 4 columns.
        columns = width >> cell;
        if ((width & (1 << cell)-1) != 0) { ++columns; }
        rows = height >> cell;
        if ((height & (1 << cell)-1) != 0) { ++rows; }
        int count = columns * rows;
        cells = new ArrayList(count);
        cellCount = count;
        for (int i = 0;
             i < cellCount;
             ++i) {
            cells.add(new ArrayList());
        }
    }

    public final void insert(ScreenRect line) {
        // The cell range is clamped to the grid; a rectangle wholly off the grid gives an empty
        // range and is stored nowhere.
        int firstColumn = (line.left > 0) ? line.left >> cellBits : 0;
        int lastColumn = (line.right >> cellBits) < columns ? line.right >> cellBits : columns - 1;
        int firstRow = (line.top > 0) ? line.top >> cellBits : 0;
        int lastRow = (line.bottom >> cellBits) < rows ? line.bottom >> cellBits : rows - 1;
        // offset starts one row early, so each pass of the row loop adds columns and lands on y *
        // columns.
        int offset = (((firstRow - 1)) * columns);
        for (int y = firstRow; y <= lastRow; ++y) {
            offset += columns;
            for (int x = firstColumn; x <= lastColumn; ++x) {
                ((List)cells.get(offset + x)).add(line);
            }
        }
    }

    public final boolean overlapsAny(ScreenRect line) {
        int firstColumn = (line.left > 0) ? line.left >> cellBits : 0;
        int lastColumn = (line.right >> cellBits) < columns ? line.right >> cellBits : columns - 1;
        int firstRow = (line.top > 0) ? line.top >> cellBits : 0;
        int lastRow = (line.bottom >> cellBits) < rows ? line.bottom >> cellBits : rows - 1;
        int offset = (((firstRow - 1)) * columns);
        for (int y = firstRow; y <= lastRow; ++y) {
            offset += columns;
            for (int x = firstColumn; x <= lastColumn; ++x) {
                List list = (List)cells.get(offset + x);
                int length = list.size();
                for (int i = 0;
                     i < length;
                     ++i) {
                    ScreenRect edge = (ScreenRect)list.get(i);
                    // Edges are inclusive, so rectangles that only touch still overlap. A
                    // rectangle spanning several cells may be tested more than once.
                    if (!(line.left > edge.right || line.right < edge.left || line.top > edge.bottom || line.bottom < edge.top)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public final boolean isOutside(ScreenRect line) {
        boolean x = false;
        boolean y = false;

        if (line.right < 0 || line.left >= width) { x = true; }
        if (line.bottom < 0 || line.top >= height) { y = true; }
        return x || y;
    }
}
