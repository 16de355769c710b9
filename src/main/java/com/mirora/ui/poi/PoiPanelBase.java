/*
 * Base for the detail page's blocks. It holds the page, activity and POI a block works with, and
 * lets a block send server requests whose results come back through the TaskCallback methods.
 * setPoi only stores the POI; showing it is left to switchMode.
 */
package com.mirora.ui.poi;

import android.view.LayoutInflater;

import com.mirora.FragmentCache;
import com.mirora.Sphinx;
import com.mirora.android.event.ShareTask;
import com.mirora.android.event.TaskCallback;
import com.mirora.model.Poi2;
import com.mirora.model.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * A block of the POI detail page (PoiDetailPage.blockMap and extraBlocks). The page enables the
 * blocks a POI's tags name, hands them the POI, attaches their parts (getItems) and then calls
 * switchMode: 0 when the POI is first shown, 1 once its full data has arrived. A block that needs
 * more data sends it with loadSingle and gets the result back as the request's TaskCallback.
 */
public abstract class PoiPanelBase implements TaskCallback {

    PoiDetailPage detail;
    Sphinx activity;
    FragmentCache controller;
    LayoutInflater inflater;
    /**
     * Replaced by setPoi without any reload or redraw.
     */
    Poi2 currentPoi;

    /**
     * Set by the detail page while the POI's tags name this block.
     */
    boolean enabled;

    /**
     * Set with enabled by loadBlocks; stays set until the block's first full load.
     */
    boolean pending;

    public void setPoi(Poi2 poi) {
        currentPoi = poi;
    }

    /**
     * By default a block is active while the detail page has it enabled.
     */
    public boolean isActive() {
        return enabled;
    }

    /**
     * The parts (SectionPanel) this block shows on the detail page.
     */
    public abstract List getItems();

    public abstract void switchMode(int mode);

    /**
     * Sends one request with this block as its callback.
     */
    final ShareTask loadSingle(Request request) {
        // Wrapped in a one-item list so that single and batched requests go through the same task
        // path in loadList.
        List list = new ArrayList();
        list.add(request);
        return loadList(list);
    }

    /**
     * Sends the requests in order, as one task with this block as its callback.
     */
    final ShareTask loadList(List requests) {
        ShareTask task = new ShareTask(activity, requests, this, true);
        // The task is returned so the caller can keep or cancel it. Its result arrives later in
        // onTaskFinished or onTaskCancelled on this block.
        task.execute(new Void[0]);
        return task;
    }

    /**
     * Both text helpers read from activity, so they can only be used once the block's activity is
     * set.
     */
    final String getText(int id) {
        return activity.getString(id);
    }

    final String getFormattedText(int id, Object... args) {
        return activity.getString(id, args);
    }

    /**
     * Empty by default, so a block that sends no requests needs no override. Blocks that load data
     * override these to read the task's result.
     */
    @Override
    public void onTaskFinished(ShareTask task) {
    }

    @Override
    public void onTaskCancelled(ShareTask task) {
    }
}
