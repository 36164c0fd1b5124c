/*
 * Download button handler of the update prompt. It queues the file at url with the system
 * DownloadManager, saved as update.apk in the app's external files directory and hidden from the
 * Downloads app. Any exception is printed, and the dialog is dismissed in every case through the
 * finally block.
 */
package com.nq.mdm.activity;

import android.app.DownloadManager;
import android.app.DownloadManager.Request;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.net.Uri;

import com.nq.mdm.R;
import com.nq.mdm.control.DeviceConstants;

import java.io.File;

final class UpdateDownloadClickListener implements OnClickListener {
	final HomeActivity activity;
	private final String url;

    UpdateDownloadClickListener(HomeActivity activity, String updateURL) {
        this.activity = activity;
        this.url = updateURL;     
    }

    public final void onClick(DialogInterface dialog, int id) {
        try {
            // The string "download" is the value of Context.DOWNLOAD_SERVICE.
            DownloadManager dm = (DownloadManager)activity.getSystemService("download");
            Request request = new Request(Uri.parse(url));
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
            request.setVisibleInDownloadsUi(false);
            request.setTitle(activity.context.getString(R.string.update_download_title));
            File updateFile = new File(DeviceConstants.SDCARD_PATH + "/Android/data/" + activity.context.getPackageName() + "/files" + "/update.apk");
           	System.out.println(updateFile.getAbsolutePath());
            // An earlier update.apk found at the checked path is removed before the new download
            // is queued.
            if (updateFile.exists()) {
            	updateFile.delete();
            }
            // A null type places the file at the root of the app's external files directory.
            request.setDestinationInExternalFilesDir(activity.context, null, "update.apk");
            // The returned id identifies the download in DownloadManager; it is only printed here.
            long id1 = dm.enqueue(request);
            System.out.println("id=" + id1);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dialog.dismiss();
        }
        return;
    }
}
