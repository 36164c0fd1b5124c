/*
 * Handles a tap on a row's action button by reading the status, id, version, package and size
 * texts from the ViewHolder and dispatching to AppUtil. Status "1" launches the app; "0" and "2"
 * download it, "2" with the boolean set to true; "5" or "6" clear the row's notification and
 * install it. Every branch except the install one records a click_app event with its label.
 */
package com.nq.mam.adapter;

import android.app.NotificationManager;
import android.content.Context;
import android.view.View;

import com.nq.mam.download2.AppUtil;
import com.nq.mdm.control.StatisticsProxy;

final class ItemClickListener implements View.OnClickListener {
    
    final ViewHolder holder;
    
    ItemClickListener(ViewHolder holder) {
        this.holder = holder;
    }
    
    @Override
    public final void onClick(View arg0) {
        String status = holder.statusText.getText().toString();
        String packageName = holder.packageText.getText().toString();
        // Statuses "3", "4" and any other text match no branch, so a tap does nothing.
        if (status.equals("1")) {
            StatisticsProxy.onEventWithLabel(holder.adapter.context, "click_app",
                "open");
            AppUtil.launchApp(holder.adapter.context, packageName);
        } else if (status.equals("0")) {
            StatisticsProxy.onEventWithLabel(holder.adapter.context, "click_app",
                "install");
            AppUtil.downloadFile(holder.adapter.context,
                holder.idText.getText().toString(),
                holder.versionText.getText().toString(),
                holder.packageText.getText().toString(),
                false,
                holder.sizeText.getText().toString());
        } else if (status.equals("2")) {
            StatisticsProxy.onEventWithLabel(holder.adapter.context, "click_app",
                "update");
            AppUtil.downloadFile(holder.adapter.context,
                holder.idText.getText().toString(),
                holder.versionText.getText().toString(),
                holder.packageText.getText().toString(),
                true,
                holder.sizeText.getText().toString());
        } else if (status.equals("5") || status.equals("6")) {
            String id = holder.idText.getText().toString();
            NotificationManager nm =
                (NotificationManager) holder.adapter.context.getSystemService(Context.NOTIFICATION_SERVICE);
            // notification ids of downloaded apps are offset by 10000
            nm.cancel(10000 + Integer.parseInt(id));
            AppUtil.installApp(holder.adapter.context, id, packageName);
        }
    }
}
