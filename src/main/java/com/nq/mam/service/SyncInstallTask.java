/*
 * Reports one app's install status to the server on a background thread, and tells the user
 * through the service's toast handler when that fails.
 */
package com.nq.mam.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.nq.mam.R;
import com.nq.mam.check.ResultCode;
import com.nq.mam.download.DownloadThread;
import com.nq.mdm.control.Logger;
import com.nq.mdm.f.request.RequestData;
import com.nq.mdm.network.response.model.PolicyHolder;

/**
 * 同步程序安装状态
 *
 */
final class SyncInstallTask extends DownloadThread {

    final FileDownloadService service;

    private final String appId;
    private final int status;

    /**
     * The service supplies the user settings and the toast handler; appId and status are sent as
     * given.
     */
    SyncInstallTask(FileDownloadService service, Context context, String appId, int status) {
        super(context);
        this.service = service;
        this.appId = appId;
        this.status = status;
    }

    @Override
    public final void run() {
        RequestData params = new RequestData();
        params.values.put("AppId", appId);
        params.values.put("flow_num_key", "0");
        String userId = service.settings.getString("user_id");
        params.values.put("user_id", userId);
        params.values.put("Status", Integer.valueOf(status));

        // Request 1007 carries AppId, a fixed flow_num_key of "0", the stored user_id and the
        // status value.
        PolicyHolder response = downloader.sendRequest(1007, params, null);
        // A null response is treated as a network error; no toast is shown if the thread was
        // already stopped.
        if (response == null) {
            if (!stopped) {
                Handler toastHandler = service.toastHandler;
                Message message = toastHandler.obtainMessage(10);
                message.obj = service.getString(R.string.mam_sync_install_network_error);
                message.sendToTarget();
                Logger.logError("FileDownloadService", "同步程序安装状态时网络错误！ id = " + appId + ", stauts = " + status);
            }
            return;
        }

        Logger.logError("FileDownloadService", "同步安装状态： stauts = " + status);

        String errorMsg;
        // A non-null message for the returned status code marks a failure and is shown after the
        // localized error prefix; null means success.
        if ((errorMsg = ResultCode.messageForCode(response.status.code)) != null) { //出错
            Handler toastHandler = service.toastHandler;
            Message message = toastHandler.obtainMessage(10);
            message.obj = service.getString(R.string.mam_sync_install_error_prefix) + errorMsg;
            message.sendToTarget();
            Logger.logError("FileDownloadService", "同步程序安装状态时出错: (id = " + appId + ", stauts = " + status + ")" + errorMsg);
        } else { //成功
            Logger.logDebug("FileDownloadService", "同步程序安装状态成功");
        }
    }
}
