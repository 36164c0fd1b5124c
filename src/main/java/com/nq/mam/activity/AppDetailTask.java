/*
 * Worker thread that fetches one app's details using the activity's "id" intent extra and reports
 * the outcome to the activity's handler. It builds a request with that id and the stored user id,
 * then sends it with request code 1002 through the inherited downloader. A usable response becomes
 * message 1 carrying the first app of the returned group. Otherwise the result becomes message 2,
 * with the result-code text as payload or with none. When the inherited stopped flag is set after
 * the call returns, nothing is posted.
 */
package com.nq.mam.activity;

import android.content.Context;
import android.os.Message;

import com.nq.mam.download.DownloadThread;
import com.nq.mam.check.ResultCode;
import com.nq.mdm.control.Logger;
import com.nq.mdm.f.request.RequestData;
import com.nq.mdm.network.response.model.AppInfo;
import com.nq.mdm.network.response.model.PolicyHolder;

final class AppDetailTask extends DownloadThread {

    final AppDetailActivity activity;

    /**
     * 查询AppId对应的App的详情，服务器端返回PolicyHolder
     */
    @Override
    public final void run() {
        // 根据PorductId去server获取详情
        final String productId = activity.getIntent().getStringExtra("id");
        Logger.logDebug("AppDetailActivity", "查看应用程序详情：" + productId);

        final String userId = activity.statsManager.getString("user_id");
        // Step 1: initialize params
        final RequestData data = new RequestData();
        data.values.put("Class", 2);
        data.values.put("flow_num_key", "0");
        data.values.put("AppId", productId);
        data.values.put("user_id", userId);
        
        // This call blocks the thread; the stopped check right after lets a cancelled task end
        // without posting anything to the handler.
        final PolicyHolder policyHolder = downloader.sendRequest(1002, data, null);
        if (stopped) {
            return;
        }
        // Step 2,设置加载值
        if (policyHolder != null) {
        	final int resultCode = policyHolder.status.code;
        	// Only a null text from messageForCode leads on to reading the app list; any other
        	// text is sent as message 2's payload.
        	final String restover = ResultCode.messageForCode(resultCode);
            if (null == restover) {
				if (null != policyHolder.group && null != policyHolder.group.apps
						&& policyHolder.group.apps.size() > 0) {
					// Only the first entry is used, even when the group holds several apps.
					final AppInfo task = (AppInfo) policyHolder.group.apps.get(0);
					final Message msg = activity.handler.obtainMessage(1);
					msg.obj = task;
					activity.handler.sendMessage(msg);
					return;
				} else {
					Logger.logError("AppDetailActivity", "网络返回值列表错误：" + policyHolder.group);
				}
            } else {
            	Logger.logError("AppDetailActivity", "网络返回值错误：" + resultCode);
            	final Message msg = activity.handler.obtainMessage(2);
            	msg.obj = restover;
            	activity.handler.sendMessage(msg);
            	return;
            }
        } else {
            Logger.logError("AppDetailActivity", "网络返回值为null");
        }

        // Reached for a null response or a missing or empty app list; an empty message 2 has a
        // null obj, so AppDetailHandler shows the generic failure text.
        activity.handler.sendEmptyMessage(2);
    }

    AppDetailTask(final AppDetailActivity activity, final Context context) {
        super(context);
        this.activity = activity;
    }

}
