/*
 * Keeps one shared Wi-Fi scanner per process that starts scans at a limited rate and caches
 * results delivered by ScanResultReceiver. register and unregister count users and keep the
 * receiver attached to the application context only while the count is above zero, so calls should
 * come in pairs. scanIfDue requests a scan once the interval has passed; when the broadcast
 * arrives the receiver clears scanInProgress and stores the results, and getResults returns that
 * cache or, failing that, the system's last results.
 */
package com.mirora.android.net;

import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;

import java.util.List;

public final class WifiScanner {
    private static WifiScanner instance = null;
    private Context context;
    WifiManager wifiManager;
    List scanResults;
    boolean scanInProgress;
    private long lastScanTime;
    private ScanResultReceiver receiver;
    private int refCount;
    
    private WifiScanner(Context context)
    {
        this.receiver = new ScanResultReceiver(this);
        this.scanInProgress = true;
        this.refCount = 0;
        this.context = context;
        this.wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }
    
    public static WifiScanner getInstance(Context context)
    {
        if (instance == null)
        {
            // The first caller's Context is kept for the life of the instance; contexts passed
            // later are ignored.
            instance = new WifiScanner(context);
        }
        return instance;
    }

    public final void register()
    {
        synchronized (this)
        {
            if (this.refCount == 0)
            {
                this.context.getApplicationContext().registerReceiver(this.receiver, new IntentFilter("android.net.wifi.SCAN_RESULTS"));
            }
            this.refCount++;
        }
    }

    /**
     * For example, with interval 10000 and the last scan at t=5000, a call at t=12000 does nothing
     * and one at t=15000 scans. The time is recorded even when Wi-Fi is off, which also clears the
     * cache, so the next attempt still waits a full interval.
     */
    public final boolean scanIfDue(long interval)
    {
        boolean flag = false;
        long nowTime = System.currentTimeMillis();
        if (nowTime - this.lastScanTime >= interval)
        {
            this.lastScanTime = nowTime;
            if (this.wifiManager.isWifiEnabled())
            {
                flag = this.wifiManager.startScan();
            
                synchronized (this)
                {
                    this.scanInProgress = flag;
                }
            } 
            else
            {
                this.scanResults = null;
            }
        }
        return flag;
    }

    public final void unregister()
    {
        synchronized (this)
        {
            this.refCount--;
            // An unregister without a matching register is absorbed by resetting the count to 0
            // and skipping unregisterReceiver.
            if (this.refCount < 0)
            {
                this.refCount = 0;
                return;
            }
            if (this.refCount == 0)
            {
                this.context.getApplicationContext().unregisterReceiver(this.receiver);
            }
        }
    }

    public final List getResults()
    {
        List results;
        if (this.wifiManager.isWifiEnabled())
        {
            results = this.scanResults;
            // Before the first broadcast, or after scanIfDue found Wi-Fi off, the cache is empty
            // and the system's latest results are returned instead; with Wi-Fi off the result is
            // null.
            if (results == null)
            {
                results = this.wifiManager.getScanResults();
            }
        } 
        else
        {
            results = null;
        }
        return results;
    }

    public final boolean isEnabled()
    {
        return this.wifiManager.isWifiEnabled();
    }
}
