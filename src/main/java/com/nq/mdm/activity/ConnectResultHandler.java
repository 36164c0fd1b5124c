/*
 * Handler that prints a fixed Chinese status line to standard output for four message codes:
 * connected, connect failed, registration failed and wrong password. Any other code does nothing.
 */
package com.nq.mdm.activity;

import android.os.Handler;
import android.os.Message;

final class ConnectResultHandler extends Handler {
	final MDMTestActivity activity;

	ConnectResultHandler(MDMTestActivity activity){
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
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
		}
	}
}
