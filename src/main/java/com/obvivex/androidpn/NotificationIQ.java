package com.obvivex.androidpn;

import org.jivesoftware.smack.packet.IQ;

/**
 * The notification packet the push server sends to a logged-in device.
 */
final class NotificationIQ extends IQ {
	static final String ELEMENT = "notification";
	static final String NAMESPACE = "androidpn:iq:notification";
	String id;
	String apiKey;
	String title;
	String message;

	@Override
	public String getChildElementXML() {
		return "<" + ELEMENT + " xmlns=\"" + NAMESPACE + "\"/>";
	}
}
