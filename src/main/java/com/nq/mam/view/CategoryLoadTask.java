/*
 * Background thread that fetches category options with request code 1003 for the panel's
 * categoryId and user id, then posts them to the panel's handler as what 1, or as what 6 when the
 * server returns an error text or no response at all.
 */
package com.nq.mam.view;

import android.content.Context;
import android.os.Message;

import com.nq.mam.check.ResultCode;
import com.nq.mam.download.DownloadThread;
import com.nq.mdm.control.Logger;
import com.nq.mdm.f.request.RequestData;
import com.nq.mdm.network.response.model.PolicyHolder;

import java.util.List;

final class CategoryLoadTask extends DownloadThread {

    final CategoryPanel panel;

    public CategoryLoadTask(CategoryPanel panel, Context context) {
	super(context);
	this.panel = panel;
    }

    public void run() {
	RequestData data = new RequestData();
	data.values.put("Class", Integer.valueOf(panel.categoryId));
	data.values.put("flow_num_key", "0");
	String userId = panel.userSettings.getString("user_id");
	data.values.put("user_id", userId);
	PolicyHolder holder = downloader.sendRequest(1003, data, null);
	// A stopped task drops its result, so a load superseded by startLoading never overwrites the
	// list.
	if (stopped) {
	    return;
	}
	if (holder != null) {
	    int code = holder.status.code;
	    String message = ResultCode.messageForCode(code);
	    // ResultCode gives null for a success code; any text is the error that goes out with what
	    // 6.
	    if (message == null) {
		int flowNum = holder.status.flowNum;
		Logger.logDebug("CategoryView", "flowNum：" + flowNum);
		List codes = holder.items;
		Message msg = panel.handler.obtainMessage();
		msg.what = 1;
		msg.obj = codes;
		panel.handler.sendMessage(msg);
	    } else {
		Logger.logError("CategoryView", "网络交互返回结果错误："
								+ code);
		Message msg = panel.handler.obtainMessage(6);
		msg.obj = message;
		panel.handler.sendMessage(msg);
	    }
	} else {
	    panel.handler.sendEmptyMessage(6);
	}
    }
}
