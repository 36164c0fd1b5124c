package com.obvivex.androidpn;

import android.os.Binder;

/**
 * The binder NotificationService hands to its (same-process) clients; each call is passed on to
 * the XmppManager.
 */
public final class XmppService extends Binder {
	final NotificationService service;

	XmppService(NotificationService service) {
		this.service = service;
	}

	public void connect() {
		service.connect();
	}

	public boolean isConnected() {
		return XmppManager.getInstance().isConnected();
	}

	public void disconnect() {
		XmppManager.getInstance().disconnect();
	}
}
