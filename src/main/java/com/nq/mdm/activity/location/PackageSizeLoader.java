package com.nq.mdm.activity.location;

import android.content.Context;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.nq.mdm.f.request.DeviceStatus;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public final class PackageSizeLoader {

    Boolean[] lock = {true};
    private DeviceStatus statsHolder;
    
    public PackageSizeLoader(){
    	this.statsHolder = new DeviceStatus();
    }
    
	private static List getRequestedPermissions(PackageInfo pkgInfo) {
		List permissionList = new ArrayList();
		try {
			String[] permissions = pkgInfo.requestedPermissions;
			if (permissions != null) {
				for (int i = 0; i < permissions.length; i++) {
					permissionList.add(permissions[i]);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return permissionList;
	}
	
	
	/**
	 * 获取应用程序相关信息
	 * <ul>
	 * 	<li>应用程序的包名和名称</li>
	 * 	<li>应用程序的版本名和版本号</li>
	 * 	<li>应用程序的权限list</li>
	 *  <li>应用程序占用的空间</li>
	 * </ul>
	 * @param context Context
	 * @param pkgInfo PackageInfo
	 * @return DeviceStatus
	 */
	public DeviceStatus loadPackageInfo(Context context, PackageInfo pkgInfo) {
		if (pkgInfo == null)
			return null;
		PackageManager pm = context.getPackageManager();
		this.statsHolder = new DeviceStatus();
		this.statsHolder.osVersion = pkgInfo.packageName;
		this.statsHolder.phoneNumber = pkgInfo.applicationInfo.loadLabel(pm).toString();
		this.statsHolder.simState = pkgInfo.versionName;
		this.statsHolder.networkType = pkgInfo.versionCode;
		this.statsHolder.installedApps = getRequestedPermissions(pkgInfo);
		Method getPackageSizeInfo = null;
		try {
			getPackageSizeInfo = pm.getClass().getMethod(
					"getPackageSizeInfo",
					new Class[] { String.class, IPackageStatsObserver.class });
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (getPackageSizeInfo != null) {
			try {
				synchronized (lock) { lock[0] = true; }
				getPackageSizeInfo.invoke(pm, new Object[] { this.statsHolder.osVersion, new PackageStatsObserver(
                        this, this.statsHolder) });
				synchronized (lock) {
					while (lock[0]) {
						try {
							lock.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return statsHolder;
	}

}
