/*
 * Background thread that loads one page of the app list for an AppListView and converts each
 * returned AppInfo into a string map. It builds the request with owner.callback.createItem from
 * owner.data, the page index and the load type, and sends it with the state code from
 * owner.callback.getState(). It reports back through owner.listHandler messages: 2 carries the
 * parsed page, 7 follows it once the server total has been reached, 4 carries a server error text,
 * and 5 signals a null response. On every return path, including a stop, it resets
 * owner.loadRequested under owner.lock so that another load can be requested.
 */
package com.nq.mam.view;

import android.content.Context;
import android.os.Message;

import com.nq.mam.app.MAMApp;
import com.nq.mam.check.ResultCode;
import com.nq.mam.check.StatusConsts;
import com.nq.mam.download.DownloadThread;
import com.nq.mdm.control.Logger;
import com.nq.mdm.network.response.model.AppInfo;
import com.nq.mdm.network.response.model.PolicyHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class AppListLoadTask extends DownloadThread {
	/**
	 * hosting list view
	 */
	final AppListView owner;

	/**
	 * index of page to be loaded
	 */
	private int pageIndex;
	/**
	 * Passed to owner.callback.createItem unchanged, together with pageIndex.
	 */
	private int loadType;

	/**
	 * 线程执行http请求
	 * @param owner 宿主实体
	 * @param context 上下文
	 * @param pageIndex 目标页序号，从0开始
	 */
	public AppListLoadTask(AppListView owner, Context context, int pageIndex, int loadType) {
		super(context);
		this.owner = owner;
		this.pageIndex = pageIndex;
		this.loadType = loadType;
	}
	
	/**
	 * 线程执行方法
	 */
	@Override
	public final void run() {
		/**
		 * 请求列表数据
		 */
		final PolicyHolder response = downloader.sendRequest(owner.callback.getState(),
				owner.callback.createItem(owner.data, pageIndex, loadType), null);
		// The stop flag is checked only after sendRequest returns, so a task stopped during the
		// request throws away its response and posts no message.
		if (stopped) {
			//若线程中断未执行完，加载完成标记还原
			synchronized (owner.lock) {
				owner.loadRequested = false;
			}
			return;
		}
		//请求返回数据
		if (response != null) {
			//返回错误码
			int code = response.status.code;
			//请求返回的代码转换为字符串
			String error = ResultCode.messageForCode(code);
			//请求未产生错误
			if (error == null) {
				//返回流水号
				int flowNum = response.status.flowNum;
				Logger.logDebug("AppListView", "flowNum：" + flowNum);
				//app管理实例
				MAMApp app = (MAMApp) owner.activity.getApplicationContext();
				//缓存中app列表
				Set<String> cachedApp = app.getAppCache().keySet();
				//数据成功返回
				if (response.group != null) {
					//返回的item数组
					ArrayList<AppInfo> items = response.group.items;
					//解析列表数据
					List<Map<String, String>> data = new ArrayList<Map<String, String>>();
					// A null or empty item list still produces an empty page, which is sent
					// through message 2 below.
					if (items != null && items.size() > 0) {
						//遍历返回的app列表
						for (AppInfo appInfo : items) {
							//列表数据
							Map<String, String> item = new HashMap<String, String>();
							//appId做为唯一标识
							String appId = appInfo.appId + "";
							//设置id项，为上下文中app的id
							item.put("id", appId);
							//设置name项
							item.put("name", appInfo.title);
							//设置url项
							item.put("url", appInfo.icon);
							//在自动安装下，若缓存中有状态，则优先读取缓存中状态
							if (owner.autoLoad) {
								// A status held in the app cache takes priority. Without one, the
								// server's numeric status is stored as text.
								String status = app.getAppValue(appId, "status");
								if (status != null) {
									item.put("status", status);
								} else {
									item.put("status", appInfo.status + "");
								}
							} else {
								//检测是否在下载列表，设置下载中状态
								if (cachedApp.contains(appInfo.appId + "")) {
									// Apps found in the download cache get the downloading form of
									// their server status from StatusConsts instead of the raw
									// value.
									item.put("status", StatusConsts.getDownloadingStatus(appInfo.status + ""));
								} else {// 非下载中状态则使用返回的状态值
									item.put("status", appInfo.status + "");
								}
							}
							//设置开发者
							item.put("developer", appInfo.developer);
							//设置包名
							item.put("packageName", appInfo.extraInfo);
							//设置wi-fi下载标记
							item.put("wifiDownload", appInfo.wifiDownload + "");
							data.add(item);
						}
					}
					//根据请求页序号计算已加载数量
					int currentSize;
					// The count is taken before message 2 is handled, so owner.items does not yet
					// include this page. Example: page 1 with 10 items after 20 already shown
					// gives 30. A total of 30 then triggers message 7, and a total of 45 does not.
					if (pageIndex == 0) {
						//首页，直接使用当前列表记录数
						currentSize = data.size();
					} else {
						//翻页请求，当前页记录数加列表记录数
						currentSize = owner.items.size() + data.size();
					}
					Logger.logDebug("AppListView", "当前已加载数量为：" + currentSize);
					//根据返回结果更新列表
					Message m = owner.listHandler.obtainMessage(2);
					m.obj = data;
					m.arg1 = pageIndex;
					owner.listHandler.sendMessage(m);
					//返回结果的数量
					int totalCount = response.group.total;
					Logger.logDebug("AppListView", "程序总数为：" + totalCount);
					//通知数量改变
					owner.callback.setState(totalCount);
					if (totalCount <= currentSize) {
						//本次为最后一页，则不再请求
						owner.listHandler.sendEmptyMessage(7);
					}
				}
			} else {
				//返回错误信息碼
				Logger.logError("AppListView", "网络交互返回结果错误：" + code);
				// A non-null text from ResultCode means the server reported an error. Message 4
				// carries that text and the page index.
				Message m = owner.listHandler.obtainMessage(4);
				//错误信息
				m.obj = error;
				m.arg1 = pageIndex;
				owner.listHandler.sendMessage(m);
			}
		} else {
			//网络错误
			Message m = owner.listHandler.obtainMessage(5);
			// A null response is treated as a network failure. Message 5 carries only the page
			// index, with no error text.
			m.arg1 = pageIndex;
			owner.listHandler.sendMessage(m);
		}
		//加载完成标记还原
		synchronized (owner.lock) {
			owner.loadRequested = false;
		}
	}
}
