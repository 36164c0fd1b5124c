/*
 * Runs once the device finishes booting. It starts MDMService if auto-startup is enabled. If
 * device registration had completed, it also saves the supported storage path, sends request 3102
 * when settings report an update is needed, and posts StartupReceiverTask to the current thread.
 */
package com.nq.mdm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.nq.mdm.activity.location.AppSettings;
import com.nq.mdm.control.Logger;
import com.nq.mdm.control.OperatorOrderExecutor;
import com.nq.mdm.f.request.RequestData;
import com.nq.mdm.network.response.model.Counts;
import com.nq.mdm.service.MDMService;
import com.nq.mdm.util.DeviceUtil;
import com.nq.mdm.util.SharedPreferenceUtil;

public class StartupReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, final Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            final AppSettings settings = AppSettings.getInstance(context);
            if (settings.isAutoStartup()) {
                // 启动MDM服务
                Intent serviceIntent = new Intent(context, MDMService.class);
                // The service is started independently of the registration check below.
                context.startService(serviceIntent);
            }

            boolean retult = settings.isRegisterDeviceComplete();
            Logger.logDebug("StartupReceiver", "checkDeviceChange :" + retult);
            if (retult) {
                String path = DeviceUtil.getSupportedItem();
                // The path is stored under "sdcard_path" only when non-empty, so an earlier saved
                // value is kept otherwise.
                if (!TextUtils.isEmpty(path)) {
                    SharedPreferenceUtil pref = SharedPreferenceUtil
                            .getInstance();
                    pref.init(context);
                    pref.putString("sdcard_path", path);
                }
                if (settings.needsUpdate()) {
                    RequestData requestData = new RequestData();
                    requestData.values.put("ClientIP", "ip");
                    OperatorOrderExecutor.execute(context, new Counts(3102),
                            requestData);
                }

                Handler handler = new Handler();
                // post queues the task on this thread's looper, so it runs only after onReceive
                // has returned.
                handler.post(new StartupReceiverTask(this, context));

            }
        }
    }

}
