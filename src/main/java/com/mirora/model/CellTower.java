/*
 * Plain holder of the serving cell's area code and cell id, both -1 until set.
 */
package com.mirora.model;

/**
 * The serving mobile cell: its location (or network) area code and its cell id, -1 where unknown.
 */
public final class CellTower {

    public int lac = -1;

    public int cid = -1;
}
