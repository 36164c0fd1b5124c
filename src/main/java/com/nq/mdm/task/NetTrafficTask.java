package com.nq.mdm.task;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.TrafficStats;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.nq.mdm.control.DeviceConstants;
import com.nq.mdm.control.Logger;
import com.nq.mdm.control.OperatorOrderExecutor;
import com.nq.mdm.activity.location.PushCommandManager;
import com.nq.mdm.net.AccountProcessor;
import com.nq.mdm.net.request.ApiRequestContext;
import com.nq.mdm.network.response.model.PolicyHolder;
import com.nq.mdm.service.AlarmTimerManager;
import com.nq.mdm.service.MDMService;
import com.nq.mdm.util.DateUtil;
import com.nq.mdm.util.SharedPreferenceUtil;

public final class NetTrafficTask implements Runnable {

    public NetTrafficTask(Context context1, int i, ApiRequestContext prequestinfo, Handler handler1)
    {
        isFirst = false;
        context = context1;
        request = prequestinfo;
        operCode = i;
        handler = handler1;
        prefs = SharedPreferenceUtil.getInstance();
        prefs.init(context);
    }

    // Stores the value when it differs from the saved one; a zero location interval is ignored.
    private void saveSetting(String s, double d, double d1)
    {
        if(s == "location_time_interval" && d == 0.0D)
            return;
        String s1 = prefs.getString(s);
        if(s1.length() == 0)
        {
            prefs.putString(s, String.valueOf(d1));
            return;
        } else
        {
            double d2 = Double.valueOf(s1).doubleValue();
            String s2 = String.valueOf(d);
            if(d >= 0.0D && d2 != d)
                prefs.putString(s, s2);
            return;
        }
    }

    public final void run()
    {
        try
        {
            Thread.sleep(1000L);
        }
        catch(InterruptedException interruptedexception)
        {
            interruptedexception.printStackTrace();
        }
        AccountProcessor accountprocessor1 = new AccountProcessor(context);
        ContentValues values = request.values;
        String d = DateUtil.now();
        int celCount = prefs.getInt("CeluarTolKB");
        int wifiCount = prefs.getInt("WifiTolKB");

        long mobileRx = TrafficStats.getMobileRxBytes() == -1L ? 0L : TrafficStats.getMobileRxBytes();
        long mobileTx = TrafficStats.getMobileRxBytes() == -1L ? 0L : TrafficStats.getMobileTxBytes();
        int nCelCount = (int)((mobileRx + mobileTx) / 1024L);
        long totalRx = TrafficStats.getTotalRxBytes() == -1L ? 0L : TrafficStats.getTotalRxBytes();
        long totalTx = TrafficStats.getTotalTxBytes() == -1L ? 0L : TrafficStats.getTotalTxBytes();
        int nWifiCount = (int)((totalRx + totalTx) / 1024L) - nCelCount;
        int diffCel = nCelCount;
        int diffWifi = nWifiCount;
        if(celCount >= 0 && celCount < nCelCount)
            diffCel = nCelCount - celCount;
        if(wifiCount >= 0 && wifiCount < nWifiCount)
            diffWifi = nWifiCount - wifiCount;
        if(!isFirst || (diffCel > 0 || diffWifi > 0) && operCode == 3004) {
            values.put("Date", d);
            values.put("WifiTolKB", Integer.valueOf(diffWifi));
            values.put("CeluarTolKB", Integer.valueOf(1 + diffCel));
            request.values = values;
        }

        PolicyHolder policyholder = accountprocessor1.sendRequest(operCode, request, new Handler());
        if(policyholder != null)
        {
            if(policyholder.status == null || policyholder.status.code != 1 && policyholder.status.code != 2)
            {
                if(operCode == 3002)
                {
                    if(handler != null)
                    {
                        handler.sendEmptyMessage(0);
                    }
                    int i = policyholder.status == null ? 0 : policyholder.status.code;
                    if(i == 4 || i == 5 || i == 6)
                    {
                        Logger.logError("TaskNetTraffic", (new StringBuilder()).append("3002\u6536\u5230\u9500\u6bc1result:").append(i).toString());
                        PushCommandManager cmdmanager = new PushCommandManager(context);
                        cmdmanager.resetDevice(false);
                        context.stopService(new Intent(context, MDMService.class));
                    }
                }
            } else
            if(operCode == 3004 && policyholder.status.code == 1)
            {
                prefs.putInt("CeluarTolKB", nCelCount);
                prefs.putInt("WifiTolKB", nWifiCount);
            } else
            if(operCode == 3002 && handler != null)
            {
                Message message = new Message();
                message.what = 1;
                Bundle bundle = new Bundle();
                if(policyholder.profile != null)
                {
                    bundle.putString("Name", policyholder.profile.name);
                    bundle.putString("UserName", policyholder.profile.userName);
                    int mapViewType = policyholder.profile.mapViewType;
                    int oldMapViewType = prefs.getInt("map_view_type_key");
                    Logger.logDebug("TaskNetTraffic", (new StringBuilder()).append("mapViewType = ").append(mapViewType).append(", old = ").append(oldMapViewType).toString());
                    String s4 = prefs.getString("location_time_interval");
                    double d1 = s4.length() <= 0 ? 0.0D : Double.valueOf(s4).doubleValue();
                    double d3 = policyholder.profile.locationInterval;
                    Logger.logDebug("TaskNetTraffic", (new StringBuilder()).append("LocationInterval = ").append(d3).append(", oldLocationInterval = ").append(s4).toString());
                    saveSetting("location_time_interval", policyholder.profile.locationInterval, DeviceConstants.limitValue);
                    saveSetting("location_distance", policyholder.profile.distance, DeviceConstants.kiloFactor);
                    if(mapViewType != oldMapViewType || d3 != d1)
                    {
                        prefs.putInt("map_view_type_key", mapViewType);
                        prefs.putBoolean("default_locate_open", Boolean.valueOf(true));
                        AlarmTimerManager.getInstance().startTimer(context.getApplicationContext(), "locate");
                    }
                }
                if(policyholder.range != null)
                {
                    bundle.putInt("WifiTolKB", diffWifi + policyholder.range.wifiTolerance);
                    bundle.putInt("CeluarTolKB", diffCel + policyholder.range.celluarTolerance);
                }
                message.setData(bundle);
                handler.sendMessage(message);
            }
            if(policyholder.counts != null)
            {
                Logger.logDebug("TaskNetTraffic", (new StringBuilder()).append("nextAction =").append(policyholder.counts.total).toString());
                OperatorOrderExecutor.execute(context, policyholder.counts);
            }
        } else if(operCode == 3002 && handler != null)
        {
            handler.sendEmptyMessage(0);
            return;
        }
    }

    private Context context;
    private Handler handler;
    private boolean isFirst;
    private int operCode;
    private ApiRequestContext request;
    private SharedPreferenceUtil prefs;
}
