/*
 * Runs as a worker thread that drains the owner view's task queue of TileDownload entries and
 * fetches them. Each pass takes either byte-range downloads of one region, sent through the
 * TileDataQuery, or a single whole-region entry, sent through the RegionInfoQuery. The static
 * pendingQueue and paused flag are shared by every downloader: pendingQueue marks entries already
 * claimed, and pause ends all loops at their next check. After each batch the entries leave both
 * queues and the owner is asked to redraw.
 */
package com.a.a.render;

import com.mirora.map.GeoUtil;
import com.mirora.map.TileDownload;
import com.mirora.model.RegionInfoQuery;
import com.mirora.model.TileDataListener;
import com.mirora.model.TileDataQuery;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public final class TileDownloader extends Thread
  implements TileDataListener
{
  public static LinkedList pendingQueue;
  private static boolean paused = false;
  private long lastErrorTime;
  private RegionInfoQuery tileStore;
  private TileDataQuery tileRequester;
  private GeoUtil mapEngine = null;
  private int priority;
  private boolean idle = true;
  private List batch = new ArrayList();
  MapSurfaceView owner;

  static
  {
    pendingQueue = new LinkedList();
  }

  public TileDownloader(int priority, MapSurfaceView owner)
  {
    this.priority = priority;
    this.owner = owner;
    this.mapEngine = GeoUtil.getInstance();
    this.tileStore = new RegionInfoQuery(owner.getContext(), this.mapEngine, "1");
    this.tileRequester = new TileDataQuery(owner.getContext(), "1");
    // Registered as the requester's TileDataListener, so it receives callbacks through onTileData.
    this.tileRequester.setTileDataListener(this);
  }

  /**
   * Clears the claimed set as well as the pause flag, so a restarted downloader may take any
   * queued entry again.
   */
  public static void resetQueue()
  {
    paused = false;
    pendingQueue.clear();
  }

  /**
   * Runs the region query synchronously on the calling thread and returns its status code.
   */
  private int fetchTile(int regionId)
  {
    this.tileStore.setRegionId(regionId);
    this.tileStore.execute();
    return this.tileStore.getStatusCode();
  }

  public static void pause()
  {
    paused = true;
  }

  public static boolean isPaused()
  {
    return paused;
  }

  /**
   * Bytes from offset onward are handed to downloads in array order, skipping any of another
   * region or with no length left. A fully served download gets length -1; a partly served one has
   * its offset advanced and its length reduced. Example: with lengths 100 and 50 and 120 bytes,
   * the first is written whole and the second receives 20, keeping 30 from offset + 20. Returns -1
   * for empty input or a failed write, otherwise 0.
   */
  @Override
  public final int onTileData(TileDownload[] downloads, int regionId, byte[] data, int offset)
  {
    if ((downloads == null) || (downloads.length == 0) || (data == null))
      return -1;
    int remaining = data.length - offset;
    for (TileDownload download : downloads)
    {
      if (remaining <= 0)
        break;
      int length = download.getLength();
      if ((length <= 0) || (regionId != download.getRegionId()))
        continue;
      if (length <= remaining)
      {
        byte[] chunk = new byte[length];
        System.arraycopy(data, offset, chunk, 0, length);
        if (GeoUtil.writeTileData(download.getRegionId(), download.getOffset(), chunk, download.getVersion()) != 0)
          return -1;
        download.setLength(-1);
        offset += length;
        remaining -= length;
      }
      else
      {
        // Only part of this download arrived; keep the rest for later.
        byte[] chunk = new byte[remaining];
        System.arraycopy(data, offset, chunk, 0, remaining);
        if (GeoUtil.writeTileData(download.getRegionId(), download.getOffset(), chunk, download.getVersion()) != 0)
          return -1;
        download.setOffset(download.getOffset() + remaining);
        download.setLength(length - remaining);
        remaining = 0;
      }
    }
    return 0;
  }

  /**
   * Resets the region in the engine and refetches it at once on the calling thread.
   */
  @Override
  public final void onRegionOutdated(int regionId)
  {
    this.mapEngine.resetRegion(regionId);
    fetchTile(regionId);
  }

  public final void run()
  {
    LinkedList taskQueue = this.owner.getTaskQueue();
    // paused is checked only here and right after the lock, so a thread waiting on the queue
    // notices it only after being woken.
    while (!paused)
    {
      synchronized (taskQueue)
      {
        if (taskQueue.isEmpty())
          try
          {
            // Reports an empty queue to the owner with event 200 before blocking.
            this.owner.sendEvent(200);
            this.idle = true;
            taskQueue.wait();
          }
          catch (Exception e)
          {
          }
        this.idle = false;
        if (taskQueue.size() > 0)
        {
          synchronized (taskQueue)
          {
            // Collect pending downloads of one region into the batch.
            int regionId = -1;
            // A byte-range download starts the batch and fixes its region, and later ones join
            // only if they match it. A whole-region entry, with length and offset 0, is taken only
            // into an empty batch and ends the scan.
            for (int index = taskQueue.size() - 1; index >= 0; index--)
            {
              TileDownload download = (TileDownload)taskQueue.get(index);
              // Entries already claimed by another downloader are skipped.
              if (pendingQueue.contains(download))
                continue;
              if (download.getLength() > 0)
              {
                if (this.batch.isEmpty())
                {
                  int firstRegionId = download.getRegionId();
                  this.batch.add(download);
                  pendingQueue.add(download);
                  taskQueue.remove(download);
                  regionId = firstRegionId;
                }
                else if (download.getRegionId() == regionId)
                {
                  this.batch.add(download);
                  pendingQueue.add(download);
                  taskQueue.remove(download);
                }
              }
              else if ((download.getLength() == 0) && (download.getOffset() == 0) && (this.batch.isEmpty()))
              {
                this.batch.add(download);
                pendingQueue.add(download);
                taskQueue.remove(download);
                break;
              }
            }
          }
        }
      }
      if (paused)
        return;
      if (!this.batch.isEmpty())
      {
        try
        {
          if (this.batch.size() > 0)
          {
            boolean success = false;
            try
            {
              TileDownload first = (TileDownload)this.batch.get(0);
              int status;
              // Only the byte-range path can set success, so a whole-region fetch never leads to
              // postResetTask.
              if ((first.getLength() == 0) && (first.getOffset() == 0))
              {
                status = fetchTile(first.getRegionId());
              }
              else if (first.getLength() > 0)
              {
                List downloads = this.batch;
                if ((downloads != null) && (downloads.size() != 0))
                {
                  this.tileRequester.setDownloads((TileDownload[])downloads.toArray(new TileDownload[downloads.size()]), ((TileDownload)downloads.get(0)).getRegionId());
                  this.tileRequester.execute();
                  status = this.tileRequester.getStatusCode();
                }
                else
                  status = 0;
                if (status == 200)
                  success = true;
              }
              else
                status = 0;
              if (status != 200)
              {
                // Report failures at most once a minute, then wait before the next try.
                long now = System.currentTimeMillis();
                if (now - this.lastErrorTime > 60000L)
                {
                  this.lastErrorTime = now;
                  this.owner.sendEvent(400);
                }
                Thread.sleep(6000L);
              }
            }
            catch (Exception e)
            {
            }
            // Entries leave both queues whether or not the request succeeded.
            synchronized (taskQueue)
            {
              for (TileDownload download : (List<TileDownload>)this.batch)
              {
                pendingQueue.remove(download);
                taskQueue.remove(download);
              }
            }
            if (success)
            {
              pendingQueue.isEmpty();
              this.owner.postResetTask();
            }
            this.owner.requestRedraw();
          }
        }
        catch (OutOfMemoryError e)
        {
        }
        catch (Exception e)
        {
        }
        finally
        {
          // Cleared even after an error, so the next pass starts a new batch.
          this.batch.clear();
        }
      }
    }
  }
}
