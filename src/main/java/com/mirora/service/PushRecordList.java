/*
 * Holds push records and converts them to and from a preference string in which entries are
 * separated by underscores, and id and time within an entry by a dollar sign. One constructor
 * parses that string and the other builds records from server messages. merge appends another
 * list, and joinIds produces an id-only string. encodeLimited writes back only records whose time
 * is still in the future.
 */
package com.mirora.service;

import android.text.TextUtils;

import com.mirora.model.PushMessage;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public final class PushRecordList {
	final PullService pullService;
	private List records;

	public PushRecordList(PullService service, String encoded) {
		super();
		pullService = service;
		this.records = new ArrayList();
		if (!TextUtils.isEmpty(encoded)) {
			List<String> entries = new ArrayList<String>(
					Arrays.asList(encoded.split("_")));
			Iterator<String> iterator = entries.iterator();
			while (iterator.hasNext()) {
				// An entry without a dollar sign gives a one-element array, and the caught index
				// exception drops it; for example "7" is skipped while "7$t" becomes id 7 with
				// time t.
				String[] parts = iterator.next().split("\\$");
				try {
					this.records.add(new PushRecord(this, parts[0], parts[1]));
				} catch (Exception e) {
				}
			}
		}
	}

	public PushRecordList(PullService service, List messages) {
		super();
		this.pullService = service;
		this.records = new ArrayList();
		Iterator<PushMessage> iterator = ((List<PushMessage>)messages).iterator();
		while (iterator.hasNext()) {
			PushMessage message = iterator.next();
			// Records built here carry the message title as their time value, which encodeLimited
			// later parses with the date pattern.
			this.records.add(new PushRecord(this, String
					.valueOf(message.getId()), message.getTitle()));
		}
	}

	private static boolean isFutureRecord(PushRecord record) {
		boolean future = false;
		try {
			// SimpleDateFormat parses from the start of the text, and a ParseException leaves the
			// result false, so such a record is dropped on encode.
			if (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
					.parse(record.time).getTime() > System
					.currentTimeMillis()) {
				future = true;
			}
		} catch (ParseException e) {
		}

		return future;
	}

	public String joinIds() {
		StringBuilder builder = new StringBuilder();
		Iterator<PushRecord> iterator = this.records.iterator();
		while (iterator.hasNext()) {
			PushRecord record = iterator.next();
			if (builder.length() > 0) {
				builder.append("_");
			}
			builder.append(record.messageId);
		}
		return builder.toString();
	}

	public String encodeLimited(long limit) {
		StringBuilder builder = new StringBuilder();
		// count includes every future record, but only the first limit of them are written; limit
		// 2 with three future records writes two.
		long count = 0;
		Iterator<PushRecord> iterator = this.records.iterator();
		while (true) {
			if (!iterator.hasNext()) {
				break;
			}
			PushRecord record = iterator.next();
			if (PushRecordList.isFutureRecord(record)) {
				if (count < limit) {
					if (builder.length() > 0) {
						builder.append("_");
					}
					builder.append(record.messageId);
					builder.append("$");
					builder.append(record.time);
				}
				count += 1;
			}
		}
		return builder.toString();
	}

	public void merge(PushRecordList other) {
		// Duplicates are kept, and the appended records still reference their original owner list.
		this.records.addAll(other.records);
	}

	public boolean isEmpty() {
		return (this.records == null)
				|| (this.records.size() == 0);
	}
}
