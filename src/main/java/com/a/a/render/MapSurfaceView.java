/*
 * Shows a tiled map on a GLSurfaceView and turns touch into panning, flings, pinch zoom,
 * two-finger rotation and tilt, taps, double taps and long presses. The camera is mapCenter in
 * world pixels at the integer tile zoom mapCenterTile.zoom, a fractional zoomLevel kept within
 * half a level of that zoom, and pixelOffset placing the centre tile on screen; setZoomAt, panBy
 * and applyMapState move the three together. Animated changes only set targets on the zoom, fling
 * and camera animators under renderLock, and advanceAnimations steps them each frame before
 * painting. Until mapCenter is set, onDraw and onTouchEvent do nothing.
 */
package com.a.a.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.mirora.app.Config;
import com.mirora.app.AppState;
import com.mapengine.core.error.MapException;
import com.mapengine.core.geo.FloatPoint;
import com.mapengine.core.geo.GeoPoint;
import com.mapengine.core.geo.MapPosition;
import com.mapengine.core.geo.TileMath;
import com.mirora.android.location.Position;
import com.mirora.map.GeoUtil;
import com.mirora.map.LruBufferCache;
import com.mirora.map.MapCallback;
import com.mirora.map.MapLayer;
import com.mirora.map.MapMode;
import com.mirora.map.MapSelectCallback;
import com.mirora.map.MapStateCache;
import com.mirora.map.MapView;
import com.mirora.map.SpatialGrid;
import com.mirora.map.TileTexture;
import com.mirora.map.label.Label;
import com.mirora.map.label.SingleRectLabel;
import com.mirora.util.PixelFormatChecker;
import com.mirora.util.ViewSnapshot;
import com.mirora.util.XYInteger;

import java.nio.Buffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.Timer;

import javax.microedition.khronos.opengles.GL10;

public final class MapSurfaceView extends GLSurfaceView {
   /**
    * Shared by every instance; its stroke width and colour are set once in the static block below.
    */
   private static Paint strokePaint = new Paint();
   /**
    * Cosines of 60° (0.5) and, on the next line, 30° (about 0.866); onTouchEvent compares
    * normalised dot products against them to tell a pinch from a rotate or a tilt scroll.
    */
   private static float cos60Deg = (float)Math.cos(1.0471975511965976D);
   private static float cos30Deg = (float)Math.cos(0.5235987755982988D);

   static {
      strokePaint.setStrokeWidth(1.0F);
      strokePaint.setColor(Config.lineColor);
   }

   /**
    * Reused on every tap: cleared, then filled with the drawn labels that qualify for hit testing.
    */
   ArrayList tappedLabels = new ArrayList();
   boolean isInitialized = false;
   public boolean isReady = false;
   boolean isSurfaceReady = false;
   boolean isSurfaceDestroyed = false;
   /**
    * One texture worker per Config.threadCount. The constructor builds them but does not call
    * start on them; restartWorkers replaces them with fresh, started ones.
    */
   TextureManager[] tileWorkers = new TextureManager[Config.threadCount];
   /**
    * One download thread per Config.threadCount, built and started in the constructor after
    * TileDownloader.resetQueue.
    */
   private TileDownloader[] renderWorkers = new TileDownloader[Config.threadCount];
   private LinkedList taskQueue = new LinkedList();
   Rect viewRect = new Rect();
   public boolean isAnimating = false;
   /**
    * Cache bound for the Canvas path: with Config.cacheSize 256 this is round(32768 / 256) = 128,
    * and onDraw drops cacheMap once it holds more than 256 tiles.
    */
   int tileRange = Math.round(32768.0F / Config.cacheSize);
   private int visibleLevelCount = 0;
   List overlays = new ArrayList();
   List items = new ArrayList();
   OverlayManager overlayManager = new OverlayManager();
   MapStateCache mapStateCache = new MapStateCache();
   private XYInteger viewOrigin = new XYInteger(0, 0);
   XYInteger viewSize = new XYInteger(0, 0);
   /**
    * Sign (+1 or -1) of the last whole-tile shift wrapCenterTile made on each axis; a shift of
    * zero counts as +1.
    */
   XYInteger tileDirection = new XYInteger(1, 1);
   /**
    * One LevelState per ZoomLevel value, in enum order; setZoomAt snapshots the visible ones when
    * the tile level changes, and applyMapState zeroes their alpha.
    */
   ArrayList zoomLevelStates = new ArrayList();
   /**
    * Tile bitmaps for the Canvas path keyed by TileKey; null until the first onDraw, which creates
    * it.
    */
   LinkedHashMap cacheMap = null;
   private MapMode mapMode = MapMode.STREET;
   /**
    * Centre tile column, row and integer tile zoom; the zoom of -1 stands until applyMapState
    * first runs.
    */
   MapPosition mapCenterTile;
   /**
    * World-pixel position of the view centre at mapCenterTile.zoom; null means no position yet,
    * and setCenterAndZoom sets it back to null when applying a state fails.
    */
   GeoPoint mapCenter;
   /**
    * Where the centre tile sits relative to the view centre, in tile-level pixels; wrapCenterTile
    * keeps each axis within about half a tile.
    */
   FloatPoint pixelOffset;
   long lastRedrawNanos;
   LinkedList pendingCallbacks;
   /**
    * Continuous zoom shown on screen. It may differ from mapCenterTile.zoom by up to 0.5 before
    * setZoomAt moves to another tile level; it starts at 13.
    */
   float zoomLevel;
   /**
    * Set while setZoomAt runs: a second setZoomAt returns at once and panBy is ignored.
    */
   boolean isZooming;
   boolean zoomInProgress;
   ZoomAnimator zoomAnimator;
   private FloatPoint centroid;
   private boolean isMultiTouch;
   private FloatPoint lastTouchPoint;
   private FloatPoint lastMovePoint;
   /**
    * The last five touch samples (time, map point) of a single-finger drag, used on the up event
    * to derive fling velocity.
    */
   private TouchHistory panHistory;
   FlingAnimator flingAnimator;
   /**
    * While set, single-finger moves are consumed and the up event only wakes touchLock waiters;
    * each down clears it.
    */
   boolean isTapPending;
   /**
    * nanoTime of the last single-finger down; an up within 300 ms of it, with little movement,
    * counts as a tap.
    */
   private long lastTapTime;
   private FloatPoint downPoint;
   /**
    * Largest squared distance the finger has moved from downPoint since the down event; it never
    * shrinks during a gesture.
    */
   private float movementSq;
   long lastDragTime;
   boolean isDownPending;
   boolean isDragPending;
   int idleCount;
   /**
    * Time of the previous tap, which the next tap is compared with to detect a double tap; reset
    * to 0 after a double tap.
    */
   private long lastDoubleTapTime;
   private FloatPoint lastTapPoint;
   /**
    * Finger spacing at the last pinch step; 0 means no baseline, so the next pinch event only
    * records one.
    */
   private float pinchDistance;
   private FloatPoint rotateStart;
   private FloatPoint scrollStart;
   private int gestureMode;
   /**
    * Holds two entries per multi-touch move event (one per finger, time 0), so its capacity of 10
    * covers five events.
    */
   private TouchHistory pinchHistory;
   /**
    * Pending long-press timer, guarded by timerLock; null when none is pending.
    */
   private Timer longPressTimer;
   Object timerLock;
   /**
    * zoomLevel at the last down; a multi-touch up compares against it before reporting a zoom
    * change.
    */
   private float prevZoom;
   /**
    * Tilt and rotation at the last down, compared on a multi-touch up; advanceAnimations also
    * overwrites them with the angle in force before each animated step.
    */
   float startTilt;
   float startRotation;
   boolean isAutoRotating;
   boolean isAutoTilting;
   boolean isAutoZooming;
   /**
    * Camera state: rotation, tilt, projection, view extents and the tilt and rotation animation
    * targets, not only the rotation.
    */
   CameraState rotation;
   private LabelManager labelManager;
   /**
    * Guards camera and animator state shared between touch handling, the public setters and
    * drawing.
    */
   Object renderLock;
   boolean isTouching;
   /**
    * Monitor for isTouching; each up event clears the flag and calls notifyAll so threads waiting
    * on this lock wake.
    */
   Object touchLock;
   /**
    * Tile keys of the last Canvas frame, including a one-tile ring outside the visible range, used
    * to look up item groups for markers.
    */
   ArrayList hitList;
   /**
    * Image overlay given the first chance at a tap on the up event; null skips that check.
    */
   ImageOverlay tapListener;
   /**
    * Static, so every new view overwrites it: the display's pixel count divided by 1024, capped at
    * 768. A 480x800 screen gives 375; 1080x1920 gives 2025, which falls back to 768.
    */
   static int cacheSize = 512;
   static int gridSize = 64;
   protected MapView mapView;
   /**
    * Set by applyMapState to the state's scale value times the view height (or width, next field)
    * divided by Config.cacheSize.
    */
   private double height;
   private double width;
   /**
    * In GL mode captureBitmap hands this out once and sets it back to null.
    */
   Bitmap cachedFrame;
   MapLayer mapLayer;
   LruBufferCache mapDrawer;
   LabelRenderer labelLayer;
   SpatialGrid layerSet;
   /**
    * Position set by setCenter and cleared by clearPosition, each of which asks for a redraw.
    */
   Position centerPosition;
   float densityScale;
   /**
    * Label hit by the last tap that landed on a label; this class does not clear it.
    */
   SingleRectLabel selectedLabel;
   /**
    * currentTimeMillis at the last setCenter call.
    */
   long lastPositionTime;
   private Timer refreshTimer;

   /**
    * Builds the view: fills display metrics, per-level states and the static cacheSize, picks an
    * EGL configuration or the Canvas path, then creates the workers and a once-a-second ClockTask.
    * Order matters: updateVisibleLevels needs zoomLevelStates filled, and setViewSize needs the
    * camera object already built.
    */
   public MapSurfaceView(Context context, MapView mapView) {
      super(context);

      this.mapCenterTile = new MapPosition(0, 0, -1);
      this.mapCenter = null;
      this.pixelOffset = new FloatPoint(0.0F, 0.0F);
      this.lastRedrawNanos = 0L;
      this.pendingCallbacks = new LinkedList();
      this.zoomLevel = 13.0F;
      this.isZooming = false;
      this.zoomInProgress = false;
      this.zoomAnimator = new ZoomAnimator(this);
      this.centroid = new FloatPoint(0.0F, 0.0F);
      this.isMultiTouch = false;
      this.lastTouchPoint = new FloatPoint(0.0F, 0.0F);
      this.lastMovePoint = new FloatPoint(0.0F, 0.0F);
      this.panHistory = new TouchHistory(this, 5);
      this.flingAnimator = new FlingAnimator(this);
      this.isTapPending = false;
      this.lastTapTime = 0L;
      this.downPoint = new FloatPoint(0.0F, 0.0F);
      this.movementSq = 0.0F;
      this.lastDragTime = 0L;
      this.isDownPending = false;
      this.isDragPending = false;
      this.idleCount = 0;
      this.lastDoubleTapTime = 0L;
      this.lastTapPoint = new FloatPoint(0.0F, 0.0F);
      this.pinchDistance = 0.0F;
      this.rotateStart = null;
      this.scrollStart = null;
      this.gestureMode = 0;
      this.pinchHistory = new TouchHistory(this, 10);
      this.longPressTimer = null;
      this.timerLock = new Object();
      this.prevZoom = -1.0F;
      this.startTilt = 0.0F;
      this.startRotation = 0.0F;
      this.isAutoRotating = false;
      this.isAutoTilting = false;
      this.isAutoZooming = false;
      this.rotation = new CameraState();
      this.labelManager = new LabelManager(this);
      this.renderLock = new Object();
      this.isTouching = false;
      this.touchLock = new Object();
      this.hitList = new ArrayList();
      this.tapListener = null;
      this.mapView = mapView;
      // Fills the shared AppState.displayMetrics, whose density scales every touch threshold in
      // onTouchEvent.
      Display display = ((WindowManager)context.getSystemService("window")).getDefaultDisplay();
      display.getMetrics(AppState.displayMetrics);

      for(int levelIndex = 0; levelIndex < ZoomLevel.values().length; ++levelIndex) {
         ZoomLevelInfo info = ZoomLevelInfo.forLevel(ZoomLevel.values()[levelIndex]);
         LevelState state = new LevelState(info);
         this.zoomLevelStates.add(state);
      }

      // Integer division, e.g. 720x1280 = 921600 pixels gives 900, which exceeds 768 and is
      // capped.
      cacheSize = display.getWidth() * display.getHeight() / 1024;
      if(cacheSize > 768 || cacheSize <= 0) {
         cacheSize = 768;
      }

      // Marks which levels the initial STREET mode shows before anything reads their visibility.
      this.updateVisibleLevels();
      // Uses the full display size until surfaceChanged reports the real surface size.
      this.setViewSize(display.getWidth(), display.getHeight());
      this.setFocusable(true);
      if(Config.useGl) {
         // OpenGL ES 1 context.
         this.setEGLContextClientVersion(1);
         // pick the first EGL configuration the device supports
         if(PixelFormatChecker.isSupported(5, 6, 5, 0, 24, 8)) {
            // Tried in order: 5-6-5 before 8-8-8 before 8-8-8-8 colour, 24-bit depth before 16 and
            // 8, stencil 8 before none. The holder format always matches the colour depth chosen.
            // If no option matches, no chooser is set and the view's default stays in effect.
            this.setEGLConfigChooser(5, 6, 5, 0, 24, 8);
            this.getHolder().setFormat(4);
         } else if(PixelFormatChecker.isSupported(5, 6, 5, 0, 16, 8)) {
            this.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
            this.getHolder().setFormat(4);
         } else if(PixelFormatChecker.isSupported(8, 8, 8, 0, 24, 8)) {
            this.setEGLConfigChooser(8, 8, 8, 0, 24, 8);
            this.getHolder().setFormat(3);
         } else if(PixelFormatChecker.isSupported(8, 8, 8, 0, 16, 8)) {
            this.setEGLConfigChooser(8, 8, 8, 0, 16, 8);
            this.getHolder().setFormat(3);
         } else if(PixelFormatChecker.isSupported(8, 8, 8, 8, 24, 8)) {
            this.setEGLConfigChooser(8, 8, 8, 8, 24, 8);
            this.getHolder().setFormat(1);
         } else if(PixelFormatChecker.isSupported(8, 8, 8, 8, 16, 8)) {
            this.setEGLConfigChooser(8, 8, 8, 8, 16, 8);
            this.getHolder().setFormat(1);
         } else if(PixelFormatChecker.isSupported(5, 6, 5, 0, 24, 0)) {
            this.setEGLConfigChooser(5, 6, 5, 0, 24, 0);
            this.getHolder().setFormat(4);
         } else if(PixelFormatChecker.isSupported(5, 6, 5, 0, 16, 0)) {
            this.setEGLConfigChooser(5, 6, 5, 0, 16, 0);
            this.getHolder().setFormat(4);
         } else if(PixelFormatChecker.isSupported(8, 8, 8, 0, 24, 0)) {
            this.setEGLConfigChooser(8, 8, 8, 0, 24, 0);
            this.getHolder().setFormat(3);
         } else if(PixelFormatChecker.isSupported(8, 8, 8, 0, 16, 0)) {
            this.setEGLConfigChooser(8, 8, 8, 0, 16, 0);
            this.getHolder().setFormat(3);
         } else if(PixelFormatChecker.isSupported(8, 8, 8, 8, 24, 0)) {
            this.setEGLConfigChooser(8, 8, 8, 8, 24, 0);
            this.getHolder().setFormat(1);
         } else if(PixelFormatChecker.isSupported(8, 8, 8, 8, 16, 0)) {
            this.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
            this.getHolder().setFormat(1);
         } else if(PixelFormatChecker.isSupported(5, 6, 5, 0, 8, 8)) {
            this.setEGLConfigChooser(5, 6, 5, 0, 8, 8);
            this.getHolder().setFormat(4);
         } else if(PixelFormatChecker.isSupported(8, 8, 8, 0, 8, 8)) {
            this.setEGLConfigChooser(8, 8, 8, 0, 8, 8);
            this.getHolder().setFormat(3);
         } else if(PixelFormatChecker.isSupported(8, 8, 8, 8, 8, 8)) {
            this.setEGLConfigChooser(8, 8, 8, 8, 8, 8);
            this.getHolder().setFormat(1);
         } else if(PixelFormatChecker.isSupported(5, 6, 5, 0, 8, 0)) {
            this.setEGLConfigChooser(5, 6, 5, 0, 8, 0);
            this.getHolder().setFormat(4);
         } else if(PixelFormatChecker.isSupported(8, 8, 8, 0, 8, 0)) {
            this.setEGLConfigChooser(8, 8, 8, 0, 8, 0);
            this.getHolder().setFormat(3);
         } else if(PixelFormatChecker.isSupported(8, 8, 8, 8, 8, 0)) {
            this.setEGLConfigChooser(8, 8, 8, 8, 8, 0);
            this.getHolder().setFormat(1);
         }

         // Asks the GL thread to keep its EGL context across pause so textures need not be
         // rebuilt.
         this.setPreserveEGLContextOnPause(true);
         this.labelLayer = new LabelRenderer(this);
         this.setRenderer(this.labelLayer);
         // Frames are drawn only on request, which is why every change calls requestRedraw and
         // onDraw posts another invalidate while something still moves.
         this.setRenderMode(RENDERMODE_WHEN_DIRTY);
         this.requestFocus();
         this.setFocusableInTouchMode(true);
      } else {
         // A SurfaceView skips onDraw by default; this turns it on for the Canvas path.
         this.setWillNotDraw(false);
      }

      int index;
      for(index = 0; index < this.tileWorkers.length; ++index) {
         this.tileWorkers[index] = new TextureManager(index, this);
      }

      // The shared download queue is reset before the new threads start so they do not pick up
      // work queued by an earlier view.
      TileDownloader.resetQueue();

      for(index = 0; index < this.renderWorkers.length; ++index) {
         this.renderWorkers[index] = new TileDownloader(index, this);
         this.renderWorkers[index].start();
      }

      // ClockTask runs now and then every 1000 ms on the timer's own thread until
      // onDetachedFromWindow cancels it.
      this.refreshTimer = new Timer();
      this.refreshTimer.schedule(new ClockTask(this), 0L, 1000L);
   }

   /**
    * Moves the centre tile by whole tiles once pixelOffset passes half a tile on either axis. With
    * tiles of 256 px and offset (300, -140): round(300/256) = 1, so tile x drops by 1 and offset.x
    * becomes 44; round(-140/256) = -1, so tile y changes by -1 and offset.y becomes 116. Tile x
    * decreases while tile y increases for positive offsets, because tile rows count upward while
    * screen y counts downward.
    */
   private void wrapCenterTile() {
      int tilesOffsetX = Config.cacheSize / 2;
      if(Math.abs(this.pixelOffset.x) > tilesOffsetX || Math.abs(this.pixelOffset.y) > tilesOffsetX) {
         int tilesOffsetY = Math.round(this.pixelOffset.x / Config.cacheSize);
         int zoomLevel = Math.round(this.pixelOffset.y / Config.cacheSize);
         this.mapCenterTile.x -= tilesOffsetY;
         // Keeps the column inside the world's width at this zoom, so panning past the
         // antimeridian continues on the other side.
         this.mapCenterTile.x = TileMath.wrapTileX(this.mapCenterTile.x, this.mapCenterTile.zoom);
         this.mapCenterTile.y += zoomLevel;
         FloatPoint offset = this.pixelOffset;
         offset.x -= (float)(Config.cacheSize * tilesOffsetY);
         offset = this.pixelOffset;
         offset.y -= (float)(Config.cacheSize * zoomLevel);
         this.tileDirection.x = tilesOffsetY >= 0?1:-1;
         this.tileDirection.y = zoomLevel >= 0?1:-1;
      }
   }

   /**
    * Marks each LevelState visible when the current mapMode's entry in MapView.layersByMode lists
    * its kind, and counts the visible ones into visibleLevelCount.
    */
   private void updateVisibleLevels() {
      this.visibleLevelCount = 0;
      float maxZoom = 0.0F;

      for(int levelIndex = 0; levelIndex < this.zoomLevelStates.size(); ++levelIndex) {
         LevelState state = (LevelState)this.zoomLevelStates.get(levelIndex);
         ZoomLevelInfo info = state.getInfo();
         if(((ArrayList)MapView.layersByMode.get(this.mapMode)).contains(info.kind)) {
            state.visible = true;
            if(info.level > maxZoom) {
               maxZoom = info.level;
            }

            ++this.visibleLevelCount;
         } else {
            state.visible = false;
         }
      }

   }

   /**
    * Cancels and purges the pending long-press timer under timerLock so a firing task and a cancel
    * cannot race; with no timer pending it does nothing.
    */
   public final void cancelLongPress() {
      synchronized(this.timerLock) {
         if(this.longPressTimer != null) {
            this.longPressTimer.cancel();
            this.longPressTimer.purge();
            this.longPressTimer = null;
         }

      }
   }

   /**
    * Reads a width x height block from the current GL framebuffer, so it must run on the GL thread
    * with the context current. GL rows start at the bottom, so the loop writes source row r to
    * target row height - r - 1 (with height 4, row 0 lands in row 3). The mask keeps the bytes
    * under 0xFF00FF00 and trades the low byte with the third.
    */
   public static Bitmap captureGlFrame(Context context, int width, int height, GL10 gl) {
      int[] buffer = new int[width * height];
      int[] bufferFlip = new int[width * height];
      IntBuffer pixels = IntBuffer.wrap(buffer);
      ((Buffer)pixels).position(0);
      gl.glReadPixels(0, 0, width, height, 6408, 5121, pixels);

      // flip vertically and swap the red and blue channels
      for(int row = 0; row < height; ++row) {
         for(int column = 0; column < width; ++column) {
            int target = (height - row - 1) * width + column;
            int source = row * width + column;
            bufferFlip[target] = buffer[source] & -16711936 | (buffer[source] & 255) << 16 | (buffer[source] & 16711680) >> 16;
         }
      }

      // RGB_565 drops the alpha channel; the copy is mutable so a Canvas can draw on it, and the
      // immutable original is recycled.
      Bitmap.Config bitmapConfig = Bitmap.Config.RGB_565;
      Bitmap frame = Bitmap.createBitmap(bufferFlip, width, height, bitmapConfig);
      Bitmap result = frame.copy(bitmapConfig, true);
      frame.recycle();
      Canvas canvas = new Canvas(result);
      Bitmap watermark = BitmapFactory.decodeResource(context.getResources(), 2130838168);
      // Draws a drawable resource 8 px in from the bottom-right corner, then recycles it.
      canvas.drawBitmap(watermark, (float)(width - watermark.getWidth() - 8), (float)(height - watermark.getHeight() - 8), new Paint());
      watermark.recycle();
      return result;
   }

   /**
    * Converts a view point to world pixels at worldZoom. curScale brings mapCenter from the tile
    * zoom to zoomLevel; y is subtracted because world y grows upward. Example: tile zoom 13,
    * zoomLevel 13 (curScale 1), centre (1000, 500), view 800x600, point (500, 200) gives (1100,
    * 600); with worldZoom 12 that halves to (550, 300).
    */
   private GeoPoint screenToWorld(float x, float y, float worldZoom) {
      double curScale = Math.pow(2.0D, this.zoomLevel - this.mapCenterTile.zoom);
      double worldX = this.mapCenter.x * curScale - (double)(this.viewSize.x / 2) + (double)x;
      double worldY = curScale * this.mapCenter.y + (double)(this.viewSize.y / 2) - (double)y;
      double scale = Math.pow(2.0D, worldZoom - this.zoomLevel);
      return new GeoPoint(worldX * scale, worldY * scale);
   }

   /**
    * Unit vector pointing from the second point to the first: (3, 4) and (0, 0) give (0.6, 0.8).
    * Coincident points give (0, 0) instead of dividing by zero.
    */
   private static FloatPoint directionBetween(float x0, float y0, float x1, float y1) {
      float dx = x0 - x1;
      float dy = y0 - y1;
      float mag = (float)Math.sqrt((double)(dx * dx + dy * dy));
      return mag == 0.0F?new FloatPoint(0.0F, 0.0F):new FloatPoint(dx / mag, dy / mag);
   }

   /**
    * Places a label on screen from its tile column, row and in-tile offset, relative to the centre
    * tile and pixelOffset, then scales that point about the view centre by the fractional zoom and
    * converts it to a Position. tileSize >> 1 shifts from the tile centre to its top-left corner.
    * Tile rows count upward, hence mapCenterTile.y - label.tileY.
    */
   Position labelScreenPosition(SingleRectLabel label) {
      float scale = (float)Math.pow(2.0D, this.zoomLevel - this.mapCenterTile.zoom);
      XYInteger center = new XYInteger(this.viewSize.x / 2, this.viewSize.y / 2);
      int tileSize = Config.cacheSize;
      int centerX = center.x;
      int centerY = center.y;
      float tileLeft = centerX + this.pixelOffset.x + (label.tileX - this.mapCenterTile.x) * tileSize - (tileSize >> 1);
      float tileTop = centerY + this.pixelOffset.y + (this.mapCenterTile.y - label.tileY) * tileSize - (tileSize >> 1);
      float labelX = tileLeft + label.offset.x;
      float labelY = label.offset.y + tileTop;
      return this.screenToPosition((scale == 1.0F ? labelX - centerX : (labelX - centerX) * scale) + centerX, (scale == 1.0F ? labelY - centerY : (labelY - centerY) * scale) + centerY);
   }

   /**
    * Returns the first item group near the touch whose leading drawable item's icon covers it, or
    * null. Groups are tried from a random start, so when several overlap the touch the group
    * returned varies between taps. Only the first item with a bitmap, a projected point and
    * visibility is tested, the same item onDraw draws for each group.
    */
   private ArrayList pickItemAt(Overlay2 overlay, GeoPoint worldPoint, float touchX, float touchY) {
      ArrayList tiles = TileMath.tilesAround(worldPoint, this.mapCenterTile.zoom, Overlay2.tileRange);
      ArrayList groups = overlay.getItemGroups(this.mapCenterTile.zoom, tiles);
      int groupCount = groups.size();
      ArrayList group;
      if(groupCount == 0) {
         group = null;
      } else {
         int startIndex = (new Random()).nextInt(groupCount);
         float cosRotation = this.rotation.getRotationCos();
         float sinRotation = this.rotation.getRotationSin();
         float slop = Overlay2.touchSlop * AppState.displayMetrics.density;

         for(int groupIndex = 0; groupIndex < groupCount; ++groupIndex) {
            group = (ArrayList)groups.get((groupIndex + startIndex) % groupCount);
            group.size();
            int itemIndex = 0;
            OverlayItem marker;
            while(true) {
               if(itemIndex >= group.size()) {
                  marker = null;
                  break;
               }

               marker = (OverlayItem)group.get(itemIndex);
               if(marker.getIcon().getBitmap() != null && marker.getProjectedPoint() != null && marker.isVisible()) {
                  break;
               }

               ++itemIndex;
            }

            if(marker != null) {
               // Projected points are treated as world pixels at zoom 13.
               FloatPoint screenPoint = this.geoToScreen(marker.getProjectedPoint(), 13.0F);
               float dx = screenPoint.x - this.viewSize.x / 2;
               float dy = screenPoint.y - this.viewSize.y / 2;
               // Moves the marker into camera space: its screen offset is turned by the map
               // rotation and scaled, then split by the tilt into depth (eyeZ) and height (eyeY)
               // in front of the eye.
               float depth = (dy * cosRotation + dx * sinRotation) * this.rotation.scale;
               float lateral = (cosRotation * dx - sinRotation * dy) * this.rotation.scale;
               float tiltSin = this.rotation.getTiltSin();
               float tiltCos = this.rotation.getTiltCos();
               float eyeZ = tiltSin * depth + this.rotation.distance;
               float eyeY = depth * tiltCos;
               Anchor anchor = marker.getAnchor();
               float planeX = anchor.getPlaneX();
               float planeY = anchor.getPlaneY();
               // An icon anchored to the map tilts with it, and one rotating with the map turns
               // with it; otherwise the anchor's plane and direction stay as given.
               if(anchor.getTiltMode().equals(RotationMode.MAP)) {
                  planeX = anchor.getPlaneX() * this.rotation.getTiltCos() - anchor.getPlaneY() * this.rotation.getTiltSin();
                  planeY = anchor.getPlaneY() * this.rotation.getTiltCos() + anchor.getPlaneX() * this.rotation.getTiltSin();
               }

               float directionX = anchor.getDirectionX();
               float directionY = anchor.getDirectionY();
               if(anchor.getRotationMode().equals(AnchorMode.MAP)) {
                  directionX = anchor.getDirectionX() * this.rotation.getRotationCos() - anchor.getDirectionY() * this.rotation.getRotationSin();
                  directionY = anchor.getDirectionY() * this.rotation.getRotationCos() + anchor.getDirectionX() * this.rotation.getRotationSin();
               }

               float touchDx = touchX - this.viewSize.x / 2;
               float touchDy = touchY - this.viewSize.y / 2;
               // Solves the touch ray against the icon's plane to get in-plane coordinates
               // (planeT, planeU), then divides by distance over focal length to get icon pixels
               // along the icon's own axes.
               float planeT = (touchDy * eyeZ - eyeY * this.rotation.focalLength) / (planeX * this.rotation.focalLength - touchDy * planeY);
               float planeU = (planeY * planeT + eyeZ) * touchDx / this.rotation.focalLength - lateral;
               float ratio = (float)this.rotation.distance / this.rotation.focalLength;
               float localY = (planeU * -directionY + planeT * directionX) / ratio;
               float localX = (directionX * planeU + directionY * planeT) / ratio;
               XYInteger size = marker.getIcon().getSize();
               XYInteger anchorPoint = marker.getIcon().getAnchor();
               // The box is the icon rectangle relative to its anchor, widened by slop on every
               // side. With anchor (16, 32), size (32, 32) and slop 10, a hit needs -26 < localX <
               // 26 and -42 < localY < 10.
               if(localX < -anchorPoint.x + size.x + slop && localX > -anchorPoint.x - slop
                     && localY < -anchorPoint.y + size.y + slop && localY > -anchorPoint.y - slop) {
                  return group;
               }
            }
         }

         group = null;
      }

      return group;
   }

   /**
    * Zooms to newZoom, clamped to the configured range, while keeping the map point under
    * anchorPoint fixed. It does nothing when already zooming or when the zoom is unchanged. Once
    * zoomLevel ends up more than half a level from the tile zoom, it snapshots the visible levels
    * and rebuilds the camera at the rounded level. Failures come out as MapException, and
    * isZooming is cleared in the finally block.
    */
   private void setZoomAt(float newZoom, FloatPoint anchorPoint) throws MapException {
      if(!this.isZooming && newZoom != this.zoomLevel) {
         float scaleFactor = newZoom;
         if(newZoom < Config.minZoom) {
            scaleFactor = Config.minZoom;
         }

         if(scaleFactor > Config.maxZoom) {
            scaleFactor = Config.maxZoom;
         }

         try {
            this.isZooming = true;
            this.zoomInProgress = true;
            if(anchorPoint.x != this.viewSize.x / 2 || anchorPoint.y != this.viewSize.y / 2) {
               // The centre shift that keeps the anchor still, in tile-level pixels. Anchor 100 px
               // right of centre, zoom 13 to 14, tile zoom 13: -(100 x (2 - 1) x 0.5) = -50, so
               // mapCenter.x grows by 50 and the anchored point, now 50 x 2 = 100 px from the new
               // centre, stays under the finger.
               float mapOffsetX = -(float)((anchorPoint.x - this.viewSize.x / 2) * (Math.pow(2.0D, scaleFactor - this.zoomLevel) - 1.0D) * Math.pow(2.0D, this.mapCenterTile.zoom - scaleFactor));
               float mapOffsetY = -(float)((anchorPoint.y - this.viewSize.y / 2) * (Math.pow(2.0D, scaleFactor - this.zoomLevel) - 1.0D) * Math.pow(2.0D, this.mapCenterTile.zoom - scaleFactor));
               // A target outside the valid area drops the zoom step entirely; zoomLevel stays as
               // it was.
               if(!TileMath.isValid(new GeoPoint(this.mapCenter.x - mapOffsetX, this.mapCenter.y + mapOffsetY), this.mapCenterTile.zoom)) {
                  return;
               }

               this.mapCenter.x -= (double)mapOffsetX;
               this.mapCenter.x = TileMath.wrapWorldX(this.mapCenter.x, this.mapCenterTile.zoom);
               // Clamps vertical movement so mapCenter.y stays within ±maxY at this zoom; if the
               // centre is already at the limit, no vertical move is made.
               if(mapOffsetY > 0.0F) {
                  if(this.mapCenter.y >= TileMath.maxY[this.mapCenterTile.zoom]) {
                     mapOffsetY = 0.0F;
                  } else if(this.mapCenter.y + mapOffsetY > TileMath.maxY[this.mapCenterTile.zoom]) {
                     mapOffsetY = (float)(TileMath.maxY[this.mapCenterTile.zoom] - this.mapCenter.y);
                  }
               } else if(mapOffsetY < 0.0F) {
                  if(this.mapCenter.y <= -TileMath.maxY[this.mapCenterTile.zoom]) {
                     mapOffsetY = 0.0F;
                  } else if(this.mapCenter.y + mapOffsetY < -TileMath.maxY[this.mapCenterTile.zoom]) {
                     mapOffsetY = (float)(-TileMath.maxY[this.mapCenterTile.zoom] - this.mapCenter.y);
                  }
               }

               // pixelOffset gets the same shift as mapCenter, so the centre tile moves with the
               // map before wrapCenterTile rebalances it.
               this.mapCenter.y += (double)mapOffsetY;
               FloatPoint offset = this.pixelOffset;
               offset.x = mapOffsetX + offset.x;
               offset = this.pixelOffset;
               offset.y = mapOffsetY + offset.y;
               this.wrapCenterTile();
            }

            this.zoomLevel = scaleFactor;
            // switch to another tile level once the zoom drifts past half a level
            if(this.zoomLevel > this.mapCenterTile.zoom + 0.5D || this.zoomLevel < this.mapCenterTile.zoom - 0.5D) {
               // E.g. tile zoom 13 and zoomLevel 13.6 gives targetLevel 14; 13.4 would not have
               // reached this branch.
               int targetLevel = Math.round(this.zoomLevel);
               if(targetLevel <= Config.maxZoom && targetLevel >= Config.minZoom) {
                  for(int levelIndex = 0; levelIndex < this.zoomLevelStates.size(); ++levelIndex) {
                     LevelState state = (LevelState)this.zoomLevelStates.get(levelIndex);
                     if(state.visible) {
                        double currentFactor = 1.0D;
                        double savedFactor = 1.0D;
                        // Each extra level weighs a snapshot down by 0.8. With target 14, a
                        // snapshot at zoom 12 gets 0.64 and the current tile zoom 13 gets 0.8.
                        if(targetLevel > state.tilePosition.zoom) {
                           savedFactor = Math.pow(0.8D, (double)(targetLevel - state.tilePosition.zoom));
                           if(targetLevel > this.mapCenterTile.zoom) {
                              currentFactor = Math.pow(0.8D, (double)(targetLevel - this.mapCenterTile.zoom));
                           }
                        }

                        // A level still fading in (alpha under 0.4) keeps its older snapshot when
                        // that one weighs more. Example: alpha 0.3 x 0.8 = 0.24 is below
                        // previousAlpha 0.5 x 0.64 = 0.32, so it is skipped.
                        if(state.alpha < 0.4F && state.center != null && currentFactor * state.alpha < savedFactor * state.previousAlpha) {
                           continue;
                        }

                        // The snapshot records where this level was drawn, and its alpha restarts
                        // at 0 with the old value kept in previousAlpha.
                        state.center = new GeoPoint(this.mapCenter.x, this.mapCenter.y);
                        state.tilePosition = new MapPosition(this.mapCenterTile.x, this.mapCenterTile.y, this.mapCenterTile.zoom);
                        state.offset = new FloatPoint(this.pixelOffset.x, this.pixelOffset.y);
                        state.previousAlpha = state.alpha;
                        state.alpha = 0.0F;
                     }
                  }

                  // Scales the centre to the new level (factor 2 when going from 13 to 14) and
                  // rebuilds tile and offset there; applyMapState also zeroes every level's alpha.
                  double levelScale = Math.pow(2.0D, targetLevel - this.mapCenterTile.zoom);
                  this.applyMapState(TileMath.toMapState(new GeoPoint(this.mapCenter.x * levelScale, levelScale * this.mapCenter.y), targetLevel));
                  this.lastRedrawNanos = System.nanoTime();
                  this.isZooming = false;
               }
            }
         } catch (Exception e) {
            throw MapException.wrap(e);
         } finally {
            this.isZooming = false;
         }
      }

   }

   /**
    * Stores the size and refreshes the camera viewport and projection; called from the constructor
    * and from surfaceChanged.
    */
   private void setViewSize(int width, int height) {
      this.viewSize.x = width;
      this.viewSize.y = height;
      this.rotation.updateViewport(this.viewSize);
      this.rotation.updateProjection(this.viewSize);
   }

   /**
    * Starts a linear zoom animation that advanceAnimations steps. The zoom moves from the current
    * level toward targetZoom over duration, counted against System.nanoTime. A duration of 0 sets
    * rate 0 with an end time of now, so the next frame jumps straight to the target. Nothing
    * starts when both the zoom change and the duration are 0.
    */
   private void animateZoom(int targetZoom, FloatPoint anchorPoint, long duration, MapCallback callback) {
      synchronized(this.renderLock) {
         float deltaZoom = targetZoom - this.zoomLevel;
         if(deltaZoom != 0.0F || duration != 0L) {
            this.zoomAnimator.active = true;
            this.zoomAnimator.endNanos = System.nanoTime() + duration;
            // Zoom change per time unit. Example: 12 to 14 over 400,000,000 gives 5e-9; with half
            // the time left the frame shows 14 - 2e8 x 5e-9 = 13.
            this.zoomAnimator.rate = duration == 0L?0.0D:deltaZoom / duration;
            this.zoomAnimator.targetZoom = targetZoom;
            this.zoomAnimator.anchor = anchorPoint;
            this.zoomAnimator.callback = callback;
            this.requestRedraw();
         }
      }
   }

   /**
    * Replaces the camera with the given state: stops any fling, copies centre, tile and pixel
    * offset, derives height and width, and zeroes every level's alpha. A new GeoPoint is made so
    * later pans do not write into the state's centre. Any failure comes out as MapException.
    */
   private void applyMapState(MapState state) throws MapException {
      try {
         this.flingAnimator.stop();
         this.mapCenter = new GeoPoint(state.center.x, state.center.y);
         this.mapCenterTile.x = state.tile.x;
         this.mapCenterTile.y = state.tile.y;
         this.mapCenterTile.zoom = state.tile.zoom;
         this.pixelOffset.x = state.getPixelOffset().x;
         this.pixelOffset.y = state.getPixelOffset().y;
         this.height = state.getScale().getValue() * this.viewSize.y / Config.cacheSize;
         this.width = state.getScale().getValue() * this.viewSize.x / Config.cacheSize;

         for(int levelIndex = 0; levelIndex < this.zoomLevelStates.size(); ++levelIndex) {
            ((LevelState)this.zoomLevelStates.get(levelIndex)).alpha = 0.0F;
         }
      } catch (Exception e) {
         throw MapException.wrap(e);
      }

   }

   // advances the running tilt, rotation, zoom and fling animations by one frame
   void advanceAnimations(boolean[] flags) {
      if(Config.useGl && this.rotation.tiltAnimating) {
         long now = System.nanoTime();
         float tilt;
         if(now < this.rotation.tiltEndNanos) {
            // Tilt moves linearly at |maxTilt| per 3e8 ns, so the whole range takes 0.3 s. With
            // 150 ms left, the tilt sits half of |maxTilt| short of the target.
            float step = this.rotation.targetTilt > this.rotation.getTiltAngle() ? Math.abs(MapView.maxTilt) : -Math.abs(MapView.maxTilt);
            tilt = this.rotation.targetTilt - step * ((this.rotation.tiltEndNanos - now) / 3.0E8F);
            flags[6] = true;
         } else {
            tilt = this.rotation.targetTilt;
            flags[7] = true;
         }

         this.startTilt = this.rotation.getTiltAngle();
         this.rotation.setTilt(tilt, this.viewSize);
         if(now >= this.rotation.tiltEndNanos) {
            this.rotation.stopTilt();
         }
      }

      if(this.rotation.rotationAnimating) {
         long now = System.nanoTime();
         float angle;
         if(now < this.rotation.rotationEndNanos) {
            // Wraps the difference into ±180 so the turn takes the shorter way: from 170 toward
            // -170 the raw -340 becomes +20, so it turns forward at 180° per 3e8 ns.
            float delta = this.rotation.targetRotation - this.rotation.getRotationAngle();
            if(delta > 180.0F) {
               delta -= 360.0F;
            } else if(delta < -180.0F) {
               delta += 360.0F;
            }

            float step = delta > 0.0F ? 180 : -180;
            angle = this.rotation.targetRotation - step * ((this.rotation.rotationEndNanos - now) / 3.0E8F);
            flags[4] = true;
         } else {
            angle = this.rotation.targetRotation;
            flags[5] = true;
         }

         this.startRotation = this.rotation.getRotationAngle();
         this.rotation.setRotation(angle, this.viewSize);
         if(now >= this.rotation.rotationEndNanos) {
            this.rotation.stopRotation();
         }
      }

      // A zoom animation takes priority, and the fling only advances on frames without one.
      if(this.zoomAnimator.active) {
         long now = System.nanoTime();
         long remaining = this.zoomAnimator.endNanos - now;
         float zoom;
         if(remaining > 0L) {
            // The zoom is counted back from the target by the time still left, so a late frame
            // lands where it should be, not one fixed step further.
            zoom = (float)this.zoomAnimator.targetZoom - (float)(remaining * this.zoomAnimator.rate);
            flags[2] = true;
         } else {
            zoom = this.zoomAnimator.targetZoom;
            flags[3] = true;
         }

         try {
            this.setZoomAt(zoom, this.zoomAnimator.anchor);
         } catch (Exception e) {
            // a failed step is skipped, the animation goes on
         }

         if(now >= this.zoomAnimator.endNanos) {
            this.zoomAnimator.stop();
         }
      } else if(Config.flingFactor > 0.0D && this.flingAnimator.velocity > 0.0D) {
         // Velocity decays exponentially, v = v0 x decay^(elapsed / timeUnit). The distance
         // covered since the start is timeUnit x (v0 - v) / -ln(decay), positive because decay is
         // below 1, and subtracting travelled leaves just this frame's step.
         long elapsed = System.nanoTime() - this.flingAnimator.startNanos;
         double velocity = this.flingAnimator.velocity * Math.pow(this.flingAnimator.decay, elapsed / this.flingAnimator.timeUnit);
         double distance;
         // Once velocity has decayed to minVelocity, this frame covers the remaining step, flags
         // the end and stops the fling.
         if(velocity <= this.flingAnimator.minVelocity) {
            distance = -this.flingAnimator.timeUnit * (this.flingAnimator.velocity - velocity) / Math.log(this.flingAnimator.decay) - this.flingAnimator.travelled;
            flags[1] = true;
            velocity = 0.0D;
         } else {
            distance = -this.flingAnimator.timeUnit * (this.flingAnimator.velocity - velocity) / Math.log(this.flingAnimator.decay) - this.flingAnimator.travelled;
            this.flingAnimator.travelled += (float)distance;
            flags[0] = true;
         }

         this.panBy((float)distance * this.flingAnimator.direction.x, (float)distance * this.flingAnimator.direction.y);
         if(velocity <= 0.0D) {
            this.flingAnimator.stop();
         }
      }
   }

   /**
    * Maps a touched screen point through the inverse of the tilt projection and rotation to where
    * it falls on the flat, unrotated map, in screen-sized coordinates around the view centre. With
    * no rotation and no tilt the point is returned unchanged. mapY comes from the perspective
    * divide first, mapX then follows from it, and the result is turned back by the negated
    * rotation.
    */
   private FloatPoint screenToMap(float x, float y) {
      FloatPoint point;
      if(this.rotation.getRotationAngle() == 0.0F && this.rotation.getTiltAngle() == 0.0F) {
         point = new FloatPoint(x, y);
      } else {
         float dx = x - this.viewSize.x / 2;
         float dy = y - this.viewSize.y / 2;
         float tiltCos = this.rotation.getTiltCos();
         float tiltSin = this.rotation.getTiltSin();
         float mapY = this.rotation.distance * dy / (tiltCos * (this.rotation.focalLength * this.rotation.scale) - dy * this.rotation.scale * tiltSin);
         float scaledX = this.rotation.distance * dx;
         float mapX = (dx * this.rotation.scale * mapY * tiltSin + scaledX) / (this.rotation.focalLength * this.rotation.scale);
         float cosRotation = this.rotation.getRotationCos();
         float sinRotation = -this.rotation.getRotationSin();
         float screenX = this.viewSize.x / 2 + (cosRotation * mapX - sinRotation * mapY);
         float screenY = this.viewSize.y / 2 + (mapX * sinRotation + mapY * cosRotation);
         point = new FloatPoint(screenX, screenY);
      }

      return point;
   }

   /**
    * Screen point to geographic Position at the current zoom, ignoring rotation and tilt; callers
    * pass points already run through screenToMap.
    */
   final Position screenToPosition(float x, float y) {
      return TileMath.toPosition(this.screenToWorld(x, y, this.zoomLevel), this.zoomLevel);
   }

   public static void initialize() {
   }

   public final CameraState getCamera() {
      return this.rotation;
   }

   public final LinkedList getPendingCallbacks() {
      return this.pendingCallbacks;
   }

   public final List getOverlays() {
      return this.overlays;
   }

   public final List getItems() {
      return this.items;
   }

   public final Object getRenderLock() {
      return this.renderLock;
   }

   public final ImageOverlay getTapListener() {
      return this.tapListener;
   }

   /**
    * Linear search returning the first overlay with this name, or null. Each overlay's getName
    * must not return null, since equals is called on it.
    */
   public final Overlay2 findOverlay(String name) {
      int overlayCount = this.overlays.size();
      int index = 0;

      Overlay2 overlay;
      while(true) {
         if(index >= overlayCount) {
            overlay = null;
            break;
         }

         overlay = (Overlay2)this.overlays.get(index);
         if(overlay.getName().equals(name)) {
            break;
         }

         ++index;
      }

      return overlay;
   }

   /**
    * Inverse of screenToWorld: scales a world point given at zoom to the current zoomLevel and
    * places it relative to the view centre, flipping y. With zoom equal to zoomLevel equal to the
    * tile zoom, centre (1000, 500) and view 800x600, the point (1100, 600) maps to (500, 200).
    */
   public final FloatPoint geoToScreen(GeoPoint geo, float zoom) {
      double scale = Math.pow(2.0D, this.zoomLevel - zoom);
      double curScale = Math.pow(2.0D, this.zoomLevel - this.mapCenterTile.zoom);
      double x = geo.x * scale - this.mapCenter.x * curScale + (double)(this.viewSize.x / 2);
      double y = curScale * this.mapCenter.y + (double)(this.viewSize.y / 2) - scale * geo.y;
      return new FloatPoint((float)x, (float)y);
   }

   public final void setDensityScale(float densityScale) {
      synchronized(this.renderLock) {
         this.densityScale = densityScale;
         this.requestRedraw();
      }
   }

   /**
    * Moves the map by screen pixels at the current zoom; a positive pixelX moves mapCenter.x down,
    * so the map follows the finger. Pixels are converted to tile-level pixels first: at zoomLevel
    * 13.5 over tile zoom 13, 100 px is 70.7. The whole move is dropped when its target is invalid,
    * and it is ignored during setZoomAt or with no centre.
    */
   public final void panBy(float pixelX, float pixelY) {
      if(!this.isZooming && this.mapCenter != null) {
         double scale = Math.pow(2.0D, this.mapCenterTile.zoom - this.zoomLevel);
         float mapOffsetX = (float)scale * pixelX;
         float mapOffsetY = (float)scale * pixelY;
         if(TileMath.isValid(new GeoPoint(this.mapCenter.x - mapOffsetX, this.mapCenter.y + mapOffsetY), this.mapCenterTile.zoom)) {
            this.mapCenter.x -= (double)mapOffsetX;
            // x wraps around the world; y is clamped so the centre stays within ±maxY.
            this.mapCenter.x = TileMath.wrapWorldX(this.mapCenter.x, this.mapCenterTile.zoom);
            if(mapOffsetY > 0.0F) {
               if(this.mapCenter.y >= TileMath.maxY[this.mapCenterTile.zoom]) {
                  mapOffsetY = 0.0F;
               } else if(this.mapCenter.y + mapOffsetY > TileMath.maxY[this.mapCenterTile.zoom]) {
                  mapOffsetY = (float)(TileMath.maxY[this.mapCenterTile.zoom] - this.mapCenter.y);
               }
            } else if(mapOffsetY < 0.0F) {
               if(this.mapCenter.y <= -TileMath.maxY[this.mapCenterTile.zoom]) {
                  mapOffsetY = 0.0F;
               } else if(this.mapCenter.y + mapOffsetY < -TileMath.maxY[this.mapCenterTile.zoom]) {
                  mapOffsetY = (float)(-TileMath.maxY[this.mapCenterTile.zoom] - this.mapCenter.y);
               }
            }

            this.mapCenter.y += (double)mapOffsetY;
            FloatPoint offset = this.pixelOffset;
            offset.x += mapOffsetX;
            offset = this.pixelOffset;
            offset.y = mapOffsetY + offset.y;
            this.wrapCenterTile();
         }
      }
   }

   public final void sendEvent(int event) {
      this.mapView.onEvent(event);
   }

   /**
    * Clamps to the configured range and zooms about the view centre. A duration of -1 means
    * MapView.zoomDurationPerLevel times the level difference: from 12.4 to 14 that is 1.6 of it.
    */
   public final void zoomTo(int targetZoom, long duration, MapCallback callback) {
      if(targetZoom < Config.minZoom) {
         targetZoom = Config.minZoom;
      }

      if(targetZoom > Config.maxZoom) {
         targetZoom = Config.maxZoom;
      }

      this.animateZoom(targetZoom, new FloatPoint(this.viewSize.x / 2, this.viewSize.y / 2), duration == -1L ? Math.round(MapView.zoomDurationPerLevel * Math.abs(targetZoom - this.zoomLevel)) : duration, callback);
   }

   public final void setTapListener(ImageOverlay tlistener) {
      this.tapListener = tlistener;
   }

   /**
    * Stores a position to show, stamps its time and clears isAnimating; clearPosition runs first
    * and requests its own redraw.
    */
   public final void setCenter(Position center) {
      this.clearPosition();
      this.lastPositionTime = System.currentTimeMillis();
      this.isAnimating = false;
      this.centerPosition = center;
      this.requestRedraw();
   }

   public final void jumpTo(Position center, float zoom) throws MapException {
      this.setCenterAndZoom(center, zoom);
   }

   /**
    * Pans to position over duration, where -1 means MapView.panDuration; a null position does
    * nothing. With flings enabled it reuses the fling animator. decay is chosen so velocity falls
    * to stopRatio of its start after duration, and the start velocity is chosen so the decaying
    * motion covers exactly the distance if left to run out. Otherwise it pans at once and reports
    * the new centre.
    */
   public final void animateTo(Position position, long duration) throws MapException {
      if(position != null) {
         // Clears both touch histories and stops running zoom and fling animations before the new
         // pan starts.
         this.panHistory.clear();
         this.pinchHistory.clear();
         synchronized(this.renderLock) {
            this.flingAnimator.stop();
            this.zoomAnimator.stop();
         }

         boolean moved = false;
         if(duration == -1L) {
            duration = MapView.panDuration;
         }

         synchronized(this.renderLock) {
            this.flingAnimator.stop();
            GeoPoint target = TileMath.toWorld(position, this.zoomLevel);
            double scale = Math.pow(2.0D, this.zoomLevel - this.mapCenterTile.zoom);
            float dx = (float)(this.mapCenter.x * scale - target.x);
            float dy = (float)(target.y - this.mapCenter.y * scale);
            if(Config.flingFactor > 0.0D) {
               this.flingAnimator.startNanos = System.nanoTime();
               double distance = Math.sqrt((double)(dx * dx + dy * dy));
               this.flingAnimator.direction.x = (float)(dx / distance);
               this.flingAnimator.direction.y = (float)(dy / distance);
               this.flingAnimator.decay = Math.pow(this.flingAnimator.stopRatio, this.flingAnimator.timeUnit / duration);
               this.flingAnimator.velocity = -distance / this.flingAnimator.timeUnit * Math.log(this.flingAnimator.decay);
               this.flingAnimator.target = null;
               this.requestRedraw();
            } else {
               this.panBy(dx, dy);
               moved = true;
            }
         }

         if(moved) {
            this.mapView.onCenterChanged(position);
         }
      }

   }

   /**
    * Moves the first overlay with this name to the end of the list (drawn last, so on top) or to
    * the front; without a match the list is unchanged. A redraw is requested either way.
    */
   public final void reorderOverlay(String name, boolean toTop) {
      synchronized(this.renderLock) {
         int index = 0;

         while(true) {
            if(index >= this.overlays.size()) {
               break;
            }

            if(!name.equals(((Overlay2)this.overlays.get(index)).getName())) {
               ++index;
               continue;
            }

            Overlay2 overlay = (Overlay2)this.overlays.remove(index);
            if(toTop) {
               this.overlays.add(overlay);
            } else {
               this.overlays.add(0, overlay);
            }
            break;
         }
      }

      this.requestRedraw();
   }

   public final void setMapRotation(float degrees) {
      synchronized(this.renderLock) {
         this.rotation.getRotationAngle();
         // Normalises to [-180, 180): 190 becomes -170 and -200 becomes 160. The added 360 keeps
         // Java's signed remainder from staying negative.
         this.rotation.setRotation(((degrees + 180.0F) % 360.0F + 360.0F) % 360.0F - 180.0F, this.viewSize);
         this.requestRedraw();
      }
   }

   public final void centerOn(Position position) throws MapException {
      this.setCenterAndZoom(position, this.zoomLevel);
   }

   /**
    * Places the camera at center with the given zoom. The tile state is built at the rounded
    * level, while zoomLevel keeps the fraction: 13.4 builds level 13 and shows 13.4. A null center
    * does nothing and reports nothing. A failure clears overlays, items and labels and sets
    * mapCenter to null, so drawing and touch stop until a later call succeeds. Listeners are told
    * outside renderLock.
    */
   public final void setCenterAndZoom(Position center, float zoomLevel) throws MapException {
      if(zoomLevel < Config.minZoom || zoomLevel > Config.maxZoom) {
         throw new MapException("invalid zoom level: " + zoomLevel + " must be between " + Config.minZoom + " - " + Config.maxZoom);
      } else {
         if(center != null) {
            synchronized(this.renderLock) {
               try {
                  int level = Math.round(zoomLevel);
                  MapState state = TileMath.toMapState(TileMath.toWorld(center, level), level);
                  this.zoomLevel = zoomLevel;
                  this.applyMapState(state);
               } catch (Exception e) {
                  this.overlays.clear();
                  this.items.clear();
                  this.overlayManager.clear();
                  this.overlayManager.setEnabled(false);
                  this.labelManager.clearSelection();
                  this.labelManager.clearLabels();
                  this.mapCenter = null;
                  throw MapException.wrap(e);
               }
            }

            this.requestRedraw();
            this.mapView.onCenterChanged(this.getCenterPosition());
            this.mapView.onZoomChanged(Math.round(zoomLevel));
         }

      }
   }

   /**
    * GL only. Accepts degrees from maxTilt up to 0 and ignores anything else. The animation takes
    * 3e8 ns times the fraction of the full range crossed, so going from 0 to half of maxTilt takes
    * 150 ms.
    */
   public final void tiltTo(float degree) {
      if(Config.useGl) {
         if(degree > 0.0F || degree < MapView.maxTilt) {
            return;
         }

         synchronized(this.renderLock) {
            this.rotation.tiltAnimating = true;
            this.rotation.tiltEndNanos = System.nanoTime() + (long)(3.0E8F * Math.abs((degree - this.rotation.getTiltAngle()) / MapView.maxTilt));
            this.rotation.targetTilt = degree;
            this.requestRedraw();
         }
      }

   }

   /**
    * Animates one level above the rounded zoom, 13.4 going to 14, about the screen point of
    * position, over the per-level time scaled by the change.
    */
   public final void zoomInAt(Position position) {
      int targetZoom = Math.round(this.zoomLevel) + 1;
      long duration = Math.round(MapView.zoomDurationPerLevel * Math.abs(targetZoom - this.zoomLevel));

      try {
         this.animateZoom(targetZoom, this.geoToScreen(TileMath.toWorld(position, this.zoomLevel), this.zoomLevel), duration, null);
      } catch (Exception e) {
         // zooming in on an unmappable position is ignored
      }

   }

   /**
    * Out-of-range values throw. Before a centre and view size exist, only zoomLevel is stored, and
    * centerOn later uses it; otherwise it zooms about the view centre and reports the rounded
    * level.
    */
   public final void setZoom(float zoom) throws MapException {
      if(zoom < Config.minZoom || zoom > Config.maxZoom) {
         throw new MapException("invalid zoom level: " + zoom + " must be between " + Config.minZoom + " - " + Config.maxZoom);
      }

      synchronized(this.renderLock) {
         if(this.mapCenter != null && this.viewSize != null && this.viewSize.x != 0 && this.viewSize.y != 0) {
            this.setZoomAt(zoom, new FloatPoint(this.viewSize.x / 2, this.viewSize.y / 2));
            this.mapView.onZoomChanged(Math.round(zoom));
         } else {
            this.zoomLevel = zoom;
         }
      }
   }

   @Override
   public final void onResume() {
      super.onResume();
   }

   @Override
   public final void onPause() {
      super.onPause();
   }

   @Override
   protected final void finalize() throws Throwable {
      super.finalize();
   }

   public final boolean isDestroyed() {
      return this.isSurfaceDestroyed;
   }

   public final LinkedList getTaskQueue() {
      return this.taskQueue;
   }

   public final FlingAnimator getFlingAnimator() {
      return this.flingAnimator;
   }

   public final ZoomAnimator getZoomAnimator() {
      return this.zoomAnimator;
   }

   public final Rect getViewRect() {
      return this.viewRect;
   }

   public final void clearPosition() {
      this.centerPosition = null;
      this.requestRedraw();
   }

   /**
    * GL mode returns the frame cached by the renderer once and then null until another is cached;
    * the Canvas path takes a fresh snapshot of the view.
    */
   public final Bitmap captureBitmap() {
      Bitmap frame;
      if(Config.useGl) {
         frame = this.cachedFrame;
         this.cachedFrame = null;
      } else {
         frame = ViewSnapshot.capture(this);
      }

      return frame;
   }

   /**
    * TextureManager.shutdown and TileDownloader.pause are static, so they stop the shared workers
    * for every view; restartWorkers notices this later and starts new ones. Pending callbacks are
    * cleared under their own monitor.
    */
   @Override
   protected final void onDetachedFromWindow() {
      if(Config.useGl) {
         super.onDetachedFromWindow();
      }

      TextureManager.shutdown();
      TileDownloader.pause();
      synchronized(this.pendingCallbacks) {
         this.pendingCallbacks.clear();
      }

      this.cancelLongPress();
      this.overlays.clear();
      this.items.clear();
      if(this.refreshTimer != null) {
         this.refreshTimer.cancel();
         this.refreshTimer.purge();
      }

   }

   /**
    * Draws the map when there is no GL (Config.useGl false), as the GL frame does but flat: the
    * animations step on, then the tiles around the centre tile (GeoUtil.renderTile, kept in
    * cacheMap) and the first shown marker of each item group, turned with the map.
    */
   @Override
   public final void onDraw(Canvas canvas) {
      if(this.mapCenter == null) {
         return;
      }
      // Read before the animations step, since that step may stop the animators; the callbacks in
      // force for this frame are the ones fired below.
      MapSelectCallback selectCallback = this.flingAnimator.target;
      MapCallback zoomCallback = this.zoomAnimator.callback;
      boolean[] flags = {false, false, false, false, false, false, false, false};
      synchronized(this.renderLock) {
         this.advanceAnimations(flags);
         // The whole cache is dropped at once, not trimmed entry by entry.
         if(this.cacheMap == null || this.cacheMap.size() > this.tileRange * 2) {
            this.cacheMap = new LinkedHashMap();
         }
         float centerX = this.viewSize.x / 2.0F;
         float centerY = this.viewSize.y / 2.0F;
         float levelScale = (float)Math.pow(2.0D, this.zoomLevel - this.mapCenterTile.zoom);
         int tileSize = Config.cacheSize;
         // Visible tile range relative to the centre tile, from the camera's extents shrunk by the
         // zoom scale; the 0.5 accounts for tiles being centred on their position. Example: 256 px
         // tiles, offset 0, extents 512 each way, scale 1 gives floor(-2 + 0.5) = -2 to ceil(2 -
         // 0.5) = 2.
         int minCol = (int)Math.floor((-this.pixelOffset.x - this.rotation.extentLeft / levelScale) / tileSize + 0.5D);
         int maxCol = (int)Math.ceil((-this.pixelOffset.x + this.rotation.extentRight / levelScale) / tileSize - 0.5D);
         int minRow = (int)Math.floor((-this.pixelOffset.y - this.rotation.extentTop / levelScale) / tileSize + 0.5D);
         int maxRow = (int)Math.ceil((-this.pixelOffset.y + this.rotation.extentBottom / levelScale) / tileSize - 0.5D);
         canvas.drawColor(Config.backgroundColor);
         canvas.save();
         // Rotation and scale both pivot on the view centre. The first restore below undoes only
         // the scale, so markers, already scaled by geoToScreen, are drawn rotated but unscaled.
         canvas.rotate(this.rotation.getRotationAngle(), centerX, centerY);
         canvas.save();
         canvas.scale(levelScale, levelScale, centerX, centerY);
         this.hitList.clear();
         for(int row = minRow - 1; row <= maxRow + 1; ++row) {
            for(int col = minCol - 1; col <= maxCol + 1; ++col) {
               int zoom = this.mapCenterTile.zoom;
               // Screen rows grow downward while tile rows grow upward, hence the subtraction;
               // columns wrap round the world.
               TileKey key = new TileKey(new MapPosition(TileMath.wrapTileX(this.mapCenterTile.x + col, zoom), this.mapCenterTile.y - row, zoom));
               // As in the GL frame, the ring of tiles round the view only counts for the markers.
               this.hitList.add(key);
               if(row < minRow || row > maxRow || col < minCol || col > maxCol) {
                  continue;
               }
               TileTexture tile = (TileTexture)this.cacheMap.get(key);
               if(tile == null) {
                  // A missing tile is rendered synchronously on this drawing thread and cached.
                  tile = new TileTexture(key, GeoUtil.renderTile(key.position));
                  this.cacheMap.put(key, tile);
               }
               // Each tile's top-left corner is the view centre plus pixelOffset plus whole tiles,
               // minus half a tile.
               canvas.drawBitmap(tile.bitmap, centerX + this.pixelOffset.x + col * tileSize - tileSize / 2, centerY + this.pixelOffset.y + row * tileSize - tileSize / 2, null);
            }
         }
         canvas.restore();
         for(int overlayIndex = 0; overlayIndex < this.overlays.size(); ++overlayIndex) {
            ArrayList groups = ((Overlay2)this.overlays.get(overlayIndex)).getItemGroups(this.mapCenterTile.zoom, this.hitList);
            OverlayItem focusedItem = null;
            // Groups are drawn in reverse order, and only the first drawable item of each group is
            // drawn.
            for(int groupIndex = groups.size() - 1; groupIndex >= 0; --groupIndex) {
               ArrayList group = (ArrayList)groups.get(groupIndex);
               for(int index = 0; index < group.size(); ++index) {
                  OverlayItem item = (OverlayItem)group.get(index);
                  if(item.getIcon().getBitmap() != null && item.getProjectedPoint() != null && item.isVisible()) {
                     this.drawMarker(canvas, item);
                     // Remembers the last focused item met in this reverse walk.
                     focusedItem = item.focused ? item : focusedItem;
                     break;
                  }
               }
            }
            // the focused item is drawn again last, so it stays on top
            if(focusedItem != null) {
               this.drawMarker(canvas, focusedItem);
            }
         }
         canvas.restore();
      }
      // The first painted frame is reported to the map view once.
      if(!this.isSurfaceReady) {
         this.isSurfaceReady = true;
         this.mapView.notifyFirstFrame();
      }
      // These notifications run after renderLock is released. A fling ending reports the centre
      // (this is where a drag that started a fling gets its centre report), and a zoom animation
      // ending reports the rounded zoom.
      if(flags[1]) {
         if(selectCallback != null) {
            selectCallback.onSelect(this.getCenterPosition());
         }
         this.mapView.onCenterChanged(this.getCenterPosition());
      }
      if(flags[3]) {
         if(zoomCallback != null) {
            zoomCallback.onZoomLevelChanged(Math.round(this.zoomLevel));
         }
         this.mapView.onZoomChanged(Math.round(this.zoomLevel));
      }
      // another frame while anything moves
      if(flags[0] || flags[2] || flags[4] || flags[6]) {
         this.postInvalidate();
      }
   }

   /**
    * Draws the item's icon (the focused one while it is focused) with its anchor on the item.
    */
   private void drawMarker(Canvas canvas, OverlayItem item) {
      OverlayBitmap icon = item.focused && item.getFocusedIcon() != null ? item.getFocusedIcon() : item.getIcon();
      FloatPoint point = this.geoToScreen(item.getProjectedPoint(), 13.0F);
      canvas.drawBitmap(icon.getBitmap(), point.x - icon.getAnchor().x, point.y - icon.getAnchor().y, null);
   }

   @Override
   public final boolean onTouchEvent(MotionEvent event) {
      if(this.mapCenter != null) {
         float density = AppState.displayMetrics.density;
         // Masks off the pointer index; 0, 1 and 2 are down, up and move. Other actions are
         // consumed without effect.
         int eventAction = event.getAction() & 255;
         int pointerCount = event.getPointerCount();
         FloatPoint touchPoint0 = new FloatPoint(event.getX(0), event.getY(0));
         // The first pointer run through screenToMap, so panning follows the finger on a rotated
         // or tilted map.
         FloatPoint mapPosition0 = this.screenToMap(event.getX(0), event.getY(0));
         if(eventAction == 0) {
            synchronized(this.touchLock) {
               this.isTouching = true;
            }

            this.panHistory.clear();
            this.pinchHistory.clear();
            // A new touch stops tilt, rotation, fling and zoom animations under renderLock.
            synchronized(this.renderLock) {
               this.rotation.stopTilt();
               this.rotation.stopRotation();
               this.flingAnimator.stop();
               this.zoomAnimator.stop();
               if(this.tapListener != null) {
                  this.tapListener.isVisible();
               }
            }

            this.cancelLongPress();
            this.isTapPending = false;
            this.isMultiTouch = false;
            this.pinchDistance = 0.0F;
            this.scrollStart = null;
            this.rotateStart = null;
            this.gestureMode = 0;
            // Snapshots zoom, tilt and rotation so a multi-touch up can report only what changed.
            this.prevZoom = this.zoomLevel;
            this.startTilt = this.rotation.getTiltAngle();
            this.startRotation = this.rotation.getRotationAngle();
            long downNanos = System.nanoTime();
            this.panHistory.add(downNanos, mapPosition0.x, mapPosition0.y);
            Position touchMapPos = this.screenToPosition(mapPosition0.x, mapPosition0.y);
            this.mapView.onTouchDown(touchMapPos);
            if(pointerCount == 1) {
               this.lastTapTime = System.nanoTime();
               this.downPoint.x = event.getX(0);
               this.downPoint.y = event.getY(0);
               this.movementSq = 0.0F;
               this.lastTouchPoint.x = mapPosition0.x;
               this.lastTouchPoint.y = mapPosition0.y;
               this.lastMovePoint.x = event.getX(0);
               this.lastMovePoint.y = event.getY(0);
               synchronized(this.timerLock) {
                  this.longPressTimer = new Timer();
                  // Fires LongPressTask after 1000 ms unless a move, an extra finger or the up
                  // cancels it first.
                  this.longPressTimer.schedule(new LongPressTask(this, mapPosition0), 1000L);
               }
            } else if(pointerCount > 1) {
               this.isMultiTouch = true;
            }

            // Lets the first accepted move mark the gesture as a drag.
            this.isDownPending = true;
         } else if(eventAction == 2) {
            if(pointerCount > 1) {
               this.cancelLongPress();
            }

            if(!this.isMultiTouch && pointerCount == 1) {
               synchronized(this.timerLock) {
                  // Once a tap is pending, further single-finger moves are consumed.
                  if(this.isTapPending) {
                     return true;
                  }
               }

               float moveX = event.getX(0) - this.downPoint.x;
               float moveY = event.getY(0) - this.downPoint.y;
               float distanceSq = moveX * moveX + moveY * moveY;
               if(distanceSq > this.movementSq) {
                  this.movementSq = distanceSq;
               }

               // Moving more than 20 dp from the down point cancels the long press: with density 2
               // that is 40 px, or 1600 squared.
               if(this.movementSq > 20.0F * density * 20.0F * density) {
                  this.cancelLongPress();
               }

               FloatPoint delta = new FloatPoint(0.0F, 0.0F);
               delta.x = mapPosition0.x - this.lastTouchPoint.x;
               delta.y = mapPosition0.y - this.lastTouchPoint.y;
               // a jump this large is treated as a glitch and ignored
               if(!(Math.abs(event.getX(0) - this.lastMovePoint.x) + Math.abs(event.getY(0) - this.lastMovePoint.y) > density * 1066.6666F)) {
                  long moveNanos = System.nanoTime();
                  this.panHistory.add(moveNanos, mapPosition0.x, mapPosition0.y);
                  this.lastTouchPoint.x = mapPosition0.x;
                  this.lastTouchPoint.y = mapPosition0.y;
                  this.lastMovePoint.x = event.getX(0);
                  this.lastMovePoint.y = event.getY(0);
                  synchronized(this.renderLock) {
                     // The first drag step after a down turns the pending down into a pending
                     // drag.
                     if(this.isDownPending) {
                        this.isDragPending = true;
                        this.isDownPending = false;
                     }

                     this.lastDragTime = System.currentTimeMillis();
                     this.panBy(delta.x, delta.y);
                     this.mapView.onMove(this.screenToPosition(mapPosition0.x, mapPosition0.y));
                  }

                  this.requestRedraw();
               }
            } else {
               if(pointerCount > 1) {
                  this.isMultiTouch = true;
                  // Both fingers are stored with time 0; only their positions matter for
                  // classifying the gesture.
                  this.pinchHistory.add(0L, event.getX(0), event.getY(0));
                  this.pinchHistory.add(0L, event.getX(1), event.getY(1));
                  // classify the two-finger gesture: 0 pinch, 1 rotate, 2 vertical scroll
                  if(this.pinchHistory.count >= 4) {
                     int mode = 0;
                     int head = this.pinchHistory.head;
                     int tail = (head - (this.pinchHistory.count - 1) + this.pinchHistory.capacity) % this.pinchHistory.capacity;
                     // Takes each finger's motion from the oldest stored pair to the newest, plus
                     // the span between the fingers in the oldest pair.
                     float firstDx = this.pinchHistory.points[head - 1].x - this.pinchHistory.points[tail].x;
                     float firstDy = this.pinchHistory.points[head - 1].y - this.pinchHistory.points[tail].y;
                     float secondDx = this.pinchHistory.points[head].x - this.pinchHistory.points[tail + 1].x;
                     float secondDy = this.pinchHistory.points[head].y - this.pinchHistory.points[tail + 1].y;
                     float spanDx = this.pinchHistory.points[tail + 1].x - this.pinchHistory.points[tail].x;
                     float spanDy = this.pinchHistory.points[tail + 1].y - this.pinchHistory.points[tail].y;
                     double firstLength = Math.sqrt((double)(firstDx * firstDx + firstDy * firstDy));
                     double secondLength = Math.sqrt((double)(secondDx * secondDx + secondDy * secondDy));
                     if(firstLength != 0.0D && secondLength != 0.0D) {
                        // Both fingers moving the same way, within 30° of each other and each
                        // within 30° of vertical, means a tilt scroll. Moving in opposite
                        // directions, each more than 60° off the line joining them, means a
                        // rotate. Anything else stays a pinch.
                        if((firstDx * secondDx + firstDy * secondDy) / (firstLength * secondLength) > cos30Deg) {
                           if(Math.abs(firstDy) / firstLength > cos30Deg && Math.abs(secondDy) / secondLength > cos30Deg) {
                              mode = 2;
                           }
                        } else if((firstDx * secondDx + firstDy * secondDy) / (firstLength * secondLength) < -cos30Deg) {
                           double spanLength = Math.sqrt((double)(spanDx * spanDx + spanDy * spanDy));
                           if(Math.abs(firstDx * spanDx + firstDy * spanDy) / (firstLength * spanLength) < cos60Deg
                                 && Math.abs(secondDy * spanDy + secondDx * spanDx) / (secondLength * spanLength) < cos60Deg) {
                              mode = 1;
                           }
                        }
                     } else if(firstLength != 0.0D || secondLength != 0.0D) {
                        double spanLength = Math.sqrt((double)(spanDx * spanDx + spanDy * spanDy));
                        if(Math.abs(secondDy * spanDy + (firstDx * spanDx + firstDy * spanDy + secondDx * spanDx)) / ((firstLength + secondLength) * spanLength) < cos60Deg) {
                           mode = 1;
                        }
                     }

                     // A new mode discards the previous mode's baselines so it does not jump on
                     // its first step.
                     if(mode != this.gestureMode) {
                        this.pinchDistance = 0.0F;
                        this.rotateStart = null;
                        this.scrollStart = null;
                        this.gestureMode = mode;
                     }
                  }

                  if(this.gestureMode == 0) {
                     FloatPoint mapPosition1 = this.screenToMap(event.getX(1), event.getY(1));
                     float spanX = mapPosition0.x - mapPosition1.x;
                     float spanY = mapPosition0.y - mapPosition1.y;
                     float distance = (float)Math.sqrt((double)(spanX * spanX + spanY * spanY));
                     // Fingers closer than 100 dp give unstable ratios, so the baseline is
                     // dropped.
                     if(distance < 100.0F * density) {
                        this.pinchDistance = 0.0F;
                        return true;
                     }

                     if(this.pinchDistance == 0.0F) {
                        this.centroid.x = (mapPosition0.x + mapPosition1.x) / 2.0F;
                        this.centroid.y = (mapPosition1.y + mapPosition0.y) / 2.0F;
                        this.pinchDistance = distance;
                        return true;
                     }

                     if(distance != this.pinchDistance) {
                        // If the fingers' midpoint jumps more than 200 dp (summing x and y)
                        // between steps, the pinch restarts from a new baseline.
                        if(Math.abs((mapPosition0.x + mapPosition1.x) / 2.0F - this.centroid.x)
                              + Math.abs((mapPosition0.y + mapPosition1.y) / 2.0F - this.centroid.y) > density * 200.0F) {
                           this.pinchDistance = 0.0F;
                           return true;
                        }

                        this.centroid.x = (mapPosition0.x + mapPosition1.x) / 2.0F;
                        this.centroid.y = (mapPosition1.y + mapPosition0.y) / 2.0F;
                        // Zoom changes by log2 of the spacing ratio: spreading from 300 to 600 px
                        // adds one level, and halving removes one.
                        float newZoom = this.zoomLevel + (float)(Math.log(distance / this.pinchDistance) / Math.log(2.0D));
                        this.pinchDistance = distance;
                        synchronized(this.renderLock) {
                           try {
                              // Zooms about the fingers' midpoint; a failure ends handling of this
                              // event.
                              this.setZoomAt(newZoom, this.centroid);
                              this.mapView.onZooming(newZoom);
                           } catch (Exception e) {
                              return true;
                           }
                        }

                        this.requestRedraw();
                     }

                     return true;
                  }

                  if(this.gestureMode == 1) {
                     float spanX = event.getX(1) - event.getX(0);
                     float spanY = event.getY(1) - event.getY(0);
                     // Finger spans under 53.3 dp give an unreliable angle, so the rotate baseline
                     // is dropped.
                     if((float)Math.sqrt((double)(spanX * spanX + spanY * spanY)) < 53.333332F * density) {
                        this.rotateStart = null;
                        return true;
                     }

                     if(this.rotateStart == null) {
                        this.rotateStart = directionBetween(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                        return true;
                     }

                     synchronized(this.renderLock) {
                        FloatPoint direction = directionBetween(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                        FloatPoint previous = this.rotateStart;
                        if((previous.x != 0.0F || previous.y != 0.0F) && (direction.x != 0.0F || direction.y != 0.0F)) {
                           // The cross product of the two unit vectors is the sine of the turn:
                           // from (1, 0) to (0.866, 0.5) it is 0.5, which is 30°. Steps over 30°
                           // are dropped, but the baseline still moves on.
                           double angle = Math.asin((double)(previous.x * direction.y - previous.y * direction.x)) * 180.0D / 3.141592653589793D;
                           if(!(Math.abs(angle) > 30.0D)) {
                              float newRotation = (((float)angle + this.rotation.getRotationAngle() + 180.0F) % 360.0F + 360.0F) % 360.0F - 180.0F;
                              this.rotation.setRotation(newRotation, this.viewSize);
                           }
                        }

                        this.rotateStart = direction;
                        this.mapView.onRotate();
                     }

                     this.requestRedraw();
                     return true;
                  }

                  if(this.gestureMode == 2) {
                     if(this.scrollStart == null) {
                        this.scrollStart = new FloatPoint(event.getY(0), event.getY(1));
                        return true;
                     }

                     float firstDelta = event.getY(0) - this.scrollStart.x;
                     float secondDelta = event.getY(1) - this.scrollStart.y;
                     this.scrollStart.x = event.getY(0);
                     this.scrollStart.y = event.getY(1);
                     // Tilt only changes while both fingers move the same vertical way.
                     if(firstDelta * secondDelta > 0.0F) {
                        synchronized(this.renderLock) {
                           // Averaged vertical movement sets the tilt change; 200 dp of drag
                           // covers the whole range to maxTilt. The result is clamped to maxTilt
                           // through 0 and applied only in GL mode.
                           float tiltDelta = (firstDelta + secondDelta) / 2.0F * MapView.maxTilt / (200.0F * density);
                           if(Config.useGl) {
                              float newTilt = tiltDelta + this.rotation.getTiltAngle();
                              if(newTilt > 0.0F) {
                                 newTilt = 0.0F;
                              } else if(newTilt < MapView.maxTilt) {
                                 newTilt = MapView.maxTilt;
                              }

                              this.rotation.setTilt(newTilt, this.viewSize);
                           }
                        }

                        this.requestRedraw();
                        return true;
                     }
                  }

                  return true;
               }

               // When one finger remains after multi-touch, the pinch state is reset and the drag
               // re-anchored at this finger, so panning resumes without a jump.
               if(this.isMultiTouch && pointerCount == 1) {
                  this.pinchDistance = 0.0F;
                  this.rotateStart = null;
                  this.scrollStart = null;
                  this.lastTouchPoint.x = mapPosition0.x;
                  this.lastTouchPoint.y = mapPosition0.y;
                  this.lastMovePoint.x = event.getX(0);
                  this.lastMovePoint.y = event.getY(0);
                  this.pinchHistory.clear();
                  this.isMultiTouch = false;
               }
            }

            this.isDownPending = false;
         } else if(eventAction == 1) {
            this.isDownPending = false;
            this.cancelLongPress();
            // The touch-up position goes out unless a tap is pending.
            if(!this.isTapPending) {
               Position touchMapPos = this.screenToPosition(mapPosition0.x, mapPosition0.y);
               this.mapView.onTouchUp(touchMapPos);
            }

            if(!this.isMultiTouch && pointerCount == 1) {
               synchronized(this.timerLock) {
                  if(this.isTapPending) {
                     synchronized(this.touchLock) {
                        this.isTouching = false;
                        this.touchLock.notifyAll();
                     }

                     return true;
                  }
               }

               long upNanos = System.nanoTime();
               Position touchMapPos = this.screenToPosition(mapPosition0.x, mapPosition0.y);
               // A tap is an up within 300 ms of the down that moved less than 20 dp in x plus y.
               // The tap listener gets it first when visible and containing the point.
               if(this.lastTapTime != 0L && upNanos - this.lastTapTime < 300000000L
                     && Math.abs(event.getX(0) - this.downPoint.x) + Math.abs(event.getY(0) - this.downPoint.y) < 20.0F * density
                     && this.tapListener != null && this.tapListener.isVisible()
                     && this.tapListener.containsPoint(new FloatPoint(event.getX(0), event.getY(0)), this.viewSize, this.viewRect)) {
                  this.tapListener.fireClick();
                  synchronized(this.touchLock) {
                     this.isTouching = false;
                     this.touchLock.notifyAll();
                     return true;
                  }
               }

               if(this.lastTapTime != 0L && upNanos - this.lastTapTime < 300000000L
                     && Math.abs(event.getX(0) - this.downPoint.x) + Math.abs(event.getY(0) - this.downPoint.y) < 20.0F * density) {
                  int itemCount = this.overlays.size();
                  ArrayList itemList;
                  if(itemCount > 0) {
                     synchronized(this.renderLock) {
                        // Overlays are tried from a random start, skipping the location overlay,
                        // and the first group hit wins.
                        int startIndex = (new Random()).nextInt(itemCount);
                        // Hit testing works in world pixels at the tile zoom, which is what
                        // pickItemAt expects.
                        GeoPoint worldPoint = this.screenToWorld(mapPosition0.x, mapPosition0.y, this.mapCenterTile.zoom);
                        itemList = null;

                        for(int index = 0; index < itemCount; ++index) {
                           Overlay2 overlay = (Overlay2)this.overlays.get((index + startIndex) % itemCount);
                           if(!Overlay2.LOCATION_OVERLAY.equals(overlay.getName())) {
                              itemList = this.pickItemAt(overlay, worldPoint, event.getX(0), event.getY(0));
                              if(itemList != null) {
                                 break;
                              }
                           }
                        }
                     }
                  } else {
                     itemList = null;
                  }

                  if(itemList == null) {
                     this.tappedLabels.clear();
                     synchronized(this.renderLock) {
                        ArrayList[] drawnLabels = this.labelLayer != null ? this.labelLayer.drawnLabels : null;
                        if(drawnLabels != null) {
                           int bucketCount = drawnLabels.length;

                           for(int bucket = 0; bucket < bucketCount; ++bucket) {
                              if(drawnLabels[bucket] != null) {
                                 int labelCount = drawnLabels[bucket].size();

                                 for(int index = 0; index < labelCount; ++index) {
                                    Label label = (Label)drawnLabels[bucket].get(index);
                                    // Only drawn labels at scale 0.5 or more, height 1 and offsetY
                                    // other than 0 and 1 count as tappable.
                                    if(label != null && label.scale >= 0.5D && label.height == 1 && label.offsetY != 0
                                          && label.offsetY != 1) {
                                       this.tappedLabels.add((SingleRectLabel)label);
                                    }
                                 }
                              }
                           }
                        }
                     }

                     int tappedCount = this.tappedLabels.size();
                     boolean labelHit = false;

                     for(int index = 0; index < tappedCount; ++index) {
                        SingleRectLabel label = (SingleRectLabel)this.tappedLabels.get(index);
                        // Label rectangles are compared with the raw touch point, not the one
                        // passed through screenToMap.
                        if(touchPoint0.x >= label.rect.left && touchPoint0.x <= label.rect.right
                              && touchPoint0.y >= label.rect.top && touchPoint0.y <= label.rect.bottom) {
                           Position labelPosition = this.labelScreenPosition(label);
                           this.mapView.onLabelClick(labelPosition, label.text, touchMapPos);
                           this.selectedLabel = label;
                           labelHit = true;
                           break;
                        }
                     }

                     if(!labelHit) {
                        this.mapView.onMapClick(touchMapPos);
                     }

                     // A second tap within 500 ms and 20 dp of the previous one is a double tap.
                     // Its stored tap is cleared so a third tap starts a new pair. Double taps are
                     // only detected when no item was hit.
                     if(this.lastDoubleTapTime != 0L && upNanos - this.lastDoubleTapTime < 500000000L
                           && Math.abs(event.getX(0) - this.lastTapPoint.x) + Math.abs(event.getY(0) - this.lastTapPoint.y) < 20.0F * density) {
                        this.lastTapPoint.x = 0.0F;
                        this.lastTapPoint.y = 0.0F;
                        this.lastDoubleTapTime = 0L;
                        this.mapView.onDoubleClick(touchMapPos);
                     } else {
                        this.lastTapPoint.x = event.getX(0);
                        this.lastTapPoint.y = event.getY(0);
                        this.lastDoubleTapTime = upNanos;
                     }
                  } else {
                     itemList.size();
                     ArrayList visibleItems = new ArrayList();

                     for(int index = 0; index < itemList.size(); ++index) {
                        OverlayItem marker = (OverlayItem)itemList.get(index);
                        if(marker.getIcon().getBitmap() != null && marker.getProjectedPoint() != null && marker.isVisible()) {
                           visibleItems.add(marker);
                        }
                     }

                     if(visibleItems.size() > 0) {
                        Overlay2 overlay = ((OverlayItem)visibleItems.get(0)).getOverlay();
                        // A cluster with more than one visible item goes to the cluster branch;
                        // otherwise a random visible item gets onTap under renderLock. onItemClick
                        // is sent in both cases.
                        if(overlay.isClustered() && visibleItems.size() > 1) {
                           if(overlay.getClusterListener() != null) {
                              overlay.getClusterListener();
                           }
                        } else {
                           OverlayItem marker = (OverlayItem)visibleItems.get((new Random()).nextInt(visibleItems.size()));
                           synchronized(this.renderLock) {
                              marker.onTap();
                           }
                        }
                     }

                     this.mapView.onItemClick(touchMapPos);
                  }

                  this.requestRedraw();
               } else {
                  // Fling velocity comes from the oldest to the newest drag sample, capped at
                  // maxVelocity. With times from nanoTime, 300 px over 1e8 ns is 3e-6 px per ns.
                  if(Config.flingFactor > 0.0D && this.panHistory.count >= 2) {
                     float flingDx = this.panHistory.points[this.panHistory.head].x - this.panHistory.points[(this.panHistory.head - (this.panHistory.count - 1) + this.panHistory.capacity) % this.panHistory.capacity].x;
                     float flingDy = this.panHistory.points[this.panHistory.head].y - this.panHistory.points[(this.panHistory.head - (this.panHistory.count - 1) + this.panHistory.capacity) % this.panHistory.capacity].y;
                     double distance = Math.sqrt((double)(flingDx * flingDx + flingDy * flingDy));
                     long elapsed = this.panHistory.times[this.panHistory.head] - this.panHistory.times[(this.panHistory.head - (this.panHistory.count - 1) + this.panHistory.capacity) % this.panHistory.capacity];
                     synchronized(this.renderLock) {
                        this.flingAnimator.velocity = distance / elapsed;
                        if(this.flingAnimator.velocity > this.flingAnimator.maxVelocity) {
                           this.flingAnimator.velocity = this.flingAnimator.maxVelocity;
                        }

                        this.flingAnimator.startNanos = upNanos;
                        this.flingAnimator.direction.x = (float)(flingDx / distance);
                        this.flingAnimator.direction.y = (float)(flingDy / distance);
                        this.flingAnimator.travelled = 0.0F;
                        this.flingAnimator.target = null;
                     }
                  }

                  // Without a fling the centre is reported now; with one, onDraw reports it when
                  // the fling ends.
                  if(Config.flingFactor <= 0.0D || this.flingAnimator.velocity <= 0.0D) {
                     Position center;
                     synchronized(this.renderLock) {
                        this.flingAnimator.stop();
                        center = this.getCenterPosition();
                     }

                     if(center != null) {
                        this.mapView.onCenterChanged(center);
                     }
                  }

                  this.requestRedraw();
               }
            } else if(this.isMultiTouch) {
               // A multi-touch up reports only what changed since the down; zoom reports are
               // suppressed while Config.zoomLocked is set.
               if(!Config.zoomLocked && this.prevZoom != this.zoomLevel) {
                  this.mapView.onZoomChanged(Math.round(this.zoomLevel));
               }

               if(this.startRotation != this.rotation.getRotationAngle()) {
                  this.mapView.onRotationChanged(this.rotation.getRotationAngle());
               }

               if(this.startTilt != this.rotation.getTiltAngle()) {
                  this.rotation.getTiltAngle();
                  this.mapView.onTiltChanged();
               }
            }

            synchronized(this.touchLock) {
               this.isTouching = false;
               this.touchLock.notifyAll();
            }
         }
      }

      return true;
   }

   /**
    * Worker pools are static and shared, so another view may have replaced or shut them down.
    * Texture workers are rebuilt and started when the pool is shut down or any slot belongs to
    * another view; download threads are rebuilt when paused or any slot is foreign. Returns true
    * if either pool was restarted.
    */
   public final boolean restartWorkers() {
      int index = 0;
      boolean tileWorkersForeign;
      while(true) {
         if(index >= this.tileWorkers.length) {
            tileWorkersForeign = false;
            break;
         }

         if(this.tileWorkers[index].owner != this) {
            tileWorkersForeign = true;
            break;
         }

         ++index;
      }

      boolean restarted;
      if(!TextureManager.isShutdown() && !tileWorkersForeign) {
         restarted = false;
      } else {
         TextureManager.reset();

         for(int worker = 0; worker < this.tileWorkers.length; ++worker) {
            this.tileWorkers[worker] = new TextureManager(worker, this);
            this.tileWorkers[worker].start();
         }

         restarted = true;
      }

      index = 0;
      boolean renderWorkersForeign;
      while(true) {
         if(index >= this.renderWorkers.length) {
            renderWorkersForeign = false;
            break;
         }

         if(this.renderWorkers[index].owner != this) {
            renderWorkersForeign = true;
            break;
         }

         ++index;
      }

      if(TileDownloader.isPaused() || renderWorkersForeign) {
         TileDownloader.resetQueue();

         for(int worker = 0; worker < this.renderWorkers.length; ++worker) {
            this.renderWorkers[worker] = new TileDownloader(worker, this);
            this.renderWorkers[worker].start();
         }

         restarted = true;
      }

      return restarted;
   }

   /**
    * Both calls may be made from any thread: requestRender queues a GL frame, and postInvalidate
    * schedules onDraw.
    */
   public final void requestRedraw() {
      if(Config.useGl) {
         this.requestRender();
      } else {
         this.postInvalidate();
      }

   }

   public final void postResetTask() {
      // Runs ResetTask on the GL thread.
      this.queueEvent(new ResetTask(this));
   }

   public final void stopRendering() {
      // Clears the destroyed flag that isDestroyed reports, then pauses the GL thread directly.
      this.isSurfaceDestroyed = false;
      super.onPause();
   }

   @Override
   public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
      // The camera is resized in both modes before the GL base class sees the new size.
      this.setViewSize(width, height);
      if(Config.useGl) {
         super.surfaceChanged(holder, format, width, height);
      }

   }

   @Override
   public final void surfaceCreated(SurfaceHolder holder) {
      if(Config.useGl) {
         super.surfaceCreated(holder);
      }

   }

   @Override
   public final void surfaceDestroyed(SurfaceHolder holder) {
      // The flag is set and SurfaceDestroyedTask queued before the base class tears down the GL
      // thread.
      this.isSurfaceDestroyed = true;
      this.queueEvent(new SurfaceDestroyedTask(this));
      if(Config.useGl) {
         super.surfaceDestroyed(holder);
      }

   }

   public final void resumeRendering() {
      super.onResume();
   }

   public final LabelManager getLabelManager() {
      return this.labelManager;
   }

   /**
    * Removes every overlay except the location overlay, and every item except "my_location". Both
    * loops walk backward so removals do not shift indices not yet visited. The overlay manager is
    * cleared and disabled, and any active label is dropped.
    */
   public final void clearOverlays() {
      for(int index = this.overlays.size() - 1; index >= 0; --index) {
         if(!((Overlay2)this.overlays.get(index)).getName().equals(Overlay2.LOCATION_OVERLAY)) {
            this.overlays.remove(index);
         }
      }

      for(int index = this.items.size() - 1; index >= 0; --index) {
         if(!((Overlay)this.items.get(index)).getName().equals("my_location")) {
            this.items.remove(index);
         }
      }

      this.overlayManager.clear();
      this.overlayManager.setEnabled(false);
      if(this.labelManager.getActiveLabel() != null) {
         this.labelManager.setActiveLabel(null);
      }

      this.requestRedraw();
   }

   public final OverlayManager getOverlayManager() {
      return this.overlayManager;
   }

   public final LinkedHashMap getCacheMap() {
      return this.cacheMap;
   }

   public final Position getCenterPosition() {
      // null until a centre is set; otherwise the centre converted at the integer tile zoom.
      return this.mapCenter == null?null:TileMath.toPosition(this.mapCenter, (float)this.mapCenterTile.zoom);
   }

   public final float getZoom() {
      return this.zoomLevel;
   }

}
