/*
 * Cache policy that deletes every file passed to prune, regardless of its age or size.
 */
package com.solviren.android.maps;

import java.io.File;

final class DeleteAllPolicy implements CachePolicy {
	final DbTileCache cache;

	DeleteAllPolicy(DbTileCache dbtilecache) {
		cache = dbtilecache;
	}

	@Override
	public final void prune(File file) {
		file.delete();
	}
}
