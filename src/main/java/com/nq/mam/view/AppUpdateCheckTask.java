/*
 * Background thread that sends request 1008 with Filter 3 and the stored user_id, then hands the
 * resulting app list to the InstallAllView's handler. A null response posts message 1 unless the
 * task was stopped. A server error posts message 2 with its text. Success posts message 3 with the
 * list. When the server returns fewer apps than MAMApp.getUpdatableApps() holds locally, each
 * local id missing from the reply is appended as an AppInfo that carries only that id.
 */
package com.nq.mam.view;

import android.content.Context;
import android.os.Message;

import com.nq.mam.app.MAMApp;
import com.nq.mam.check.ResultCode;
import com.nq.mam.download.DownloadThread;
import com.nq.mdm.control.Logger;
import com.nq.mdm.f.request.RequestData;
import com.nq.mdm.network.response.model.AppInfo;
import com.nq.mdm.network.response.model.PolicyHolder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class AppUpdateCheckTask extends DownloadThread {
	/**
	 * hosting install-all view
	 */
	final InstallAllView owner;

	/**
	 * 线程执行http请求，执行调用接口是1008
	 * @param owner 宿主实体
	 * @param context 上下文
	 */
	public AppUpdateCheckTask(InstallAllView owner, Context context) {
		super(context);
		this.owner = owner;
	}
	
	/**
	 * 线程执行方法
	 */
	@Override
	public final void run() {
		RequestData v1008Item = new RequestData();
		v1008Item.values.put("flow_num_key", "0");
		String userId = owner.settings.getString("user_id");
		v1008Item.values.put("user_id", userId);
		v1008Item.values.put("Filter", 3);
		/**
		 * 请求应用列表
		 */
		final PolicyHolder response = downloader.sendRequest(1008, v1008Item, null);
		if (response == null) {
			// When the task was stopped, a null response is dropped silently, so a cancel is not
			// followed by a network-error toast.
			if(!stopped) {
				Logger.logError("AppUpdateView", "查询APK的URL时网络错误！");
				owner.handler.sendEmptyMessage(1);
			}
			return;
		}

		final int code = response.status.code;
		String error = ResultCode.messageForCode(code);
		// ResultCode.messageForCode returns null for success, so any text here is a failure. The
		// task ends after posting it.
		if (error != null) {
			Logger.logError("AppUpdateView", "查询APK时返回值错误：" + error);
			Message m = owner.handler.obtainMessage(2);
			m.obj = error;
			owner.handler.sendMessage(m);
			return;
		}
		
		ArrayList<AppInfo> appList = response.group.items;
		Logger.logDebug("AppUpdateView", "appList=" + appList.toString());
		
		//app管理实例
		MAMApp app = (MAMApp) owner.activity.getApplicationContext();
		//本地app列表
		List<Map<String, String>> cachedApp = app.getUpdatableApps();
		//解析列表数据
		if (appList.size() < cachedApp.size()) {//返回的数目少于本地列表，需要补全列表项
			//服务端返回数目
			Set<String> serverApp = new HashSet<String>();
			// The merge runs only when the reply is shorter than the local list; a reply of equal
			// or greater length is passed on as is. Ids are compared as strings. Example: if the
			// server returns 3 and 5 and the local list holds 3, 5 and 8, then 8 is appended as a
			// bare AppInfo.
			for (AppInfo appInfo : appList) {
				serverApp.add(appInfo.appId + "");
			}
			//补全服务端未返回的应用
			for (Map<String, String> cachedItem : cachedApp) {
				String appId = cachedItem.get("id");
				if (!serverApp.contains(appId)) {
					AppInfo info = new AppInfo();
					// Local "id" values must be decimal integers for this parse to succeed.
					info.appId = Integer.parseInt(appId);
					appList.add(info);
				}
			}
		}
		//通知处理返回的列表
		Message m = owner.handler.obtainMessage(3);
		m.obj = appList;
		owner.handler.sendMessage(m);
	}
}
