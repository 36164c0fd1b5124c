package com.nq.mdm.task;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.nq.mdm.activity.location.AppSettings;
import com.nq.mdm.activity.location.PushCommandManager;
import com.nq.mdm.control.Logger;
import com.nq.mdm.control.OperatorOrderExecutor;
import com.nq.mdm.net.AccountProcessor;
import com.nq.mdm.net.request.ApiRequestContext;
import com.nq.mdm.network.response.model.AppInfo;
import com.nq.mdm.network.response.model.Option;
import com.nq.mdm.network.response.model.PolicyHolder;
import com.nq.mdm.service.MDMService;

import java.util.ArrayList;
import java.util.List;

public final class DefaultTask implements Runnable {

    public DefaultTask(Context context1, int i, ApiRequestContext prequestinfo)
    {
        handler = null;
        context = context1;
        request = prequestinfo;
        operCode = i;
    	settings = AppSettings.getInstance(context);
    }

    public DefaultTask(Context context1, int i, ApiRequestContext prequestinfo, Handler handler1)
    {
        handler = null;
        handler = handler1;
        context = context1;
        request = prequestinfo;
        operCode = i;
    	settings = AppSettings.getInstance(context);
    }

    private void handleReply(PolicyHolder policyholder)
    {
        if(policyholder.counts != null)
        {
            Logger.logDebug("TaskDefault", (new StringBuilder()).append("nextAction =").append(policyholder.counts.total).toString());
            OperatorOrderExecutor.execute(context, policyholder.counts);
        }
        if(policyholder.group != null)
        {
            System.out.println(policyholder.group.name);
            for(AppInfo appinfo : (ArrayList<AppInfo>) policyholder.group.appList)
                System.out.println(appinfo.toString());

        }
        if(policyholder.items != null)
        {
            for(Option appvo : (List<Option>) policyholder.items)
            {
                System.out.println((new StringBuilder()).append(appvo.code).append(",").append(appvo.label).toString());
            }
        }
        if(policyholder.config != null)
        {
            Logger.logDebug("TaskDefault", (new StringBuilder()).append("deviceConfig =").append(policyholder.config.toString()).toString());
        }
    }

    public final void run()
    {
        Logger.logDebug("TaskDefault", (new StringBuilder()).append("mRequestInfo=").append(request).toString());
        AccountProcessor accountprocessor1 = new AccountProcessor(context);
        switch(operCode)
        {
        case 3010: 
        	ContentValues values = this.request.values;
        	values.put("Token", settings.getHpnsTokenKey());
        	this.request.values = values;
            break;
        }
        
        PolicyHolder replyInfo = accountprocessor1.sendRequest(operCode, request, new Handler());
        if(replyInfo == null || replyInfo.status == null)
        {
            if(handler != null && operCode == 3010)
            {
                handler.sendMessage(handler.obtainMessage(5));
                return;
            } else
            {
                return;
            }
        }
        Logger.logDebug("TaskDefault", (new StringBuilder()).append("replyInfo.operInfo.result=").append(replyInfo.status.code).append(" , mExcuteFlag=").append(operCode).toString());
        if(handler != null && (operCode == 3801 || operCode == 3802))
        {
            switch(replyInfo.status.code)
            {
            case 1: // '\001'
                handler.sendMessage(handler.obtainMessage(4));
                break;

            case 3: // '\003'
                handler.sendMessage(handler.obtainMessage(6));
                break;

            default:
                handler.sendMessage(handler.obtainMessage(5));
                break;
            }
        } else
        {
            switch(replyInfo.status.code)
            {
            default:
                if(handler != null && operCode == 3010)
                {
                    handler.sendMessage(handler.obtainMessage(5));
                    return;
                }
                break;

            case 1: // '\001'
                switch(operCode)
                {
                case 3010: 
                	settings.markHpnsStatus();
                    break;

                case 3102: 
                	settings.saveDeviceInfo();
                	break;
                }
                handleReply(replyInfo);
                break;

            case 91: // '['
                Logger.logRegister("TaskDefault", "\u7f51\u7edc\u8bf7\u6c42\u8fd4\u8fd891\uff0c\u4ee3\u8868\u8bbe\u5907\u5df2\u88ab\u64e6\u9664\u3002");
                PushCommandManager cmdmanager = new PushCommandManager(context);
                cmdmanager.resetDevice(false);
                context.stopService(new Intent(context, MDMService.class));
                break;

            case 92: // '\\'
                Logger.logRegister("TaskDefault", "\u7f51\u7edc\u8bf7\u6c42\u8fd4\u56de92\uff0c\u4ee3\u8868\u8bbe\u5907\u5df2\u6dd8\u6c70\u3002");
                PushCommandManager cmdmanager1 = new PushCommandManager(context);
                cmdmanager1.resetDevice(false);
                context.stopService(new Intent(context, MDMService.class));
                break;

            case 93: // ']'
                Logger.logRegister("TaskDefault", "\u7f51\u7edc\u8bf7\u6c42\u8fd4\u56de93\uff0c\u4ee3\u8868\u8bbe\u5907\u88ab\u91cd\u7f6e\u3002");
                PushCommandManager cmdmanager2 = new PushCommandManager(context);
                cmdmanager2.wipeDevice(false);
                break;
            }
        }
    }

    private Context context;
    private Handler handler;
    private int operCode;
    private AppSettings settings;
    private ApiRequestContext request;
}
