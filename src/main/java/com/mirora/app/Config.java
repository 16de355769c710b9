package com.mirora.app;

public final class Config {
    /**
     * AppState.init raises this to 512 when screen density is above 1.5, and nothing lowers it
     * again.
     */
    public static int cacheSize = 256;
    /**
     * With 2 or fewer cores this is 1, otherwise half the cores, e.g. 8 cores give 4 threads.
     * Reading cpuCount here runs AppState's static setup first.
     */
    public static int threadCount = AppState.cpuCount <= 2 ? 1: (AppState.cpuCount >> 1);
    public static int maxBitmapSize = 1024;
    public static int defaultZoom = 5;
    public static int maxZoom = 18;
    /**
     * Lowest zoom level the map accepts.
     */
    public static int minZoom = 4;
    public static boolean enableAnimation = true;
    public static boolean enableCache = true;
    public static int pageSize = 200;
    /**
     * Map tiles are drawn inset by half this many pixels on each side.
     */
    public static int maxLength = 2;
    public static boolean debugMode = false;
    public static boolean useNetwork = true;
    public static int maxRetries = 4;
    public static int defaultMode = 0;
    public static int maxThreads = 4;
    public static double scaleFactor = 0.85;
    public static int backgroundColor = 0xfff4f3ef;
    public static int lineColor = 0xfff4f3ef;
    public static int fillColor = 0xfff4f3ef;
    /**
     * The map draws with OpenGL ES on a GLSurfaceView; false leaves the view to plain Canvas
     * drawing.
     */
    public static boolean useGl = true;
    /**
     * Above 0 a released pan keeps gliding and slows down (see FlingAnimator); 0 stops at once.
     */
    public static double flingFactor = 1.0;
    /**
     * While true, a pinch does not report a zoom change.
     */
    public static boolean zoomLocked = false;
    /**
     * Tile textures kept in the pool beyond the tiles that cover the screen.
     */
    public static int textureReserve = 16;
}
