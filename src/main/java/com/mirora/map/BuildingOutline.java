/*
 * Holds one building footprint as tagged outline points split into pieces, with a height of three
 * units per floor, and turns it into vertex and index data for drawing. addToVertexBuffer writes
 * two vertices per point, a top one at -height and a base one at 0. saveIndexesInfo refers to
 * those vertices by that layout, starting at startVertex. getSegmentNum walks the same edges as
 * saveIndexesInfo and counts the top triangles, outline lines and walls of each orientation that
 * saveIndexesInfo emits. compareTo orders taller buildings first.
 */
package com.mirora.map;

import com.mirora.util.XYIntegerWithTag;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * 楼块轮廓
 *
 */
public class BuildingOutline implements Comparable  {
    /**
     * Caps the derived height; e.g. 700 floors give 2100, which is cut to 2048.
     */
    public static final int MAX_BUILDING_HEIGHT = 2048;
    public static final float BUILDING_FADING_DURATION = 300f;

    /* 楼块轮廓上的点 */
    public XYIntegerWithTag[] outlinePoints;
    
    /* 楼块轮廓上点的数目 */
    public int pointNum;
    
    /* 轮廓是若干段分开的，每段的起始索引（除首段） */
    public int[] piecesIdx;

    /* 楼块高度 */
    public int height;

    public BuildingOutline(XYIntegerWithTag[] points,int[] piecesIdx,int floors) {
        outlinePoints = points;
        pointNum = outlinePoints.length;
        this.piecesIdx = piecesIdx;
        // Computes floors*2 + floors, which is three units per floor: 10 floors give 30.
        int scaleHeight = (floors << 1) + floors;
        if (scaleHeight > MAX_BUILDING_HEIGHT) {
            scaleHeight = MAX_BUILDING_HEIGHT;
        }
        height = scaleHeight;
    }

    /**
     * Sorts in descending order of height, so the tallest comes first; equal heights compare as 0.
     */
    public int compareTo(BuildingOutline another){
        if (this.height > another.height)
            return -1;
        if (this.height < another.height)
            return 1;
        else return 0;
    }

    /**
     * Writes six floats per point, so vertex 2j is the top of point j and vertex 2j+1 is its base;
     * every index in saveIndexesInfo assumes this layout.
     */
    public void addToVertexBuffer(FloatBuffer vertexBuffer){
        for (int i = 0; i < outlinePoints.length; i++) {
            vertexBuffer.put(outlinePoints[i].x);
            vertexBuffer.put(outlinePoints[i].y);
            vertexBuffer.put(-height);
            vertexBuffer.put(outlinePoints[i].x);
            vertexBuffer.put(outlinePoints[i].y);
            vertexBuffer.put(0f);
        }
    }

    /**
     * Casts its argument, so comparing with anything but a BuildingOutline throws
     * ClassCastException.
     */
    @Override
    public int compareTo(Object another) {
        return compareTo((BuildingOutline)another);
    }
    
    public int getPointNum() {
        return pointNum;
    }
    
    /**
     * Each count is per edge, not per index: saveIndexesInfo writes 3 indices per top face, 2 per
     * top line and 6 per side or front face.
     */
    public SegmentNumStruct getSegmentNum() {
        SegmentNumStruct num = new SegmentNumStruct();
        int segmentNum = piecesIdx.length+1;
        int start = 0,end = 0;
        // Piece i runs from piecesIdx[i-1] (0 for the first piece) to the point before
        // piecesIdx[i] (the last point for the last piece), and every edge j to j+1 stays inside
        // one piece; e.g. 8 points with piecesIdx {4} give edges 0-1, 1-2, 2-3 and 4-5, 5-6, 6-7.
        for (int i = 0; i < segmentNum; i++) {
            if (i > 0) {
                start = piecesIdx[i-1];
            } else {
                start = 0;
            }
            if (i == segmentNum-1) {
                end = outlinePoints.length-1;
            } else {
                end = piecesIdx[i]-1;
            }
            for (int j = start; j < end; j++) {
                num.topFaceNum += 1;
                // An edge that starts at a point tagged 2 or 4 still gets a top face, but no line
                // and no wall.
                if (outlinePoints[j].tag != 2
                        && outlinePoints[j].tag != 4) {
                    num.topLineNum += 1;
                } else {
                    continue;
                }
                // An edge whose y change is larger than its x change counts as a side face,
                // otherwise as a front face; e.g. (0,0) to (1,5) is a side face, and a tie such as
                // (0,0) to (3,3) is a front face.
                if (Math.abs(outlinePoints[j].y - outlinePoints[j+1].y) > Math.abs(outlinePoints[j].x - outlinePoints[j+1].x)) {
                    num.sideFaceNum += 1;
                } else {
                    num.frontFaceNum += 1;
                }
            }
        }
        return num;
    }
    
    public void saveIndexesInfo(ShortBuffer trianglesIndexesBuffer, ShortBuffer x_trianglesIndexesBuffer,
    		ShortBuffer z_trianglesIndexesBuffer, ShortBuffer lineIndexesBuffer, int startVertex) {
        int offset = startVertex;
        int segmentNum = piecesIdx.length+1;
        int start = 0,end = 0;
        for (int i = 0; i < segmentNum; i++) {
            if (i > 0) {
                start = piecesIdx[i-1];
            } else {
                start = 0;
            }
            if (i == segmentNum-1) {
                end = outlinePoints.length-1;
            } else {
                end = piecesIdx[i]-1;
            }
            //保存第一个点的索引
            int si = (start<<1)+offset;
            for (int j = start; j < end; j++) {
                // Each edge adds a triangle made of the first top vertex and the tops of points
                // j+1 and j.
                trianglesIndexesBuffer.put((short)(si) );
                trianglesIndexesBuffer.put((short)(((j+1)<<1)+offset) );
                trianglesIndexesBuffer.put((short)((j<<1)+offset) );
                //保存该线段的索引到lineIndexesBuffer中
                if (outlinePoints[j].tag != 2
                        && outlinePoints[j].tag != 4) {
                    lineIndexesBuffer.put((short)(((j+1)<<1)+offset) );
                    lineIndexesBuffer.put((short)((j<<1)+offset) );
                    // index and index+1 are the top and base of point j, and index+2 and index+3
                    // are those of point j+1; the two triangles below cover that wall quad.
                    int index = (j<<1)+offset;
                    // Uses the same test as getSegmentNum: side-face walls go to the z buffer and
                    // front-face walls go to the x buffer.
                    if (Math.abs(outlinePoints[j].y - outlinePoints[j+1].y) > Math.abs(outlinePoints[j].x - outlinePoints[j+1].x)) {
                        //当前线段垂直于x轴
                    	z_trianglesIndexesBuffer.put((short)(index) );
                    	z_trianglesIndexesBuffer.put((short)(index+2) );
                    	z_trianglesIndexesBuffer.put((short)(index+1) );
                    	z_trianglesIndexesBuffer.put((short)(index+1) );
                    	z_trianglesIndexesBuffer.put((short)(index+2) );
                    	z_trianglesIndexesBuffer.put((short)(index+3) );
                    } else {
                        //当前线段垂直于y轴
                        x_trianglesIndexesBuffer.put((short)(index) );
                        x_trianglesIndexesBuffer.put((short)(index+2) );
                        x_trianglesIndexesBuffer.put((short)(index+1) );
                        x_trianglesIndexesBuffer.put((short)(index+1) );
                        x_trianglesIndexesBuffer.put((short)(index+2) );
                        x_trianglesIndexesBuffer.put((short)(index+3) );
                    }
                }
            }
        }
    }

    /**
     * Only getSegmentNum fills this; all four counts start at zero.
     */
    public static class SegmentNumStruct {

        /* 索引数目 */
        public int topFaceNum;
        public int sideFaceNum;
        public int frontFaceNum;
        public int topLineNum;

        public SegmentNumStruct() {
            topFaceNum = sideFaceNum = frontFaceNum = topLineNum = 0;
        }
    }
}
