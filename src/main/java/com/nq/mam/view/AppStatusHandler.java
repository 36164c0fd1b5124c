/*
 * Partial AppListCallback that updates a list item's status from install and uninstall result
 * broadcasts. It leaves setState and onDataChanged empty and reports priority 0. handleBroadcast
 * looks for the first item whose "id" equals the intent's "id" extra. It returns true only when it
 * changed that item's status. When an action fails while app.isAdminBound() holds, it shows a
 * toast specific to that action before touching the list.
 */
package com.nq.mam.view;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.nq.mam.R;
import com.nq.mam.app.MAMApp;
import com.nq.mam.check.StatusConsts;
import com.nq.mdm.control.Logger;

import java.util.List;
import java.util.Map;

/**
 * 用于处理程序安装、卸载广播
 */
public abstract class AppStatusHandler implements AppListCallback {
	@Override
	public final void setState(int state) {
		//空方法
	}
	
	/**
	 * 安装、卸载广播处理
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public final boolean handleBroadcast(List data, Context context, Intent intent) {
		MAMApp app = (MAMApp) context.getApplicationContext();
		//广播对应的id
		String id = intent.getStringExtra("id");
		//广播对应的安装或卸载结果
		boolean success = intent.getBooleanExtra("success", false);
		//不成功时，根据不同action，弹出不同提示语
		if (app.isAdminBound() && !success) {
			if (intent.getAction().equals("com.nq.mam.broadcast.appinstallstatus")) {
				Toast.makeText(context, context.getString(R.string.mam_download_toast_auto_install_error),
						Toast.LENGTH_SHORT).show();
			} else if (intent.getAction().equals("com.nq.mam.broadcast.appuninstallstatus")) {
				Toast.makeText(context, context.getString(R.string.mam_download_toast_auto_uninstall_error),
						Toast.LENGTH_SHORT).show();
			}
		}
		//日志记录安装/卸载结果
		Logger.logDebug("AppListView", "程序安装/卸载操作结束，返回值为: id=" + id + "success=" + success + ",action:"
				+ intent.getAction());
		//更新安装或卸载状态
		for (Map<String, String> appItem : (List<Map<String, String>>) data) {
			String appId = appItem.get("id");
			// Only the first matching id is examined. The loop breaks after it whether or not the
			// status changed, and the method then returns false.
			if (appId.equals(id)) {
				//广播后设置app状态
				if (intent.getAction().equals("com.nq.mam.broadcast.appinstallstatus")) {
					// The next status for an install result comes from
					// StatusConsts.getFinishStatus using the current status and the success flag.
					// A null result leaves the item as it was.
					String newStatus = StatusConsts.getFinishStatus(appItem.get("status"), success);
					//无对应状态则不处理列表
					if (newStatus != null) {
						appItem.put("status", newStatus);
						return true;
					}
				} else if (intent.getAction().equals("com.nq.mam.broadcast.appuninstallstatus")) {
					// A failed uninstall keeps the current status. A successful one resets the
					// item to "0".
					if (success) {
						appItem.put("status", "0");
						return true;
					}
				}
				break;
			}
		}
		return false;
	}
	
	@Override
	public final void onDataChanged() {
		//空方法
	}
	
	/**
	 * 优先级
	 */
	@Override
	public final int getPriority() {
		return 0;
	}
}
