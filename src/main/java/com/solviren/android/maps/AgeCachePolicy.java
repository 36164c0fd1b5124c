/*
 * Deletes a cache file once its last modification is older than maxAgeDays (30 unless changed),
 * measured against the current clock.
 */
package com.solviren.android.maps;

import java.io.File;

final class AgeCachePolicy implements CachePolicy {
	int maxAgeDays;
	final DbTileCache cache;

	AgeCachePolicy(DbTileCache dbtilecache) {
		cache = dbtilecache;
		maxAgeDays = 30;
	}

	@Override
	public final void prune(File file) {
		// one day in milliseconds times the allowed age
		long l = 0x5265c00L * maxAgeDays;
		if (System.currentTimeMillis() - file.lastModified() > l) {
			file.delete();
		}
	}
}
