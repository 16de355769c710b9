/*
 * Pairs a push message id with a time string and keeps a reference to the record list that owns
 * it.
 */
package com.mirora.service;

public final class PushRecord {
	public String messageId;
	public String time;
	final PushRecordList list;

	public PushRecord(PushRecordList owner, String messageId,
			String time) {
		super();
		this.list = owner;
		this.messageId = messageId;
		this.time = time;
	}
}
