/*
 * Translates a stored app status string into the status it takes at each callback point: download
 * start, download done awaiting install, install finished, and error or cancel. Every method
 * follows one pattern: a null input is logged and returned as null, a fixed set of string matches
 * picks the new value, and any unmatched value passes through unchanged.
 */
package com.nq.mam.check;

import com.nq.mdm.control.Logger;

/**
 * App下载、安装状态在回调时的转换，保证处理逻辑的一致性
 */
public final class StatusConsts {
	
	/**
	 * 回调时判断，旧状态在开始下载时对应的新状态
	 * @param oldStatus
	 * @return 新状态，没有对应状态时返回原状态，原状态为null时返回null
	 */
	public static String getDownloadingStatus(String oldStatus){
		String newStatus = null;
		if (oldStatus == null) {
            Logger.logError("StatusConsts", "getDownloadingStatus，原状态为null，无法转换");
			return newStatus;
		}
		// Example: "0" and "5" both become "3", while "2" and "6" become "4"; "1" matches nothing
		// and comes back as "1".
		if (oldStatus.equals("0")) {
			newStatus = "3";
		} else if (oldStatus.equals("2")) {
			newStatus = "4";
		} else if (oldStatus.equals("5")) {
			newStatus = "3";
		} else if (oldStatus.equals("6")) {
			newStatus = "4";
		}
        // This fallback returns unlisted statuses unchanged rather than null, so only a null input
        // produces null.
        if (newStatus == null) {
            newStatus = oldStatus;
        }

        Logger.logDebug("StatusConsts", "getDownloadingStatus，原状态为：" + oldStatus + ",转换后状态为：" + newStatus);
		return newStatus;
	}
	
	/**
	 * 回调时判断，旧状态在安装结束时对应的最终状态
	 * 如果已安装成功，返回"1"
	 * 如果没有安装成功，返回对应的安装状态
	 * @param oldStatus
	 * @param isInstalled
	 * @return 新状态，没有对应状态时返回原状态，原状态为null时返回null
	 */
	public static String getFinishStatus(String oldStatus, boolean isInstalled){
		String newStatus = null;
		if (oldStatus == null) {
            Logger.logError("StatusConsts", "getInstallFinishStatus，原状态为null，无法转换");
            return newStatus;
		}
		
		// For old statuses "3" to "6" the result depends on isInstalled alone: true always gives
		// "1"; false sends "3" and "5" to "5", and "4" and "6" to "6".
		if (oldStatus.equals("3")) {
			if (isInstalled) {
				newStatus = "1";
			} else {
				newStatus = "5";
			}
		} else if (oldStatus.equals("4")) {
			if (isInstalled) {
				newStatus = "1";
			} else {
				newStatus = "6";
			}
		} else if (oldStatus.equals("5")) {
			if (isInstalled) {
				newStatus = "1";
			} else {
				newStatus = "5";
			}
		} else if (oldStatus.equals("6")) {
			if (isInstalled) {
				newStatus = "1";
			} else {
				newStatus = "6";
			}
		}
		
        if (newStatus == null) {
            newStatus = oldStatus;
        }

        Logger.logDebug("StatusConsts", "getFinishStatus，原状态为：" + oldStatus + ",转换后状态为：" + newStatus);
		return newStatus;
	}
	
	/**
	 * 回调时判断，旧状态在下载完成、等待安装时对应的新状态
	 * @param oldStatus
	 * @return 新状态，没有对应状态时返回原状态，原状态为null时返回null
	 */
	public static String getToInstallStatus(String oldStatus){
		String newStatus = null;
		if (oldStatus == null) {
            Logger.logError("StatusConsts", "getToInstallStatus，原状态为null，无法转换");
			return newStatus;
		}
		
		// Only "3" and "4" move, to "5" and "6" respectively; "5" stays "5" through the fallback.
		if (oldStatus.equals("3")) {
			newStatus = "5";
		} else if (oldStatus.equals("4")) {
			newStatus = "6";
		}
		
        if (newStatus == null) {
            newStatus = oldStatus;
        }

        Logger.logDebug("StatusConsts", "getToInstallStatus，原状态为：" + oldStatus + ",转换后状态为：" + newStatus);
		return newStatus;
	}
	
	/**
	 * 回调时判断，旧状态在出错或取消时对应的新状态
	 * @param oldStatus
	 * @return 新状态，没有对应状态时返回原状态，原状态为null时返回null
	 */
	public static String getErrorStatus(String oldStatus){
		String newStatus = null;
		if (oldStatus == null) {
            Logger.logError("StatusConsts", "getErrorOrCancelStatus，原状态为null，无法转换");
			return newStatus;
		}
		
		// "3" and "5" return to "0", and "4" and "6" return to "2", so an error after
		// getDownloadingStatus undoes its "0" to "3" and "2" to "4" steps.
		if (oldStatus.equals("3") || oldStatus.equals("5")) {
			newStatus = "0";
		} else if (oldStatus.equals("4")) {
			newStatus = "2";
		} else if (oldStatus.equals("6")) {
			newStatus = "2";
		}
		
        if (newStatus == null) {
            newStatus = oldStatus;
        }

        Logger.logDebug("StatusConsts", "getErrorStatus，原状态为：" + oldStatus + ",转换后状态为：" + newStatus);
		return newStatus;
	}

}
