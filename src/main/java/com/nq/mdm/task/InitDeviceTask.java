package com.nq.mdm.task;

import android.content.Context;
import android.os.Handler;

import com.nq.mdm.control.Logger;
import com.nq.mdm.control.OperatorOrderExecutor;
import com.nq.mdm.net.AccountProcessor;
import com.nq.mdm.net.request.ApiRequestContext;
import com.nq.mdm.network.response.model.PolicyHolder;
import com.nq.mdm.util.DeviceUtils;
import com.nq.mdm.util.SharedPreferenceUtil;

public final class InitDeviceTask implements Runnable {

    public InitDeviceTask(Context context1, int i, ApiRequestContext prequestinfo, Handler handler1)
    {
        context = context1;
        request = prequestinfo;
        operCode = i;
        handler = handler1;
    }

    public final void run()
    {
        Logger.logDebug("TaskInitDevice", (new StringBuilder()).append("run ").append(operCode).toString());
        try
        {
            Thread.sleep(3000L);
        }
        catch(InterruptedException interruptedexception)
        {
            interruptedexception.printStackTrace();
        }
        PolicyHolder policyholder = new AccountProcessor(context).sendRequest(operCode, request, handler);
        if(policyholder == null || policyholder.status == null) {
            if(handler != null)
            {
                handler.sendMessage(handler.obtainMessage(20));
            }
            return;
        }
        switch(policyholder.status.code)
        {
        default:
            if(handler != null)
            {
                handler.sendMessage(handler.obtainMessage(policyholder.status.code));
            }
            break;

        case 1: // '\001'
            switch(operCode)
            {
            case 3101: 
                Logger.logRegister("TaskInitDevice", "\u8bbe\u5907\u521d\u59cb\u5316\u6210\u529f");
                DeviceUtils.initUid();
                Logger.logDebug("TaskInitDevice", "uid =true");
                SharedPreferenceUtil prefs = SharedPreferenceUtil.getInstance();
                prefs.init(context);
                prefs.putBoolean("register_divice_complete", Boolean.valueOf(true));
                break;
            }
            if(policyholder.counts != null)
            {
                Logger.logDebug("TaskInitDevice", (new StringBuilder()).append("nextAction =").append(policyholder.counts.total).toString());
                OperatorOrderExecutor.execute(context, policyholder.counts);
            }
            if(handler != null)
            {
                handler.sendMessage(handler.obtainMessage(0));
            }
            break;
        }
        if(policyholder.status.code != 1 && policyholder.counts != null)
        {
            Logger.logDebug("TaskInitDevice", (new StringBuilder()).append("nextAction =").append(policyholder.counts.total).toString());
            OperatorOrderExecutor.execute(context, policyholder.counts);
        }
    }

    private Context context;
    private Handler handler;
    private int operCode;
    private ApiRequestContext request;
}
