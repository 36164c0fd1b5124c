package com.nq.mdm.task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.nq.mdm.control.Logger;
import com.nq.mdm.net.AccountProcessor;
import com.nq.mdm.net.request.ApiRequestContext;
import com.nq.mdm.network.response.model.PolicyHolder;
import com.nq.mdm.util.DeviceUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public final class ClientUpgradeTask implements Runnable {

    public ClientUpgradeTask(Context context1, int i, ApiRequestContext prequestinfo, Handler handler1)
    {
        context = context1;
        request = prequestinfo;
        operCode = i;
        handler = handler1;
    }

    public final void run()
    {
        try
        {
            Thread.sleep(4000L);
        }
        catch(InterruptedException interruptedexception)
        {
            interruptedexception.printStackTrace();
        }
        AccountProcessor accountprocessor1 = new AccountProcessor(context);
        PolicyHolder replyInfo = accountprocessor1.sendRequest(operCode, request, new Handler());
        if(replyInfo == null || replyInfo.status == null)
            return;
        Logger.logDebug("TaskClientUpgrad", (new StringBuilder()).append("replyInfo.operInfo.result=").append(replyInfo.status.code).toString());
        if(replyInfo.status.code == 1 && replyInfo.release != null && replyInfo.release.version > DeviceUtil.getVersionCode(context) && !TextUtils.isEmpty(replyInfo.release.url))
        {
            Message message = new Message();
            message.what = 2;
            Bundle bundle = new Bundle();
            String url = "";
			try {
				url = URLDecoder.decode(replyInfo.release.url, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
            bundle.putString("StoreURL", url);
            bundle.putString("UpdateTipMsg", replyInfo.release.updateTip);
            message.setData(bundle);
            handler.sendMessage(message);
            return;
        } else
        {
            return;
        }
    }

    private Context context;
    private Handler handler;
    private int operCode;
    private ApiRequestContext request;
}
