package com.nq.mdm.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;

import com.nq.mdm.control.Logger;

import java.util.LinkedList;
import java.util.Queue;

/**
 * PUSH消息异步处理服务
 */
public class PushExecuteService extends Service {
	/**
	 * Each queue is guarded by its own lock object and drained by a single worker thread.
	 */
	Queue<String> messageQueue = new LinkedList<String>();

	Queue<PushFeedbackItem> feedbackQueue = new LinkedList<PushFeedbackItem>();

	private PushMessageThread messageThread;

	PushFeedbackThread feedbackThread;

	Object messageLock = new Object();

	Object feedbackLock = new Object();

	/**
	 * When connectivity returns, this receiver restarts the feedback thread.
	 */
	private BroadcastReceiver connectivityReceiver = new NetworkChangeReceiver(
			this);

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		Logger.logDebug("PushExecuteService", "PushExecuteService create");
		super.onCreate();
		this.registerReceiver(connectivityReceiver,
				new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		this.unregisterReceiver(connectivityReceiver);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// The system can restart a service with a null intent, and there is nothing to queue then.
		if (intent == null) {
			Logger.logError("PushExecuteService", "未知启动方式，intent is null");
			return;
		}
		// Action 1 queues a message and 2 queues a feedback. A missing extra gives -1 and is only
		// logged.
		int action = intent.getIntExtra("action", -1);
		switch (action) {
		case 1: // 处理push消息
			replyPushMessage(intent);
			break;
		case 2: // 处理push反馈
			replyPushFeedback(intent);
			break;
		default:
			Logger.logError("PushExecuteService",
					"服务的Action不正确，无法解析:" + action);
			break;
		}
	}

	private void replyPushMessage(Intent intent) {
		String msg = intent.getStringExtra("msg");
		// A null message is dropped without starting a thread.
		if (msg != null) {
			synchronized (messageLock) {
				messageQueue.offer(msg);
				Logger.logPush("PushExecuteService", "push消息队列中新增数据：" + msg);
			}
		} else {
			return;
		}

		// At most one drain thread. A live thread picks up the new entry on its next poll,
		// otherwise a new thread starts.
		if (messageThread == null || !messageThread.isAlive()) {
			Logger.logDebug("PushExecuteService", "push执行线程未启动，进行启动");
			messageThread = new PushMessageThread(this, (byte) 0);
			messageThread.start();
		} else {
			Logger.logDebug("PushExecuteService", "push执行线程正在运行");
			return;
		}
	}

	private void replyPushFeedback(Intent intent) {
		String flowNum = intent.getStringExtra("flowNum");
		// Defaults -2 and -1 stand in for absent extras. A null flowNum is still queued.
		int cmd = intent.getIntExtra("cmd", -2);
		int result = intent.getIntExtra("result", -1);

		synchronized (feedbackLock) {
			Logger.logDebug("PushExecuteService", "Push回传队列新增数据：" + flowNum
					+ "," + cmd + "," + result);
			PushFeedbackItem item = new PushFeedbackItem();
			item.flowNum = flowNum;
			item.cmd = cmd;
			item.result = result;
			feedbackQueue.offer(item);
		}

		if (feedbackThread == null || !feedbackThread.isAlive()) {
			Logger.logDebug("PushExecuteService", "push状态回传线程未启动，进行启动");
			feedbackThread = new PushFeedbackThread(this, (byte) 0);
			feedbackThread.start();
		} else {
			Logger.logDebug("PushExecuteService", "push状态回传线程正在运行");
			return;
		}
	}
}
