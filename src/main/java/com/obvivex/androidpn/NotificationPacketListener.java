package com.obvivex.androidpn;

import android.content.Intent;
import android.util.Log;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;

/**
 * Passes each notification packet on as a SHOW_NOTIFICATION broadcast.
 */
final class NotificationPacketListener implements PacketListener {
	final XmppManager xmppManager;

	NotificationPacketListener(XmppManager xmppManager) {
		this.xmppManager = xmppManager;
	}

	@Override
	public void processPacket(Packet packet) {
		NotificationIQ notification = (NotificationIQ) packet;
		Log.i("XmppManager", "notification: " + notification.id);
		Intent intent = new Intent(XmppManager.ACTION_SHOW_NOTIFICATION);
		intent.setPackage(xmppManager.context.getPackageName());
		intent.putExtra("NOTIFICATION_ID", notification.id);
		intent.putExtra("NOTIFICATION_API_KEY", notification.apiKey);
		intent.putExtra("NOTIFICATION_TITLE", notification.title);
		intent.putExtra("NOTIFICATION_MESSAGE", notification.message);
		intent.putExtra("NOTIFICATION_FROM", notification.getFrom());
		intent.putExtra("PACKET_ID", notification.getPacketID());
		xmppManager.context.sendBroadcast(intent);
	}
}
