package com.nq.mdm.service;

import com.nq.mdm.activity.location.PushCommandManager;
import com.nq.mdm.control.Logger;

/** 处理用户PUSH消息 */
final class PushMessageThread extends Thread {
	/**
	 * Drains messageQueue one message at a time and exits when it is empty. The lock covers only
	 * poll, so executePush runs unlocked while new messages are queued.
	 */
	final PushExecuteService service;

	private PushMessageThread(PushExecuteService service) {
		this.service = service;
	}

	/**
	 * The byte argument only selects this constructor.
	 */
	PushMessageThread(PushExecuteService service, byte unused) {
		this(service);
	}

	@Override
	public final void run() {
		String msg = null;

		synchronized (service.messageLock) {
			msg = service.messageQueue.poll();
		}

		while (msg != null) {
			Logger.logDebug("PushExecuteService", "处理push：" + msg);
			PushCommandManager pushManage = new PushCommandManager(
					service.getApplicationContext());
			pushManage.executePush(msg);

			synchronized (service.messageLock) {
				msg = service.messageQueue.poll();
			}
		}
	}
}
