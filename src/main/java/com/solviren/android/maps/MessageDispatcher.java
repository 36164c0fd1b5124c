/*
 * Keeps one process-wide list of Handlers and broadcasts messages to all of them. Handlers for
 * which ZoomUtils.isCurrentThread is true are called synchronously; the rest have the message
 * queued. Because the list is copy-on-write, register and unregister can run during a broadcast
 * without disturbing the iteration already in progress.
 */
package com.solviren.android.maps;

import android.os.Handler;
import android.os.Message;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

final class MessageDispatcher {
	public static final MessageDispatcher instance = new MessageDispatcher();
	public List listeners;

	private MessageDispatcher() {
		listeners = new CopyOnWriteArrayList();
	}

	public static void dispatchWhat(int i) {
		Iterator<Handler> iterator = instance.listeners.iterator();
		while (iterator.hasNext()) {
			Handler handler = (Handler) iterator.next();
			// Handlers on the calling thread get the message directly
			if (ZoomUtils.isCurrentThread(handler)) {
				Message message1 = Message.obtain();
				message1.what = i;
				handler.dispatchMessage(message1);
			} else {
				handler.sendEmptyMessage(i);
			}
		}
	}

	public static void register(Handler handler) {
		// A null handler is ignored. Adding the same handler twice stores it twice, and it then
		// receives each message twice.
		if (handler == null) {
			return;
		}
		instance.listeners.add(handler);
	}

	public static void dispatch(Message message) {
		Iterator<Handler> iterator = instance.listeners.iterator();
		while (iterator.hasNext()) {
			Handler handler = (Handler) iterator.next();
			if (ZoomUtils.isCurrentThread(handler)) {
				// Each handler gets its own copy from Message.obtain(message), so no single
				// Message instance is delivered or queued more than once.
				handler.dispatchMessage(Message.obtain(message));
			} else {
				handler.sendMessage(Message.obtain(message));
			}
		}
	}

	public static void unregister(Handler handler) {
		if (handler == null) {
			return;
		}
		instance.listeners.remove(handler);
	}
}
