package com.nq.mdm.net;

import android.content.Context;
import android.os.Handler;

/**
 * Runs the owner's prepared request off the caller's thread.
 */
final class SendThread extends Thread {
	private final Handler handler;
	private final Context context;
	final HttpSender owner;
	SendThread(HttpSender ct, Context cxt, Handler h) {
		owner = ct;
		context = cxt;
		handler = h;
	}
	@Override
	public void run() {
		owner.request.execute(context);
	}
}
