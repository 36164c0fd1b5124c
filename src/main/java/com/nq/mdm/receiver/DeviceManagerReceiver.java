/*
 * A device-admin receiver that the system calls as administration rights change. When the user
 * asks to disable the admin, it returns a warning for the system to show. Once the admin is
 * disabled it clears the stored activation state, and if device registration had completed it also
 * runs a teardown. On password expiry it shows a toast with the hours left or passed. The password
 * changed, failed and succeeded callbacks, and onEnabled, do nothing.
 */
package com.nq.mdm.receiver;

import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.nq.mdm.R;
import com.nq.mdm.activity.location.AppSettings;
import com.nq.mdm.control.Logger;
import com.nq.mdm.control.OperatorOrderExecutor;
import com.nq.mdm.f.request.RequestData;
import com.nq.mdm.network.response.model.Counts;
import com.nq.mdm.service.MDMService;
import com.nq.mdm.service.PushExecuteService;
import com.nq.mdm.util.DeviceUtils;
import com.nq.mdm.util.SharedPreferenceUtil;

/**
 * this class is automatically called when the user disable or enable device
 * administration.
 */
public class DeviceManagerReceiver extends DeviceAdminReceiver {

    @Override
    public void onEnabled(Context context, Intent intent) {
    }

    @Override
    public CharSequence onDisableRequested(Context context, Intent intent) {
        // The system shows this text in its confirmation dialog before administration rights are
        // removed.
        return context.getString(R.string.diable_dm_prompt_msg);
    }

    @Override
    public void onDisabled(Context context, Intent intent) {

        // The shared-preferences singleton is initialised with this context before any state is
        // cleared or read.
        SharedPreferenceUtil.getInstance().init(context);

        Logger.logRegister("DeviceManagerReceiver", "用户取消激活了设备管理。");
        // 清除激活状态
        DeviceUtils.clearState();

        AppSettings settings = AppSettings.getInstance(context);
        boolean is = settings.isRegisterDeviceComplete();
        Logger.logDebug("DeviceManagerReceiver", "REGISTER_DIVICE_COMPLETE_KEY：" + is);
        // The teardown runs only when registration had completed; otherwise only the activation
        // state is cleared. In order, it hands a locally built command message to
        // PushExecuteService, stops MDMService, shows a toast, and reports Status "0" through
        // OperatorOrderExecutor.
        if (is) {

            Intent initializeIntent = new Intent(context,
                    PushExecuteService.class);
            // Action 1 plus a "msg" extra is the same shape HpnsReceiver and PushReceiver use for
            // received push messages. PushExecuteService therefore handles this JSON the same way.
            initializeIntent.putExtra("action", 1);
            initializeIntent
                    .putExtra(
                            "msg",
                            "{\"aps\" : {}, \"formatSDcard\": \"0\", \"cmd\" : [\"14\"], \"flownum\":\"1\"}");
            context.startService(initializeIntent);
            // 停止MDM软件本身的运行
            Intent serviceIntent = new Intent(context, MDMService.class);
            context.stopService(serviceIntent);
            String content = context.getString(R.string.dev_unable_inactive);
            showToast(context, content);
            // 上报用户取消激活了设备管理
            RequestData requestData = new RequestData();
            requestData.values.put("Status", "0");
            OperatorOrderExecutor.execute(context, new Counts(3108),
                    requestData);
        }
    }

    private static void showToast(final Context context, String message) {
        // Every toast from this receiver wraps its text in the admin_receiver_status format
        // string.
        String s = context.getString(R.string.admin_receiver_status, message);
        Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPasswordChanged(Context context, Intent intent) {
    }

    @Override
    public void onPasswordFailed(Context context, Intent intent) {
    }

    @Override
    public void onPasswordSucceeded(Context context, Intent intent) {
    }

    @Override
    public void onPasswordExpiring(Context context, Intent intent) {
        DevicePolicyManager dpm = (DevicePolicyManager) context
                .getSystemService(Context.DEVICE_POLICY_SERVICE);
        long expr = dpm.getPasswordExpiration(new ComponentName(context,
                DeviceManagerReceiver.class));
        long delta = expr - System.currentTimeMillis();
        // A negative delta means the expiry time has passed. Hours are computed by integer
        // division before taking the absolute value, so they are truncated toward zero: a delta of
        // -5,400,000 ms (1.5 h ago) gives "1" with the past-tense string.
        boolean expired = delta < 0L;
        // 距离过期的小时数
        String message = context
                .getString(expired ? R.string.expiration_status_past
                        : R.string.expiration_status_future,
                        String.valueOf(Math.abs(delta / 1000L / 60L / 60L)));
        showToast(context, message);
    }
}
