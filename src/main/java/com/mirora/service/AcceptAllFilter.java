/*
 * A FileFilter whose accept returns true for every file, so any listing run through it includes
 * all entries.
 */
package com.mirora.service;

import java.io.File;
import java.io.FileFilter;

final class AcceptAllFilter implements FileFilter {
	final MapStatsService statsService;

	AcceptAllFilter(MapStatsService service) {
		super();
		this.statsService = service;
	}

	@Override
	public boolean accept(File file) {
		return true;
	}
}
