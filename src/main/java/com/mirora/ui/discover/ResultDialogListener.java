package com.mirora.ui.discover;

import android.content.DialogInterface;

import com.mirora.model.Request;

/**
 * Handles the re-login dialog. It drops pendingData when its first request has op code "d" and dty
 * "8", and then asks the pager to send its pending requests again.
 */
final class ResultDialogListener implements DialogInterface.OnClickListener {
    
    /**
     * 外部类的一个实例
     */
    final DiscoverItemView owner;
    
    /**
     * 构造一个{@link ResultDialogListener}实例
     * @param owner 持有该{@link ResultDialogListener}实例的外部类实例
     */
    ResultDialogListener(DiscoverItemView owner) {
        this.owner = owner;
    }

    /**
     * 点击对话框时运行该方法
     * @param dialog 被点击的对话框
     * @param which 事件标识符
     */
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        if (owner.pendingData != null && owner.pendingData.size() > 0) {
            Request r = (Request) owner.pendingData.get(0);
            if ("d".equals(r.getApiType()) && r.hasParameter("dty") && "8".equals(r.getParameter("dty"))) {
                owner.pendingData = null;
            }
        }
        owner.owner.commitPending();
    }
}
