/*
 * Handles the four broadcasts sent by the HPNS push SDK. On a successful registration it compares
 * the token with the saved one and reports it to the server when needed. On a failed registration
 * it retries through a delayed HpnsReceiverTask. An unregistration resets the stored status, a
 * received message goes to PushExecuteService with action 1, and a reconnect calls SDK.onRegister
 * again.
 */
package com.nq.mdm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.torlazo.hpe.SDK;
import com.nq.mdm.control.Logger;
import com.nq.mdm.control.OperatorOrderExecutor;
import com.nq.mdm.f.request.RequestData;
import com.nq.mdm.network.response.model.Counts;
import com.nq.mdm.service.PushExecuteService;
import com.nq.mdm.util.SharedPreferenceUtil;

public class HpnsReceiver extends BroadcastReceiver {

    /**
     * Created with the looper of the thread that builds the receiver; it is used only for the
     * delayed retry.
     */
    private Handler handler = new Handler();

    /**
     * 注册
     */
    public static void register(Context context) {
        Log.i("HpnsReceiver", "onRegister");
        // The registration result arrives later as a REGISTRATION broadcast handled in onReceive.
        SDK.onRegister(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        if (action.equals("com.nq.hpns.android.intent.REGISTRATION")) {
            String token = intent.getStringExtra("registration_id");
            // A missing code extra defaults to 0 and is handled as success.
            int code = intent.getIntExtra("code", 0);
            Logger.logDebug("TAG", "handleRegitration:" + token + "," + code);
            switch (code) {
            // 注册成功
            case 0:
                if (token != null) {
                    SharedPreferenceUtil spUtil = SharedPreferenceUtil
                            .getInstance();
                    spUtil.init(context);
                    String savedToken = spUtil.getString("hpns_token_key");
                    int status = spUtil.getInt("hpns_status_key");

                    // The token is posted when the stored status is 0, when no token is stored, or
                    // when the new token differs. An unchanged token is therefore sent again only
                    // while the status is 0.
                    if ((status == 0) || (savedToken == null)
                            || (!savedToken.equals(token))) {
                        spUtil.putInt("hpns_status_key", 0);
                        spUtil.putString("hpns_token_key", token);
                        RequestData reqData = new RequestData();
                        reqData.values.put("AppId", "0");
                        OperatorOrderExecutor.execute(context,
                                new Counts(3010), reqData);
                        Logger.logRegister("HpnsReceiver", "post token:" + token);
                    }
                }
                break;

            // 注册失败，稍后重试
            default:
                // Any non-zero code schedules HpnsReceiverTask 30,000 ms (30 s) later, passing it
                // this receiver and the context.
                handler.postDelayed(new HpnsReceiverTask(this, context), 30000);
                break;
            }
        } else if (action.equals("com.nq.hpns.android.intent.UNREGISTER")) {
            int code = intent.getIntExtra("code", 0);
            Log.i("HpnsReceiver", "handleUnRegitration, code:" + code);
            SharedPreferenceUtil spUtil = SharedPreferenceUtil.getInstance();
            spUtil.init(context);
            // Resetting the status to 0 makes the next successful registration post its token even
            // if the token is unchanged.
            spUtil.putInt("hpns_status_key", 0);
        } else if (action.equals("com.nq.hpns.android.intent.RECEIVE")) {
            // 收到消息
            String msg = intent.getStringExtra("message");
            Log.i("HpnsReceiver", "receive msg:" + msg);
            Intent initializeIntent = new Intent(context,
                    PushExecuteService.class);
            initializeIntent.putExtra("action", 1);
            initializeIntent.putExtra("msg", msg);
            // The message is forwarded unchanged, with action 1 marking it for PushExecuteService.
            context.startService(initializeIntent);
        } else if (action.equals("com.nq.hpns.android.intent.RECONNECT")) {
            /**
             * 重新连接时重新调用onRegister接口
             */
            try {
                // A failure here is only logged; no retry is scheduled.
                SDK.onRegister(context);
            } catch (Exception e) {
                Log.i("HpnsReceiver",
                        "handleReconnect exception:" + e.getMessage());
            }
        } else {
            Log.w("TAG", "receive unexpected action:" + action);
        }
    }

}
