package com.mirora.model;

import android.content.Context;

import com.mirora.Prefs;
import com.mirora.android.location.Position;
import com.mirora.util.Codec;
import com.mirora.util.DialogUtil;

import java.io.IOException;

/**
 * Query for bus lines, sent with the "b" type. Request fields come from setParams, setType and
 * setPosition, and the reply is parsed into an ExtraInfo2.
 */
public final class BusLineQuery extends Request {

    private Position position;
    
    private String key;
    private boolean hasResult;
    
    private int index = 0;
    private String type;
    
    private ExtraInfo2 result;
    private boolean sendFlag = true;

    public BusLineQuery(Context context) {
        super(context, "b");
    }
    
    @Override
    protected final void prepare() {
        
    }
    
    public final void setPosition(Position position) {
        this.position =position;
    }
    
    public final void setResult(ExtraInfo2 result) {
        this.result = result;
    }
    
    /**
     * Resets per-request state and clears cancelled. hasResult is true only for a positive index:
     * index 0 gives false and index 2 gives true. isFromMenu decides whether "w"=1 is sent.
     * errorNumber is the id of the view the query is for, errorMsg the tip shown while it runs.
     */
    public final void setParams(String key, int index, boolean isFromMenu, int errorNumber, String errorMsg) {
        this.key = key;
        this.index = index;
        hasResult = this.index > 0 ? true : false;
        cancelled = false;
        sendFlag = isFromMenu;
        setup(errorNumber, errorNumber, errorMsg);
    }
    
    public final void setHasResult(boolean b) {
        hasResult = b;
    }

    @Override
    protected final void parseResponse(byte[] b) {
        // The base parse must run first, because ExtraInfo2 is built from the response it fills.
        super.parseResponse(b);
        result = new ExtraInfo2(response);
        try {
            // In debug builds the encoded response is appended to "buslinemodel" under the data
            // path. Write errors are ignored, so the parsed result still stands.
            if (Prefs.debug) {
                DialogUtil.writeFile(Prefs.getDataPath(false) + "buslinemodel", Codec.encode(response), true);
            }
        } catch (IOException e) {
            
        }
    }

    @Override
    protected final void fillParams() {
        super.fillParams();
        
        // key and type are sent only when non-null. index is always sent.
        if (key != null) {
            addParameter("k", key);
        }
        if (type != null) {
            addParameter("bty", type);
        }
        addParameter("i", String.valueOf(index));
        // An "s" already present is kept. Otherwise the page size is added.
        if (!hasParameter("s")) {
            addParameter("s", String.valueOf(Prefs.getPageSize()));
        }
        
        if (sendFlag) {
            addParameter("w", "1");
        }
        
        // Coordinates are sent only as a pair, with longitude as "x" and latitude as "y".
        if (position != null) {
            addParameter("x", String.valueOf(position.getLongitude()));
            addParameter("y", String.valueOf(position.getLatitude()));
        }

    }
    
    @Override
    protected final void buildUrl() {
        super.buildUrl();  
        // The host is read each time the URL is built.
        String urlString = String.format(Prefs.getQueryUrlFormat(), Prefs.getHost());
        httpClient.setUrl(urlString);
    }
    

    
    public final void setType(String type) {
        this.type = type;
    }
    
    public final String getKey() {
        return key;
    }
    
    public final String getType() {
        return type;
    }
    
    public final Position getPosition() {
        return position;
    }

    public final boolean hasResult() {
        return hasResult;
    }

    public final ExtraInfo2 getResult() {
        return result;
    }
    
}
