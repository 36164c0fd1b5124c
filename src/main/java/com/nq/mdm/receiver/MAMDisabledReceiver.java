/*
 * Toggles a persisted "mam_disabled" flag in response to two custom broadcasts and tells the user
 * with a long toast. Any other action only initialises preferences and logs.
 */
package com.nq.mdm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.nq.mdm.R;
import com.nq.mdm.control.Logger;
import com.nq.mdm.util.SharedPreferenceUtil;

public class MAMDisabledReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent returns before preferences are touched or anything is logged.
        if (intent == null) {
            return;
        }
        Logger.logDebug("MAMDisabledReceiver", "onReceive:" + intent.getAction());
        String action = intent.getAction();
        SharedPreferenceUtil spUtil = SharedPreferenceUtil.getInstance();
        spUtil.init(context);
        // Comparing from the constant side means a null action matches neither branch instead of
        // throwing.
        if ("com.nq.mdm.broadcast.disablemam".equals(action)) {
            boolean disable = true;
            spUtil.putBoolean("mam_disabled", Boolean.valueOf(disable));
            String content = context.getString(R.string.tip_disable_mam);
            Toast.makeText(context, content, Toast.LENGTH_LONG).show();
        } else if ("com.nq.mdm.broadcast.enablemam".equals(action)) {
            boolean disable = false;
            spUtil.putBoolean("mam_disabled", Boolean.valueOf(disable));
            String content = context.getString(R.string.tip_enable_mam);
            Toast.makeText(context, content, Toast.LENGTH_LONG).show();
        }
    }

}
