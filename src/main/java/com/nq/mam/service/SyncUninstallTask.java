/*
 * Reports an app's uninstall to the server on a background thread, with the same request, error
 * and toast handling as the install-status sync but without a status value.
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
 * 同步程序卸载信息
 *
 */
final class SyncUninstallTask extends DownloadThread {

    final FileDownloadService service;

    private final String appId;

    SyncUninstallTask(FileDownloadService service, Context context, String appId) {
        super(context);
        this.service = service;
        this.appId = appId;
    }

    @Override
    public final void run() {
        RequestData params = new RequestData();
        params.values.put("AppId", appId);
        params.values.put("flow_num_key", "0");
        String userId = service.settings.getString("user_id");
        params.values.put("user_id", userId);

        // Request 1006 carries AppId, flow_num_key "0" and the stored user_id.
        PolicyHolder response = downloader.sendRequest(1006, params, null);
        if (response == null) {
            // Network failures are shown only when the thread has not been stopped; either way the
            // run ends here.
            if (!stopped) {
                Handler toastHandler = service.toastHandler;
                Message message = toastHandler.obtainMessage(10);
                message.obj = service.getString(R.string.mam_sync_uninstall_network_error);
                message.sendToTarget();
                Logger.logError("FileDownloadService", "同步程序卸载状态时网络错误！");
            }
            return;
        }

        String errorMsg;
        // Any message from ResultCode for the status code means the server reported an error,
        // shown after the uninstall error prefix.
        if ((errorMsg = ResultCode.messageForCode(response.status.code)) != null) { //出错
            Handler toastHandler = service.toastHandler;
            Message message = toastHandler.obtainMessage(10);
            message.obj = service.getString(R.string.mam_sync_uninstall_error_prefix) + errorMsg;
            message.sendToTarget();
            Logger.logError("FileDownloadService", "同步程序卸载状态时出错:" + errorMsg);
        } else { //成功
            Logger.logDebug("FileDownloadService", "同步程序卸载状态成功");
        }
    }
}
