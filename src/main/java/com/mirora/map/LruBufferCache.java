/*
 * Tracks OpenGL buffer names in two circular doubly linked lists with sentinel heads, one for
 * in-use names and one for free names, plus a map from name to node. add registers a name as in
 * use. release moves its node to the front of the free list. acquire moves the most recently
 * released node back into use and returns its name, or 0 when none is free. clear2 empties both
 * lists and deletes every registered buffer through GLES11, so the GL context owning them must be
 * current.
 */
package com.mirora.map;

import android.opengl.GLES11;

import java.nio.Buffer;
import java.nio.IntBuffer;
import java.util.HashMap;
import java.util.Iterator;

public final class LruBufferCache {
    private int sizeLimit = 0;
    private int count = 0;
    private HashMap buffers = null;
    private BufferNode inUse;
    private BufferNode unused;

    public LruBufferCache() {
        buffers = new HashMap();
        inUse = new BufferNode(0);
        inUse.prev = inUse;
        inUse.next = inUse;
        unused = new BufferNode(0);
        unused.prev = unused;
        unused.next = unused;
    }

    public final int acquire() {
        // An empty free list is one whose sentinel links to itself.
        if (unused.next != unused) {
            BufferNode node = unused.next;
            unused.next = node.next;
            node.next.prev = unused;
            inUse.next.prev = node;
            node.next = inUse.next;
            inUse.next = node;
            node.prev = inUse;
            return node.value;
        } else {
            return 0;
        }
    }

    public final boolean add(int value) {
        BufferNode node = new BufferNode(value);
        buffers.put(value, node);
        inUse.next.prev = node;
        node.next = inUse.next;
        inUse.next = node;
        node.prev = inUse;
        count++;
        return true;
    }

    public final void clear2() {
        inUse.next = inUse;
        inUse.prev = inUse;
        unused.next = unused;
        unused.prev = unused;
        count = 0;
        
        Iterator it = buffers.keySet().iterator();
        IntBuffer id = IntBuffer.allocate(1);
        while (it.hasNext()) {
            int buffer = (Integer)it.next();
            if (buffer != 0) {
                ((Buffer) id).clear();
                id.put(0, buffer);
                ((Buffer) id).position(0);
                GLES11.glDeleteBuffers(1, id);
            }
        }
        buffers.clear();
    }

    /**
     * Unknown names return false; releasing a name that is already free just moves it to the front
     * of the free list again.
     */
    public final boolean release(int buffer) {
        BufferNode node = (BufferNode)buffers.get(buffer);
        if (node != null) {
            node.prev.next = node.next;
            node.next.prev = node.prev;
            unused.next.prev = node;
            node.next = unused.next;
            unused.next = node;
            node.prev = unused;
            return true;
        } else {
            return false;
        }
    }

}
