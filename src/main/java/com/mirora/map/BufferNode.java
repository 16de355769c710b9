/*
 * Doubly linked node holding one buffer name for LruBufferCache's lists.
 */
package com.mirora.map;

final class BufferNode {
    int value = 0;
    BufferNode prev = null;
    BufferNode next = null;

    public BufferNode(int value) {
        this.value = value;
    }
}
