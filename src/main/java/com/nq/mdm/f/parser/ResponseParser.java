package com.nq.mdm.f.parser;

import com.nq.mdm.control.MdmUtils;
import com.nq.mdm.network.response.model.Batch;
import com.nq.mdm.network.response.model.Counts;
import com.nq.mdm.network.response.model.DeviceProfile;
import com.nq.mdm.network.response.model.Message2;
import com.nq.mdm.network.response.model.PolicyHolder;
import com.nq.mdm.network.response.model.Range;
import com.nq.mdm.network.response.model.Resource;
import com.nq.mdm.network.response.model.Status;
import com.nq.mdm.util.PacketCodec;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

/**
 * Reads a management-server reply into a PolicyHolder. The reply is framed like the request
 * (PacketCodec) and holds one {@code <Response>} document. In one SAX pass the five part parsers
 * (AppList, Categories, CircleOpero, AppliStra, ClientUpgrade) see every event, and this class
 * reads the parts no parser covers:
 * <pre>
 * OperID/{ClientUID,FlowNum,Result}             status.userId, flowNum, code (required)
 * NextAction/{Cmd,FlowNum}                       counts.total (next command), counts.success
 * Profile/{DeviceName,UserName,Password,Name,MapViewType,LocationInterval,Distance}   profile
 * PushInfo/{PushType,AppId,UserName,Password}    resource
 * NetTraffic/{WifiTolKB,CeluarTolKB}             range.wifiTolerance, celluarTolerance
 * MessageList@TotalCount/Message/{Id,Uuid,Title,Content,Time,TypeCode,Status}   batch
 * </pre>
 */
public final class ResponseParser {

	public PolicyHolder parse(byte[] response) throws Exception {
		byte[] xml = PacketCodec.decode(response);

		PolicyHolder holder = new PolicyHolder();
		AppListParser appListParser = new AppListParser();
		CategoriesParser categoriesParser = new CategoriesParser();
		CircleOperoParser circleOperoParser = new CircleOperoParser();
		StrategyParser strategyParser = new StrategyParser();
		ClientUpgradeParser clientUpgradeParser = new ClientUpgradeParser();
		ReplyHandler reply = new ReplyHandler(holder);
		String[] roots = { "AppList", "Categories", "CircleOpero", "AppliStra", "ClientUpgrade" };
		DefaultHandler2[] parts = { appListParser, categoriesParser, circleOperoParser,
				strategyParser, clientUpgradeParser };

		// Namespace-aware, so that localName is filled for the part parsers.
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		factory.newSAXParser().parse(new InputSource(new ByteArrayInputStream(xml)),
				new FanOut(reply, roots, parts));

		if (holder.status == null) {
			throw new SAXException("reply without OperID");
		}
		holder.group = appListParser.getAppList();
		holder.items = categoriesParser.getCategories();
		holder.deviceInfo = circleOperoParser.getCircleOpero();
		holder.appStatus = strategyParser.getStrategy();
		holder.release = clientUpgradeParser.getClientUpgrade();
		return holder;
	}

	/**
	 * Hands every event to the reply handler, and the events inside one of the part roots (the
	 * root element included) to the part parser of that root only.
	 */
	private static final class FanOut extends DefaultHandler2 {
		private final DefaultHandler2 reply;
		private final String[] roots;
		private final DefaultHandler2[] parts;
		private DefaultHandler2 active;
		private int depth;

		FanOut(DefaultHandler2 reply, String[] roots, DefaultHandler2[] parts) {
			this.reply = reply;
			this.roots = roots;
			this.parts = parts;
		}

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attr)
				throws SAXException {
			reply.startElement(uri, localName, qName, attr);
			if (active == null) {
				for (int i = 0; i < roots.length; i++) {
					if (roots[i].equals(localName)) {
						active = parts[i];
						depth = 0;
					}
				}
			}
			if (active != null) {
				depth++;
				active.startElement(uri, localName, qName, attr);
			}
		}

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			reply.endElement(uri, localName, qName);
			if (active != null) {
				active.endElement(uri, localName, qName);
				if (--depth == 0) {
					active = null;
				}
			}
		}

		@Override
		public void characters(char[] ch, int start, int length) throws SAXException {
			reply.characters(ch, start, length);
			if (active != null) {
				active.characters(ch, start, length);
			}
		}
	}

	/** Reads OperID, NextAction, Profile, PushInfo, NetTraffic and MessageList. */
	private static final class ReplyHandler extends DefaultHandler2 {
		private final PolicyHolder holder;
		private final List<String> path = new ArrayList<String>();
		private final StringBuilder text = new StringBuilder();
		private Message2 message;

		ReplyHandler(PolicyHolder holder) {
			this.holder = holder;
		}

		private String parent() {
			return path.size() < 2 ? "" : path.get(path.size() - 2);
		}

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attr) {
			path.add(localName);
			text.setLength(0);
			if (localName.equals("OperID") && holder.status == null) {
				holder.status = new Status();
			} else if (localName.equals("NextAction")) {
				holder.counts = new Counts();
			} else if (localName.equals("Profile") && parent().equals("Response")) {
				holder.profile = new DeviceProfile();
			} else if (localName.equals("PushInfo")) {
				holder.resource = new Resource();
			} else if (localName.equals("NetTraffic")) {
				holder.range = new Range();
			} else if (localName.equals("MessageList")) {
				holder.batch = new Batch();
				holder.batch.count = MdmUtils.parseIntSafe(attr.getValue("TotalCount"));
			} else if (localName.equals("Message") && parent().equals("MessageList")) {
				message = new Message2();
			}
		}

		@Override
		public void characters(char[] ch, int start, int length) {
			text.append(ch, start, length);
		}

		@Override
		public void endElement(String uri, String localName, String qName) {
			String value = text.toString().trim();
			String parent = parent();
			if (parent.equals("OperID") && path.size() == 3) {
				if (localName.equals("ClientUID")) {
					holder.status.userId = value;
				} else if (localName.equals("FlowNum")) {
					holder.status.flowNum = MdmUtils.parseIntSafe(value);
				} else if (localName.equals("Result")) {
					holder.status.code = MdmUtils.parseIntSafe(value);
				}
			} else if (parent.equals("NextAction")) {
				if (localName.equals("Cmd")) {
					holder.counts.total = MdmUtils.parseIntSafe(value);
				} else if (localName.equals("FlowNum")) {
					holder.counts.success = MdmUtils.parseIntSafe(value);
				}
			} else if (parent.equals("Profile") && holder.profile != null) {
				readProfile(holder.profile, localName, value);
			} else if (parent.equals("PushInfo")) {
				if (localName.equals("PushType")) {
					holder.resource.pushType = value;
				} else if (localName.equals("AppId")) {
					holder.resource.appId = value;
				} else if (localName.equals("UserName")) {
					holder.resource.userName = value;
				} else if (localName.equals("Password")) {
					holder.resource.password = value;
				}
			} else if (parent.equals("NetTraffic")) {
				if (localName.equals("WifiTolKB")) {
					holder.range.wifiTolerance = MdmUtils.parseIntSafe(value);
				} else if (localName.equals("CeluarTolKB")) {
					holder.range.celluarTolerance = MdmUtils.parseIntSafe(value);
				}
			} else if (parent.equals("Message") && message != null) {
				readMessage(message, localName, value);
			} else if (localName.equals("Message") && message != null) {
				holder.batch.items.add(message);
				message = null;
			}
			path.remove(path.size() - 1);
			text.setLength(0);
		}

		private static void readProfile(DeviceProfile profile, String name, String value) {
			if (name.equals("DeviceName")) {
				profile.deviceName = value;
			} else if (name.equals("UserName")) {
				profile.userName = value;
			} else if (name.equals("Password")) {
				profile.password = value;
			} else if (name.equals("Name")) {
				profile.name = value;
			} else if (name.equals("MapViewType")) {
				profile.mapViewType = MdmUtils.parseIntSafe(value);
			} else if (name.equals("LocationInterval")) {
				profile.locationInterval = parseDouble(value);
			} else if (name.equals("Distance")) {
				profile.distance = parseDouble(value);
			}
		}

		private static void readMessage(Message2 message, String name, String value) {
			if (name.equals("Id")) {
				message.id = value;
			} else if (name.equals("Uuid")) {
				message.uuid = value;
			} else if (name.equals("Title")) {
				message.title = value;
			} else if (name.equals("Content")) {
				message.content = value;
			} else if (name.equals("Time")) {
				message.time = value;
			} else if (name.equals("TypeCode")) {
				message.typeCode = value;
			} else if (name.equals("Status")) {
				message.status = value;
			}
		}

		private static double parseDouble(String value) {
			try {
				return Double.parseDouble(value);
			} catch (NumberFormatException e) {
				return 0;
			}
		}
	}
}
