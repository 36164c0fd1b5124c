/*
 * Broadcast receiver that forwards every intent it receives, whatever its action, to the cache's
 * onStorageStateChanged along with the receiving context.
 */
package com.solviren.android.maps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class StorageReceiver extends BroadcastReceiver {
	final DbTileCache cache;

	StorageReceiver(DbTileCache dbtilecache) {
		super();
		cache = dbtilecache;
	}

	public final void onReceive(Context context, Intent intent) {
		cache.onStorageStateChanged(context);
	}
}
