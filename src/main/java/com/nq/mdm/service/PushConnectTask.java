package com.nq.mdm.service;

import com.nq.mdm.control.MdmUtils;

/**
 * Posted 10 s after onStart. It connects with the service's context and its handler, which
 * receives the result codes.
 */
final class PushConnectTask implements Runnable {
	final MDMService service;

	PushConnectTask(MDMService service) {
		this.service = service;
	}

	@Override
	public final void run() {
		// 建立连接
		MdmUtils.connectPushServer(service.context, service.handler);
	}
}
