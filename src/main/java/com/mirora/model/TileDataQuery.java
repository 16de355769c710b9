/*
 * Fetches byte ranges of one region's offline map data and passes the reply straight to a listener
 * while the request is being parsed. Callers set the listener and the downloads before execute.
 * fillParams turns the downloads into the "seg" parameter. parseResponse checks the server's
 * version against the first download before handing over the bytes. All of this runs on the thread
 * calling execute.
 */
package com.mirora.model;

import android.content.Context;

import com.mirora.map.TileDownload;

/**
 * Downloads pieces of a region's offline map data (api type "tile"): parameter "rid" the region,
 * "dv" the data format version, "seg" the pieces as "offset:length" joined by ','. The reply holds
 * the pieces one after another as bytes under tag 2, handed to the TileDataListener, and the
 * region's current data version under tag 3.
 */
public final class TileDataQuery extends Request {

    private final String dataVersion;

    private TileDataListener listener;

    private TileDownload[] downloads;

    /**
     * 0 until setDownloads is called.
     */
    private int regionId;

    public TileDataQuery(Context context, String dataVersion) {
        super(context, "tile");
        this.dataVersion = dataVersion;
    }

    public void setTileDataListener(TileDataListener listener) {
        this.listener = listener;
    }

    public void setDownloads(TileDownload[] downloads, int regionId) {
        this.downloads = downloads;
        this.regionId = regionId;
    }

    @Override
    protected void fillParams() {
        super.fillParams();
        addParameter("dv", dataVersion);
        addParameter("rid", String.valueOf(regionId));
        // For example, downloads at offset 0 length 4096 and offset 4096 length 2048 give seg
        // "0:4096,4096:2048". Null or no downloads send an empty seg.
        StringBuilder segments = new StringBuilder();
        if (downloads != null) {
            for (TileDownload download : downloads) {
                if (segments.length() > 0) {
                    segments.append(',');
                }
                segments.append(download.getOffset()).append(':').append(download.getLength());
            }
        }
        addParameter("seg", segments.toString());
    }

    @Override
    protected void parseResponse(byte[] body) {
        // The base parse runs first so response is set. An undecodable reply leaves it null, and
        // the listener is not called.
        super.parseResponse(body);
        if (response != null && listener != null) {
            byte[] data = response.getBytes((byte) 2);
            // -1 when tag 3 is absent, which skips the version check.
            long version = response.getLong((byte) 3, -1);
            // Only the first download's version is compared. A mismatch reports the region as
            // outdated and drops the bytes.
            if (version >= 0 && downloads != null && downloads.length > 0
                    && version != downloads[0].getVersion()) {
                listener.onRegionOutdated(regionId);
            } else if (data != null) {
                // The offset is always 0 here, because the data array holds only the pieces.
                listener.onTileData(downloads, regionId, data, 0);
            }
        }
    }
}
