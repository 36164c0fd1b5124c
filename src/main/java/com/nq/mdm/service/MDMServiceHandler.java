package com.nq.mdm.service;

import android.os.Handler;
import android.os.Message;

/**
 * Receives result codes from MdmUtils.connectPushServer and only prints them.
 */
final class MDMServiceHandler extends Handler {
	final MDMService service;

	MDMServiceHandler(MDMService service) {
		this.service = service;
	}

	@Override
	public final void handleMessage(Message msg) {
		// Only codes 522201 to 522204 are handled, and all others are ignored.
		switch (msg.what) {
		case 522201:
			System.out.println("连接成功");
			break;
		case 522202:
			System.out.println("连接失败");
			break;
		case 522203:
			System.out.println("注册失败");
			break;
		case 522204:
			System.out.println("密码错误");
			break;
		default:
			break;
		}
	}
}
