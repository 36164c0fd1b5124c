/*
 * Handles the POSTRESPONSE broadcast that carries the result of an HTTP post. When the post went
 * to the URL in the app's HPNS_POSTINFO_URL meta-data, it pulls the index returned by the server
 * out of the body and stores it under the app id. Responses for other URLs and malformed bodies
 * are only logged or dropped.
 */
package com.torlazo.hpe.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import unnamed.CommonUtils;
import unnamed.Logger;

public class HpnsPostRspReceiver extends BroadcastReceiver {
	private static final String TAG = "HpnsPostRspReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (context == null) {
			Logger.error(TAG, "onReceive | context is null!");
			return;
		}

		if ((intent == null) || (intent.getAction() == null)) {
			Logger.error(TAG, "onReceive | intent/action is null!");
			return;
		}

		String action = intent.getAction();
		Logger.error(TAG, context, "onReceive | action: " + action);

		if (!"com.hpns.android.intent.POSTRESPONSE".equals(action)) {
			Logger.error(TAG, "onReceive | action is UNKNOWN!");
			return;
		}

		do {
			Bundle bundle = intent.getExtras();

			if (context == null) {
				Logger.error(TAG, "doRspData | context is null!");
				break;
			}

			if (bundle == null) {
				Logger.error(TAG, "doRspData | bundle is null!");
				break;
			}

			// Missing keys read as 0 for APPID and as null for URL and RESULT.
			int httpAppId = bundle.getInt("APPID");
			String httpUrl = bundle.getString("URL");
			String httpRsp = bundle.getString("RESULT");

			// Only responses to the configured post-info URL are handled; a null URL or any other
			// URL ends without logging.
			if (httpUrl != null && httpUrl.equals(CommonUtils.getAppMetaData(context, "HPNS_POSTINFO_URL"))) {
				if (httpAppId <= 0) {
					Logger.error(TAG, "doAppInfoUrl | appId <= 0!");
					return;
				}

				if (TextUtils.isEmpty(httpRsp)) {
					Logger.error(TAG, "doAppInfoUrl | rsp is empty!");
					return;
				}

				// The index is the text after the first "success, index:" up to the next newline
				// or the end of the body; for example, "ok success, index:42\nmore" yields "42".
				if (httpRsp.contains("success, index:")) {
					String substring = httpRsp.substring(httpRsp
							.indexOf("success, index:")
							+ "success, index:".length());
					// the index ends at the first line break
					int stopIndex = substring.indexOf('\n');
					if (stopIndex < 0) {
						stopIndex = substring.length();
					}

					String index = substring.substring(0, stopIndex);
					if (index != null) {
						// The index is stored under the app id taken from the same broadcast.
						CommonUtils.storeAppInfoIndex(context, httpAppId,
								index);
					} else {
						Logger.error(TAG,
								"doAppInfoUrl | rsp index error, can't find prefix.");
					}
				} else {
					Logger.error(TAG,
							"doAppInfoUrl | rsp index error, not start with: "
									+ "success, index:");
				}
			}
		} while (false);
	}
}
