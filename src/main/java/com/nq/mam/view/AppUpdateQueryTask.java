/*
 * Background thread that asks the server, with request code 1008, for apps that have updates and
 * reports back to UpdateAllView through its handler. Message what 3 carries the app list, what 2
 * carries the server's error text, and what 1 signals that no response came back.
 */
package com.nq.mam.view;

import android.content.Context;
import android.os.Message;

import com.nq.mam.check.ResultCode;
import com.nq.mam.download.DownloadThread;
import com.nq.mdm.control.Logger;
import com.nq.mdm.f.request.RequestData;
import com.nq.mdm.network.response.model.PolicyHolder;

import java.util.ArrayList;

final class AppUpdateQueryTask extends DownloadThread {
	final UpdateAllView updateView;

	public AppUpdateQueryTask(UpdateAllView view, Context context) {
		super(context);
		this.updateView = view;
	}

	@Override
	public void run() {
		RequestData data = new RequestData();
		data.values.put("flow_num_key", "0");
		String userId = updateView.settings.getString("user_id");
		data.values.put("user_id", userId);
		data.values.put("Filter", Integer.valueOf(2));
		PolicyHolder holder = downloader.sendRequest(1008, data, null);
		if (holder != null) {
			int result = holder.status.code;
			// A null text from ResultCode means success; any other text is the error passed on
			// with what 2.
			String message = ResultCode.messageForCode(result);
			if (message == null) {
				ArrayList appList = holder.group.appList;
				Logger.logDebug("AppUpdateView", "appList=" + appList);
				Message msg = updateView.handler.obtainMessage(3);
				msg.obj = appList;
				updateView.handler.sendMessage(msg);
			} else {
				Logger.logError("AppUpdateView", "查询APK时返回值错误："
						+ message);
				Message msg = updateView.handler.obtainMessage(2);
				msg.obj = message;
				updateView.handler.sendMessage(msg);
			}

		} else {
			// A stopped task stays silent when no response arrives, so cancelling it raises no
			// network error.
			if(!stopped) {
				Logger.logError("AppUpdateView", "查询APK的URL时网络错误！");
				updateView.handler.sendEmptyMessage(1);
			}
		}
	}

}
