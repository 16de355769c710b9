/*
 * Clears the app cache on a background thread and reports to SettingActivity's handler: message 10
 * is sent before clearing, and messages 11 and 12 are sent after it, in that order.
 */
package com.mirora.ui.more;

import android.os.Message;

import com.mirora.cache.CacheManager;

final class ClearCacheRunnable implements Runnable {

    final ClearCacheConfirmListener listener;
    
    ClearCacheRunnable(ClearCacheConfirmListener listener) {
        this.listener = listener;
    }
    
    @Override
    public void run() {
        CacheManager cache = CacheManager.getInstance();
        
        // 创建空的Message对象
        Message[] messages = new Message[3];
        // Each send needs its own Message, because a Message that is already queued cannot be sent
        // again.
        for(int i = 0; i < messages.length; i++) {
            messages[i] = new Message();
        }
        
        // 赋值Message.what用于区分
        messages[0].what = 10;
        messages[1].what = 11;
        messages[2].what = 12;
        
        // 清空前通知UI线程
        listener.activity.handler.sendMessage(messages[0]);
        
        // 清空缓存数据
        cache.clearCache();
        
        // 清空后依次通知UI线程
        listener.activity.handler.sendMessage(messages[1]);
        listener.activity.handler.sendMessage(messages[2]);
    }
}
