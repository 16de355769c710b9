package com.mirora.service.download;

import android.content.Context;

import java.io.File;

public interface DownloadNotifier {

    public void showInstallNotification(Context context, File resultFile, String name, String title);
    
}
