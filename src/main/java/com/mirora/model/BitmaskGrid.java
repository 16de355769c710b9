/*
 * Builds a 3-by-3 grid of int cells from the low three bits of flags, one bit per row, and then
 * fills a parallel string array only where a cell is positive. The constructor sets cells before
 * setValues reads them. getCell returns -1 and getValue returns "" for an index outside 0 to 8,
 * and setCell ignores such an index.
 */
package com.mirora.model;

/**
 * 一个3*3的网格，flags中某行对应的bit位为1时，该行的单元格都置为1，否则为0。
 */
public final class BitmaskGrid {
    
    private int rank;
    private int total;

    private int mode;
    
    private String label;
    
    private int flags;
    
    private int[] cells;

    private String[] values;

    /**
     * Row i uses BIT_MASKS[i], so 0x04 drives row 0, 0x02 row 1 and 0x01 row 2.
     */
    public final static int[] BIT_MASKS = new int[] {
        0x04, 0x02, 0x01,
    };

    public BitmaskGrid(int mode, int flags) {
        this.mode = mode;
        this.flags = flags;
        this.cells = new int[9];
        // Example: flags 5 (binary 101) sets rows 0 and 2 to 1 and row 1 to 0, giving
        // 1,1,1,0,0,0,1,1, with 23 in cell 8.
        for (int i = 0; i < BIT_MASKS.length; ++i) {
            if ((BIT_MASKS[i] & flags) == 0) {
                for (int j = 0; j < BIT_MASKS.length; ++j) {
                    cells[BIT_MASKS.length * i + j] = 0;   
                }
            } else {
                for (int j = 0; j < BIT_MASKS.length; ++j) {
                    cells[BIT_MASKS.length * i + j] = 1;
                }
            }
            // The last cell is always 23, the "more" cell (dty 23) that opens the category's filters.
            cells[8] = 23;
        }
    }
    
    public final int getMode() {
        return mode;
    }
    
    public final int getCell(int index) {
        if (0 <= index && index < 9) {
            return cells[index];
        }
        return -1;
    }
    
    public final void setCell(int index, int cell) {
        if (0 <= index && index < 9) {
            cells[index] = cell;
        }
    }
    
    public final void setLabel(String label) {
        this.label = label;
    }
    
    public final void setValues(String[] values) {
        int x = 0;
        int y = 0;
        this.values = new String[9];
        // Each positive cell takes the next value and any other cell gets "". With cells
        // 1,1,1,0,0,0,1,1,23 and six values, cells 3 to 5 get "" and cells 6 to 8 get values four
        // to six. Slots past the point where values run out stay null.
        for (; y < values.length && x < 9; ++x) {
            if (cells[x] > 0) {
                this.values[x] = values[y];
                ++y;
            } else {
                this.values[x] = "";
            }
        }
    }
    
    public final String getLabel() {
        return label;
    }
    
    public final String getValue(int index) {
        if (0 <= index && index < 9) {
            return values[index];
        }
        return "";
    }
    
    public final int getFlags() {
        return this.flags;
    }
    
    public final void setRank(int rank) {
        this.rank = rank;
    }
    
    public final int getRank() {
        return rank;
    }
    
    public final void setTotal(int total) {
        this.total = total;
    }
    
    public final int getTotal() {
        return total;
    }
}
