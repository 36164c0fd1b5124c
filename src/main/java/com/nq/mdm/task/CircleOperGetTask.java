package com.nq.mdm.task;

import android.content.Context;
import android.os.Handler;

import com.nq.mdm.control.Logger;
import com.nq.mdm.control.OperatorOrderExecutor;
import com.nq.mdm.net.AccountProcessor;
import com.nq.mdm.net.request.ApiRequestContext;
import com.nq.mdm.network.response.model.PolicyHolder;
import com.nq.mdm.network.response.model.Setting;
import com.nq.mdm.service.AlarmTimerManager;
import com.nq.mdm.util.SharedPreferenceUtil;
import com.nq.mdm.util.StrategyUtil;

public final class CircleOperGetTask implements Runnable {

    public CircleOperGetTask(Context context1, ApiRequestContext prequestinfo)
    {
        context = context1;
        request = prequestinfo;
    }

    // Stores a changed strategy under the given prefix; returns true when the stored values were updated.
    private boolean applyStrategy(String s, Setting setting)
    {
    	String newVersion = setting.key;
    	String s1 = straPrefs.getString(s + "_stra_version");
        Logger.logDebug("TaskCircleOperGet", (new StringBuilder()).append(newVersion).append(",").append(s1).toString());
        if(newVersion == null || s1 != null && newVersion.compareTo(s1) == 0)
            return false;
        int i = setting.credential.period;
        String s2 = setting.credential.validDay;
        String s3 = setting.credential.beginDate;
        int j = setting.credential.interval;
        int k = setting.credential.status;
        if(StrategyUtil.isParamsInvalid(i, s2, s3, j))
            return false;
        straPrefs.putString((new StringBuilder()).append(s).append("_stra_version").toString(), newVersion);
        straPrefs.putInt((new StringBuilder()).append(s).append("_stra_period").toString(), i);
        straPrefs.putString((new StringBuilder()).append(s).append("_stra_valid_day").toString(), s2);
        straPrefs.putString((new StringBuilder()).append(s).append("_stra_beg").toString(), s3);
        straPrefs.putInt((new StringBuilder()).append(s).append("_stra_inteval_fre").toString(), j);
        straPrefs.putInt((new StringBuilder()).append(s).append("_stra_status").toString(), k);
        return true;
    }

    private void updateTimer(String s)
    {
        Logger.logDebug("TaskCircleOperGet", (new StringBuilder()).append("update timer ").append(s).toString());
        AlarmTimerManager.getInstance().startTimer(context, s);
    }

    public final void run()
    {
        Logger.logDebug("TaskCircleOperGet", "run");
        AccountProcessor accountprocessor1 = new AccountProcessor(context);
        PolicyHolder policyholder = accountprocessor1.sendRequest(3110, request, new Handler());
        if(policyholder == null || 
        		(policyholder.counts == null && policyholder.deviceInfo == null)) {
            return;
        }
        if(policyholder.counts != null)
        {
            Logger.logDebug("TaskCircleOperGet", (new StringBuilder()).append("nextAction =").append(policyholder.counts.total).toString());
        }
        if(policyholder.deviceInfo != null)
        {
            straPrefs = SharedPreferenceUtil.getInstance();
            straPrefs.init(context);
            if(policyholder.deviceInfo.onnet != null && applyStrategy("onnet", policyholder.deviceInfo.onnet))
                updateTimer("onnet");
            if(policyholder.deviceInfo.scan != null && applyStrategy("scan", policyholder.deviceInfo.scan))
                updateTimer("scan");
            if(policyholder.deviceInfo.backupContact != null && applyStrategy("backup_contact", policyholder.deviceInfo.backupContact))
                updateTimer("backup_contact");
            if(policyholder.deviceInfo.backupSms != null && applyStrategy("backup_sms", policyholder.deviceInfo.backupSms))
                updateTimer("backup_sms");
            if(policyholder.deviceInfo.backupCall != null && applyStrategy("backup_call", policyholder.deviceInfo.backupCall))
                updateTimer("backup_call");
        }
        if(policyholder.counts != null)
        {
            Logger.logDebug("TaskCircleOperGet", (new StringBuilder()).append("nextAction =").append(policyholder.counts.total).toString());
            OperatorOrderExecutor.execute(context, policyholder.counts);
            return;
        }
    }

    private Context context;
    private ApiRequestContext request;
    private SharedPreferenceUtil straPrefs;
}
