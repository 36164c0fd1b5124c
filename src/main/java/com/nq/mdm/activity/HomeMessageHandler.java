/*
 * Applies the results of background requests to HomeActivity on the handler's thread. Device
 * deregistration and registration update the status icon, stored names and labels, and an update
 * notice opens a confirm dialog. Codes 4 to 6 finish the sign-in flow started from the home
 * screen. The stored device status flag lets the icon change only when the status actually flips,
 * and codes not listed here, including 3, are ignored.
 */
package com.nq.mdm.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.nq.mdm.R;

final class HomeMessageHandler extends Handler {
    final HomeActivity activity;

    HomeMessageHandler(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        String name;
        String user;
        String url;
        String msgTip;
        switch (msg.what) {
            /*De-register device*/
            case 0:
                // Only a device marked normal is switched to the exception icon and flag, so
                // repeated deregistration messages do nothing.
                if (activity.prefs.getBoolean("user_device_status_key", false)) {
                    activity.statusIcon.setImageResource(R.drawable.status_exception);
                    activity.prefs.putBoolean("user_device_status_key", false);
                }
                break;
            /*Register device*/
            case 1:
            	name = msg.getData().getString("Name");
                user = msg.getData().getString("UserName");
                // Stored names are kept when the message carries no name, but the labels below are
                // still set from the message, possibly to empty.
                if (!TextUtils.isEmpty(name)) {
                    activity.prefs.putString("user_device_name_key", name);
                    activity.prefs.putString("user_name_key", user);
                }
                activity.deviceNameText.setText(name);
                activity.userNameText.setText(user);
                if (!activity.prefs.getBoolean("user_device_status_key", false)) {
                    activity.statusIcon.setImageResource(R.drawable.status_normal);
                    activity.prefs.putBoolean("user_device_status_key", true);
                }
                break;            
            case 2:
                url = msg.getData().getString("StoreURL");
                msgTip = msg.getData().getString("UpdateTipMsg");
                System.out.println("url=" + url +",msgTip=" + msgTip);
                // The dialog needs both a download address and a message text; if either is empty,
                // no prompt is shown.
                if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(msgTip)) {
                    HomeActivity.showConfirmDialog(activity, msgTip, url);
                }
                break;
            case 4: 
            	// Codes 4, 5 and 6 each close any progress dialog left from the sign-in request,
            	// show a toast and refresh the sign button.
            	if (activity.progressDialog != null) {
            		activity.progressDialog.dismiss();
            	}
                // Only code 4 records today as the last sign-in date; codes 5 and 6 leave the
                // stored date unchanged.
                activity.prefs.putString("last_signature_date_key", activity.today);
                Toast.makeText(activity.getApplicationContext(), "签到成功", Toast.LENGTH_SHORT).show();
                activity.refreshSignButton();
                break;
            case 5:
            	if (activity.progressDialog != null) {
            		activity.progressDialog.dismiss();
            	}
                Toast.makeText(activity.getApplicationContext(), "签到失败", Toast.LENGTH_SHORT).show();
                activity.refreshSignButton();
                break;
            case 6:
            	if (activity.progressDialog != null) {
            		activity.progressDialog.dismiss();
            	}
                Toast.makeText(activity.getApplicationContext(), "密码错误", Toast.LENGTH_SHORT).show();
                activity.refreshSignButton();
                break;                
            default:
                break;
        }
    }
}
