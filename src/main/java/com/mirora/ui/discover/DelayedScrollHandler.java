/*
 * Re-checks which order bar a DiscoverItemView shows after a scroll, polling every 100 ms through
 * the owner's updateBarVisibility until a swap happens or the top bar's window y stops changing.
 */
package com.mirora.ui.discover;

import android.os.Handler;
import android.os.Message;

final class DelayedScrollHandler extends Handler {
    
    /**
     * 外部类的一个实例
     */
    final DiscoverItemView owner;
    
    /**
     * 构造一个{@link DelayedScrollHandler}实例
     * @param owner 持有该{@link DelayedScrollHandler}实例的外部类实例
     */
    DelayedScrollHandler(DiscoverItemView owner) {
        this.owner = owner;
    }

    /** 
     * {@link DelayedScrollHandler}消息被发送时运行该方法
     * @param msg 待处理的消息
     */
    @Override
    public final void handleMessage(final Message msg) {
        super.handleMessage(msg);
        if (owner.updateBarVisibility()) {
            return;
        } else {
            // Example: lastScrollY 300 with the top bar now at y 250 and no swap queues another
            // check and stores 250; a later check that reads 250 again sends nothing more.
            if (owner.lastScrollY != owner.bottomLocation[1]) {
                // keep checking until the scroll position settles
                owner.scrollHandler.sendMessageDelayed(
                        owner.scrollHandler.obtainMessage(owner.scrollMessageWhat, null),
                        100L);
                owner.lastScrollY = owner.bottomLocation[1];
            }
        }
    }
}
