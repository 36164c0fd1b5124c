package com.nq.mdm.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.nq.mdm.control.Logger;

final class NetworkChangeReceiver extends BroadcastReceiver {
		final PushExecuteService service;

		NetworkChangeReceiver(PushExecuteService service) {
			this.service = service;
		}

		@Override
		public final void onReceive(Context context, Intent intent) {
			// Reads the NetworkInfo extra sent with CONNECTIVITY_ACTION. A restart happens only if
			// the queue is non-empty and a feedback thread existed and has died. If none was ever
			// started, the queue waits for the next feedback intent.
			NetworkInfo networkInfo = (NetworkInfo) intent
					.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
			// 连接网络检测
			if (NetworkInfo.State.CONNECTED == networkInfo.getState()) {
				// 当前有需要重新发送的数据
				if (!service.feedbackQueue.isEmpty()) {
					// 当前不存在正在运行的回传线程
					if (service.feedbackThread != null
							&& !service.feedbackThread.isAlive()) {
						Logger.logDebug(
								"PushExecuteService",
								"断线重连，push状态回传线程启动");
						service.feedbackThread = new PushFeedbackThread(
								service, (byte) 0);
						service.feedbackThread.start();
					}
				}
			}
		}
	}
