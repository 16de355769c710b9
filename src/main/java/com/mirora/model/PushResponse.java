/*
 * Reads a push reply. The message list under tag 2 is built once in the constructor, while the
 * keep limit under tag 3 is read again on each getUpperLimit call.
 */
package com.mirora.model;

import com.mirora.model.data.DataReader;

import java.util.List;

/**
 * The reply to a push pull (PushRequest): under tag 2 the new messages (PushMessage list), under
 * tag 3 how many message records the phone keeps.
 */
public final class PushResponse extends BaseResponse {

    private final List messages;

    public PushResponse(DataReader reader) {
        super(reader);
        messages = getList((byte) 2, PushMessage.factory);
    }

    public final List getMessages() {
        return messages;
    }

    public final long getUpperLimit() {
        return getLong((byte) 3, 0L);
    }
}
