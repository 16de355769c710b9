/*
 * Receives the Wi-Fi scan-results broadcast for a WifiScanner, clearing its scan-in-progress flag
 * and, when Wi-Fi is enabled, copying the system's latest scan results into the scanner's cache.
 */
package com.mirora.android.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ScanResultReceiver extends BroadcastReceiver
{

    final WifiScanner owner;

    ScanResultReceiver(WifiScanner owner)
    {
        this.owner = owner;
    }

    public final void onReceive(Context context, Intent intent)
    {
        synchronized (this)
        {
            owner.scanInProgress = false;
        }
        if (this.owner.wifiManager.isWifiEnabled())
        {
            this.owner.scanResults = this.owner.wifiManager.getScanResults();
        }
    }

}
