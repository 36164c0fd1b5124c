/*
 * Keeps files while their running byte total fits within limit, and deletes any file that would
 * push the total past it.
 */
package com.solviren.android.maps;

import java.io.File;

final class SizeCachePolicy implements CachePolicy {
	int totalBytes;
	int limit;
	final int maxBytes;
	final DbTileCache cache;

	SizeCachePolicy(DbTileCache dbtilecache, int i) {
		cache = dbtilecache;
		maxBytes = i;
		limit = maxBytes;
	}

	@Override
	public final void prune(File file) {
		// The total carries across calls, so files offered earlier are kept first. With limit 1000
		// and 900 bytes kept, a 200-byte file is deleted and a 100-byte file is kept.
		if (totalBytes + file.length() > limit) {
			file.delete();
		} else {
			totalBytes = (int) (totalBytes + file.length());
		}
	}
}
