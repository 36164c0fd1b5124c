package com.nq.mdm.activity.location;

import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageStats;

import com.nq.mdm.f.request.DeviceStatus;

final class PackageStatsObserver extends IPackageStatsObserver.Stub {
    final PackageSizeLoader owner;

	private DeviceStatus statsHolder;

	public PackageStatsObserver(PackageSizeLoader packageSizeLoader, DeviceStatus statsHolder) {
		this.owner = packageSizeLoader;
		this.statsHolder = statsHolder;
	}

    public final void onGetStatsCompleted(PackageStats packageStats, boolean result) {
		try {
			long cacheSize = packageStats.cacheSize;
			long codeSize = packageStats.codeSize;
			long dataSize = packageStats.dataSize;
			this.statsHolder.timestamp = cacheSize + codeSize + dataSize;
		} catch (Exception e) {
			e.printStackTrace();
		}
		synchronized (this.owner.lock) {
		    this.owner.lock[0] = false;
		    this.owner.lock.notify();
		}
	}
}
