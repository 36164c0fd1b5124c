package com.nq.mdm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.nq.mdm.control.Logger;
import com.nq.mdm.control.OperatorOrderExecutor;
import com.nq.mdm.monitor.TopActivityMonitor;
import com.nq.mdm.network.response.model.Counts;
import com.nq.mdm.util.DateUtil;

import java.util.Arrays;
import java.util.Calendar;

/**
 * Runs the work of the strategy alarms that AlarmTimerManager sets ("<key>_timer_broadcast"), on the
 * days of the week the strategy is valid (onNetStraValidDay, e.g. "1/2/3/4/5/6/7", 1 = Monday).
 */
public class AlarmTimerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null || !action.endsWith("_timer_broadcast")) {
            return;
        }
        String key = action.substring(0, action.length() - "_timer_broadcast".length());
        Logger.logDebug("Timer", "onReceive:" + key);
        String validDay = intent.getStringExtra("onNetStraValidDay");
        if (!TextUtils.isEmpty(validDay) && !isValidToday(validDay)) {
            Logger.logDebug("Timer", key + " not valid today:" + validDay);
            return;
        }
        if ("onnet".equals(key)) {
            // 上线上报
            OperatorOrderExecutor.execute(context, new Counts(3111));
        } else if ("locate".equals(key)) {
            // 位置上报
            OperatorOrderExecutor.execute(context, new Counts(3005));
        } else if ("setpwd".equals(key)) {
            // 密码不合规时提示设置密码
            TopActivityMonitor monitor = TopActivityMonitor.getInstance();
            monitor.init(context.getApplicationContext());
            monitor.start();
        } else if ("manage_log".equals(key)) {
            // 日志按天换文件
            Logger.setLogFileName(DateUtil.today());
        } else {
            Logger.logDebug("Timer", "no task for " + key);
        }
    }

    private static boolean isValidToday(String validDay) {
        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        // Calendar counts from Sunday = 1; the strategy from Monday = 1.
        String today = String.valueOf(day == Calendar.SUNDAY ? 7 : day - 1);
        return Arrays.asList(validDay.split("/")).contains(today);
    }
}
