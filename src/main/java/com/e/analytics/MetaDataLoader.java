/*
 * Reads the app key and channel from the manifest meta-data into the shared agent fields, logs
 * what was found, and then calls AnalyticsAgent.init with them.
 */
package com.e.analytics;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

final class MetaDataLoader implements Runnable {

	@Override
	public final void run() {
		try {
			// AnalyticsAgent.context must be set before this runs; a null context throws and is
			// only logged below.
			PackageManager pm = AnalyticsAgent.context.getPackageManager();
			ApplicationInfo ai = pm.getApplicationInfo(AnalyticsAgent.context.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle meta = ai.metaData;
			AnalyticsAgent.appKey = AnalyticsAgent.getBundleValue(meta, "TD_APP_ID");
			AnalyticsAgent.channel = AnalyticsAgent.getBundleValue(meta, "TD_CHANNEL_ID");
			
			if (TextUtils.isEmpty(AnalyticsAgent.appKey)) {
				Log.e("TCAgent", "TD_APP_ID not found in AndroidManifest.xml!");
			} else {
				Log.i("TCAgent", "TD_APP_ID in AndroidManifest.xml is:"
						+ AnalyticsAgent.appKey + ".");
				Log.i("TCAgent", "TD_CHANNEL_ID in AndroidManifest.xml is:"
						+ AnalyticsAgent.channel + ".");
			}
		} catch (Throwable t) {
			Log.e("TCAgent", "Failed to load meta-data", t);
		}
		// fall back to the default channel when none is configured
		if (null == AnalyticsAgent.channel) {
	        AnalyticsAgent.channel = "TalkingData";
		}
		// Runs in every case, including an empty app key.
		AnalyticsAgent.init(AnalyticsAgent.context, AnalyticsAgent.appKey, AnalyticsAgent.channel);
	}
}
