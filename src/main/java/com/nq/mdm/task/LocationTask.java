package com.nq.mdm.task;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.PowerManager;

import com.nq.mdm.activity.location.AppSettings;
import com.nq.mdm.control.Logger;
import com.nq.mdm.control.OperatorOrderExecutor;
import com.nq.mdm.net.AccountProcessor;
import com.nq.mdm.net.request.ApiRequestContext;
import com.nq.mdm.network.response.model.PolicyHolder;
import com.nq.mdm.util.SharedPreferenceUtil;

public class LocationTask implements Runnable {

    public LocationTask(Context context1, int i, ApiRequestContext prequestinfo)
    {
        context = context1;
        request = prequestinfo;
        operCode = i;
    }

    public void run()
    {
        PowerManager powermanager = (PowerManager)context.getSystemService("power");
        PowerManager.WakeLock wakelock = powermanager.newWakeLock(1, LocationTask.class.getCanonicalName());
        wakelock.setReferenceCounted(false);
        wakelock.acquire(60000L);
        SharedPreferenceUtil sharedprefutil = SharedPreferenceUtil.getInstance();
        sharedprefutil.init(context);
        String s = sharedprefutil.getString("latitude_key");
        String s1 = sharedprefutil.getString("longitude_key");
        AccountProcessor accountprocessor1 = new AccountProcessor(context);
        ContentValues v = request.values;
        v.put("longitude_key", s1);
        v.put("latitude_key", s);
        if(operCode == 3111)
        {
            AppSettings appsettings = AppSettings.getInstance(context);
            if(appsettings != null)
            {
                v.put("circle_opero_key", appsettings.getOnnetStraVersion());
                v.put("appli_stra_key", appsettings.getAppliStraVersion());
            }
        }
        request.values = v;
        PolicyHolder policyholder = accountprocessor1.sendRequest(operCode, request, new Handler());
        if(policyholder != null && policyholder.counts != null)
        {
            Logger.logDebug("TaskLocation", (new StringBuilder()).append("nextAction =").append(policyholder.counts.total).toString());
            OperatorOrderExecutor.execute(context, policyholder.counts);
        }
        wakelock.release();
    }

    private Context context;
    private int operCode;
    private ApiRequestContext request;
    
}
