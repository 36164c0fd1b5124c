/*
 * Turns the outcome of a device information load into UI on DeviceInfoActivity. Message 0 shows
 * the failure state with a retry button. Message 1 hides the loading area and shows Wi-Fi and
 * cellular traffic totals read from the message bundle. Each total arrives in kilobytes and is
 * shown as a number view plus a unit view, and other message codes are ignored.
 */
package com.nq.mdm.activity;

import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;
import android.view.View;

import com.nq.mdm.R;

final class DeviceInfoHandler extends Handler {
    final DeviceInfoActivity activity;

    DeviceInfoHandler(DeviceInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                activity.loadingBar.setVisibility(View.GONE);
                activity.loadingText.setText(R.string.device_info_load_failed); 
                activity.retryButton.setVisibility(View.VISIBLE);
                // Retry calls back into the activity's loadDeviceInfo, so a later result returns
                // here as a new message.
                activity.retryButton.setOnClickListener(new DeviceInfoReloadListener(this));
                break;
            case 1:
                // A missing key reads as 0 and takes the grey "0 MB" branch below.
                int tolWifiKB = msg.getData().getInt("WifiTolKB");
                int tolCelularKB = msg.getData().getInt("CeluarTolKB");

                activity.loadingLayout.setVisibility(View.GONE);
                activity.contentLayout.setVisibility(View.VISIBLE);
                if (tolWifiKB == 0) {
                	activity.freeSizeView.setText("0");
                	activity.freeSizeView.setTextColor(activity.getResources().getColor(R.color.text_grey));
                	activity.percentView.setText("MB");
                	activity.percentView.setTextColor(activity.getResources().getColor(R.color.text_grey));
                } else {
                	// Multiplying by 1024L makes the byte count a long, so large kilobyte totals
                	// do not overflow int.
                	String sizeFmt = Formatter.formatFileSize(activity.appContext, tolWifiKB * 1024L);
                	// The last two characters are taken as the unit, so a formatted "2.00 MB" puts
                	// "2.00 " in the number view and "MB" in the unit view.
                	activity.freeSizeView.setText(sizeFmt.substring(0, sizeFmt.length() - 2));
                	activity.percentView.setText(sizeFmt.substring(sizeFmt.length() - 2, sizeFmt.length()));
                }
                
                if (tolCelularKB == 0) {
                	activity.totalSizeView.setText("0");
                	activity.totalSizeView.setTextColor(activity.getResources().getColor(R.color.text_grey));
                	activity.usedSizeView.setText("MB");
                	activity.usedSizeView.setTextColor(activity.getResources().getColor(R.color.text_grey));
                } else {
                	// The cellular total is split the same way, into totalSizeView for the number
                	// and usedSizeView for the unit.
                	String sizeFmt2 = Formatter.formatFileSize(activity.appContext, tolCelularKB * 1024L);
                	activity.totalSizeView.setText(sizeFmt2.substring(0, sizeFmt2.length() - 2));
                	activity.usedSizeView.setText(sizeFmt2.substring(sizeFmt2.length() - 2, sizeFmt2.length()));
                }
                break;
            default:
                break;
        }
    }
}
