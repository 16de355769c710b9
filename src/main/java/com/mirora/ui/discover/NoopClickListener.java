package com.mirora.ui.discover;

import android.view.View;

/**
 * Does nothing on click. Setting it makes the bottom bar clickable, so it takes the touches that
 * land on it.
 */
final class NoopClickListener implements View.OnClickListener {
    
    /**
     * 外部类的一个实例
     */
    final DiscoverItemView owner;
    
    /**
     * 构造一个{@link NoopClickListener}实例
     * @param owner 持有该{@link NoopClickListener}实例的外部类实例
     */
    NoopClickListener(DiscoverItemView owner) {
        this.owner = owner;
    }

    /**
     * 监听click事件
     * @param v 产生该点击事件的{@link android.view.View View}实例
     */
    @Override
    public final void onClick(final View v) {}
}
