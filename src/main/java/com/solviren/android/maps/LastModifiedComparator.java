/*
 * Orders files by last-modified time, using order as a multiplier: 1 sorts oldest first and -1
 * sorts newest first.
 */
package com.solviren.android.maps;

import java.io.File;
import java.util.Comparator;

final class LastModifiedComparator implements Comparator {
	final int order;
	final DbTileCache cache;

	LastModifiedComparator(DbTileCache dbtilecache, int i) {
		cache = dbtilecache;
		order = i;
	}

	@Override
	public final int compare(Object obj, Object obj1) {
		File file = (File) obj;
		File file1 = (File) obj1;
		Long firstTime = Long.valueOf(file.lastModified());
		Long secondTime = Long.valueOf(file1.lastModified());
		// For times 100 and 200 with order -1, compareTo gives -1, which becomes 1, so the newer
		// file sorts first.
		return firstTime.compareTo(secondTime) * order;
	}
}
