package com.obvivex.androidpn;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * Reads the id, apiKey, title and message of a notification packet.
 */
final class NotificationIQProvider implements IQProvider {
	@Override
	public IQ parseIQ(XmlPullParser parser) throws Exception {
		NotificationIQ notification = new NotificationIQ();
		for (int event = parser.next(); !(event == XmlPullParser.END_TAG
				&& NotificationIQ.ELEMENT.equals(parser.getName())); event = parser.next()) {
			if (event == XmlPullParser.START_TAG) {
				String name = parser.getName();
				if ("id".equals(name)) {
					notification.id = parser.nextText();
				} else if ("apiKey".equals(name)) {
					notification.apiKey = parser.nextText();
				} else if ("title".equals(name)) {
					notification.title = parser.nextText();
				} else if ("message".equals(name)) {
					notification.message = parser.nextText();
				}
			}
		}
		return notification;
	}
}
