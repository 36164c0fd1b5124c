/*
 * Stand-in for the management server (MDM/MAM back end) that the client talks to through
 * com.nq.mdm.net.AccountProcessor. It is not the real server: a plain JDK HTTP server on the
 * loopback address that decodes each request's frame and XML and answers every command code the
 * client sends from what the request carries and its own small state (registered users and
 * devices, messages, an app catalogue with downloadable files, a client release).
 *
 * Wire format (the project's choice, see the README's protocol note), both ways:
 *   [command, int32 little-endian][length n, int32 little-endian][n bytes of UTF-8 XML]
 * Requests: <Request><OperID><ClientUID/><FlowNum/>...</OperID> body </Request>.
 * Replies:  <Response><OperID><ClientUID/><FlowNum/><Result/></OperID> [NextAction] parts </Response>.
 * The update check (/mdm/update) is bare XML both ways: <update>...</update>.
 *
 * Start alone:  java -cp target/classes standin.mdmserver.MdmServerStandIn PORT
 *                    [--user NAME:PASSWORD]... [--message TITLE:CONTENT]... [--app PACKAGE:TITLE:VERSION:CLASS]...
 *                    [--release VERSIONCODE:VERSIONNAME]
 * PASSWORD is the password as the client sends it (the client hashes what the user types).
 * CLASS is the store tab that lists the app: 1 in-house (the default), 2 third-party.
 */
package standin.mdmserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class MdmServerStandIn {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	/** The icon served for every app: a 1x1 PNG. */
	private static final byte[] ICON = java.util.Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR4nGNQSFjwHwAD5AIge4YO3AAAAABJRU5ErkJggg==");

	/** Result codes of the OperID. */
	static final int OK = 1;
	static final int FAILED = 2;
	static final int BAD_CREDENTIALS = 3;
	static final int UNKNOWN_DEVICE = 4;

	/** One registered device, keyed by the client UID the server gave it. */
	public static final class Device {
		public final String uid;
		public final String userName;
		public String model = "";
		public String imei = "";
		public boolean initialised;
		public int wifiKb;
		public int cellularKb;
		public String longitude;
		public String latitude;
		public String pushToken;
		public String adminStatus;
		public final List<String> reports = new ArrayList<String>();
		public final Map<Integer, Integer> appStatus = new HashMap<Integer, Integer>();
		int nextCommand;
		int nextFlowNum;

		Device(String uid, String userName) {
			this.uid = uid;
			this.userName = userName;
		}
	}

	/** One server message. status: "0" unread, "1" read, "10" deleted. */
	public static final class Message {
		public final int id;
		public final String uuid = UUID.randomUUID().toString();
		public final String title;
		public final String content;
		public final String time;
		public final int typeCode;
		public String status = "0";

		Message(int id, String title, String content, String time, int typeCode) {
			this.id = id;
			this.title = title;
			this.content = content;
			this.time = time;
			this.typeCode = typeCode;
		}
	}

	/** One app of the store catalogue (class 1 in-house, 2 third-party); its file is served under /mdm/files/. */
	public static final class App {
		public final int id;
		public final String packageName;
		public final String title;
		public final String version;
		public final int categoryId;
		public final int classId;
		public final byte[] file;
		public int status;

		App(int id, String packageName, String title, String version, int categoryId, int classId, byte[] file) {
			this.id = id;
			this.packageName = packageName;
			this.title = title;
			this.version = version;
			this.categoryId = categoryId;
			this.classId = classId;
			this.file = file;
		}
	}

	private final HttpServer server;
	private final Map<String, String> users = new HashMap<String, String>();
	private final Map<String, Device> devices = new LinkedHashMap<String, Device>();
	private final List<Message> messages = new ArrayList<Message>();
	private final Map<Integer, String> categories = new LinkedHashMap<Integer, String>();
	private final List<App> apps = new ArrayList<App>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private final List<String> feedback = new ArrayList<String>();
	private int releaseCode;
	private String releaseName = "";
	private String releaseTip = "";
	private int lastCommand;

	/** Binds 127.0.0.1 on the given port (0 picks a free one); start() begins serving. */
	public MdmServerStandIn(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		server.createContext("/mdm/asc", new PacketHandler());
		server.createContext("/mdm/policy", new PacketHandler());
		server.createContext("/mdm/update", new UpdateHandler());
		server.createContext("/mdm/files/", new FileHandler());
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public synchronized void addUser(String name, String password) {
		users.put(name, password);
	}

	public synchronized Message addMessage(String title, String content) {
		Message m = new Message(messages.size() + 1, title, content, "2026-01-01 08:00:00", 1);
		messages.add(m);
		return m;
	}

	public synchronized void addCategory(int id, String name) {
		categories.put(id, name);
	}

	public synchronized App addApp(String packageName, String title, String version, int categoryId, int classId) {
		byte[] file = ("APK " + packageName + " " + version).getBytes(UTF8);
		App app = new App(apps.size() + 1, packageName, title, version, categoryId, classId, file);
		apps.add(app);
		files.put(packageName + ".apk", file);
		files.put(packageName + ".png", ICON);
		return app;
	}

	public synchronized void setRelease(int versionCode, String versionName, String tip) {
		releaseCode = versionCode;
		releaseName = versionName;
		releaseTip = tip;
		files.put("client.apk", ("APK client " + versionName).getBytes(UTF8));
	}

	/** The device's next reply carries a NextAction asking it to run this command. */
	public synchronized void queueCommand(String uid, int command, int flowNum) {
		Device d = devices.get(uid);
		d.nextCommand = command;
		d.nextFlowNum = flowNum;
	}

	public synchronized Device device(String uid) {
		return devices.get(uid);
	}

	public synchronized List<Device> devices() {
		return new ArrayList<Device>(devices.values());
	}

	public synchronized List<Message> messages() {
		return new ArrayList<Message>(messages);
	}

	/** The push feedback received (command 9), as "cmd/flowNum/result". */
	public synchronized List<String> feedback() {
		return new ArrayList<String>(feedback);
	}

	public synchronized int lastCommand() {
		return lastCommand;
	}

	// ---------------------------------------------------------------------------------------------

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int code, byte[] body) throws IOException {
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private static Document parseXml(byte[] xml) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		return f.newDocumentBuilder().parse(new java.io.ByteArrayInputStream(xml));
	}

	/** Text of the first descendant element with this name, "" when there is none. */
	private static String text(Element root, String name) {
		if (root == null) {
			return "";
		}
		NodeList list = root.getElementsByTagName(name);
		return list.getLength() == 0 ? "" : list.item(0).getTextContent().trim();
	}

	private static Element child(Element root, String name) {
		NodeList list = root.getElementsByTagName(name);
		return list.getLength() == 0 ? null : (Element) list.item(0);
	}

	private static int toInt(String s, int dflt) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return dflt;
		}
	}

	private static String esc(String s) {
		if (s == null) {
			return "";
		}
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static void tag(StringBuilder sb, String name, Object value) {
		sb.append('<').append(name).append('>').append(esc(String.valueOf(value))).append("</")
				.append(name).append('>');
	}

	private static byte[] frame(int command, String xml) {
		byte[] body = xml.getBytes(UTF8);
		return ByteBuffer.allocate(8 + body.length).order(ByteOrder.LITTLE_ENDIAN).putInt(command)
				.putInt(body.length).put(body).array();
	}

	/** Reply being built: the OperID first, then the parts. */
	private static final class Reply {
		int result = OK;
		String uid = "";
		int flowNum;
		final StringBuilder parts = new StringBuilder();

		String toXml() {
			StringBuilder sb = new StringBuilder("<?xml version='1.0' encoding='UTF-8' ?><Response><OperID>");
			tag(sb, "ClientUID", uid);
			tag(sb, "FlowNum", flowNum);
			tag(sb, "Result", result);
			sb.append("</OperID>").append(parts).append("</Response>");
			return sb.toString();
		}
	}

	private final class PacketHandler implements HttpHandler {
		@Override
		public void handle(HttpExchange ex) throws IOException {
			byte[] packet = readAll(ex.getRequestBody());
			if (packet.length < 8) {
				send(ex, 400, new byte[0]);
				return;
			}
			ByteBuffer bb = ByteBuffer.wrap(packet).order(ByteOrder.LITTLE_ENDIAN);
			int command = bb.getInt();
			int length = bb.getInt();
			if (length != packet.length - 8) {
				send(ex, 400, new byte[0]);
				return;
			}
			Element request;
			try {
				request = length == 0 ? null : parseXml(java.util.Arrays.copyOfRange(packet, 8, packet.length))
						.getDocumentElement();
			} catch (Exception e) {
				send(ex, 400, new byte[0]);
				return;
			}
			String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/mdm/files/";
			Reply reply = new Reply();
			synchronized (MdmServerStandIn.this) {
				lastCommand = command;
				if (request == null) {
					reply.result = FAILED;
				} else {
					Element operId = child(request, "OperID");
					reply.uid = text(operId, "ClientUID");
					reply.flowNum = toInt(text(operId, "FlowNum"), 0);
					answer(command, request, reply, base);
				}
			}
			send(ex, 200, frame(command, reply.toXml()));
		}
	}

	private final class UpdateHandler implements HttpHandler {
		@Override
		public void handle(HttpExchange ex) throws IOException {
			byte[] body = readAll(ex.getRequestBody());
			try {
				parseXml(body);
			} catch (Exception e) {
				send(ex, 400, new byte[0]);
				return;
			}
			StringBuilder sb = new StringBuilder("<?xml version='1.0' encoding='UTF-8' ?><update>");
			synchronized (MdmServerStandIn.this) {
				tag(sb, "lastedVersion", releaseName);
				tag(sb, "lastedBuild", releaseCode);
				tag(sb, "desc", releaseTip);
				tag(sb, "url", "http://" + ex.getRequestHeaders().getFirst("Host") + "/mdm/files/client.apk");
			}
			sb.append("</update>");
			send(ex, 200, sb.toString().getBytes(UTF8));
		}
	}

	private final class FileHandler implements HttpHandler {
		@Override
		public void handle(HttpExchange ex) throws IOException {
			String name = ex.getRequestURI().getPath().substring("/mdm/files/".length());
			byte[] file;
			synchronized (MdmServerStandIn.this) {
				file = files.get(name);
			}
			if (file == null) {
				send(ex, 404, new byte[0]);
				return;
			}
			ex.getResponseHeaders().set("Content-Type",
					name.endsWith(".png") ? "image/png" : "application/vnd.android.package-archive");
			send(ex, 200, file);
		}
	}

	// ---------------------------------------------------------------------------------------------

	/** Fills the reply for one command; runs under the server's lock. */
	private void answer(int command, Element request, Reply reply, String fileBase) {
		if (command >= 1001 && command <= 1008) {
			answerStore(command, child(request, "AppInfo"), reply, fileBase);
			return;
		}
		if (command == 3001) {
			register(request, reply);
			return;
		}
		Device device = devices.get(reply.uid);
		if (device == null) {
			reply.result = UNKNOWN_DEVICE;
			return;
		}
		switch (command) {
		case 9:
			feedback.add(text(request, "cmd") + "/" + text(child(request, "Push"), "FlowNum") + "/"
					+ text(child(request, "Push"), "Result"));
			break;
		case 3101:
			device.initialised = true;
			device.model = text(child(request, "MobileInfo"), "Model");
			break;
		case 3002:
		case 3103:
			reply.parts.append("<Profile>");
			tag(reply.parts, "Name", device.model);
			tag(reply.parts, "UserName", device.userName);
			tag(reply.parts, "MapViewType", 0);
			tag(reply.parts, "LocationInterval", 30);
			tag(reply.parts, "Distance", 100);
			reply.parts.append("</Profile><NetTraffic>");
			tag(reply.parts, "WifiTolKB", device.wifiKb);
			tag(reply.parts, "CeluarTolKB", device.cellularKb);
			reply.parts.append("</NetTraffic>");
			break;
		case 3003:
		case 3004:
		case 3005:
		case 3006:
		case 3102:
		case 3111:
			deviceUpdate(device, child(request, "DeviceUpdate"));
			break;
		case 3010:
			device.pushToken = text(child(request, "APNS"), "Token");
			break;
		case 3108:
			device.adminStatus = text(child(request, "DeviceAdmin"), "Status");
			break;
		case 3110:
			reply.parts.append("<CircleOpero><Item Name=\"OnNetStraCircle\" DownVersion=\"1\" Actived=\"true\">");
			tag(reply.parts, "Period", 1);
			tag(reply.parts, "ValidDay", "1/2/3/4/5/6/7");
			tag(reply.parts, "OnNetBeg", "2026-01-01 08:00:00");
			tag(reply.parts, "IntevalFre", 60);
			tag(reply.parts, "Status", 1);
			reply.parts.append("</Item></CircleOpero>");
			break;
		case 3112:
			reply.parts.append("<AppliStra><DownVersion>1</DownVersion></AppliStra>");
			break;
		case 3115:
			reply.parts.append("<ClientIDInfo><ClientUpgrade>");
			tag(reply.parts, "LatestVersionCode", releaseCode);
			tag(reply.parts, "Size", files.containsKey("client.apk") ? files.get("client.apk").length : 0);
			tag(reply.parts, "UpdateURL", fileBase + "client.apk");
			tag(reply.parts, "StoreURL", fileBase + "client.apk");
			tag(reply.parts, "UpdateTipMsg", releaseTip);
			reply.parts.append("</ClientUpgrade></ClientIDInfo>");
			break;
		case 3801:
		case 3802:
			String loginId = text(request, "loginId");
			String password = users.get(loginId);
			reply.result = password == null ? FAILED
					: password.equals(text(request, "password")) ? OK : BAD_CREDENTIALS;
			break;
		case 4010:
			listMessages(child(request, "Message"), reply);
			break;
		case 4011:
			Element info = child(request, "MessageInfo");
			Message m = findMessage(text(info, "Uuid"));
			if (m == null) {
				reply.result = FAILED;
			} else {
				m.status = text(info, "MessageStatus");
			}
			break;
		case 3105:
		case 3107:
		case 3114:
		case 3117:
		case 3118:
		case 3333:
		case 3501:
			// Reports the server only keeps: app inventory, policy list, violations, traffic, warnings.
			device.reports.add(command + ":" + request.getLastChild().getNodeName());
			break;
		default:
			reply.result = FAILED;
			break;
		}
		if (device.nextCommand != 0) {
			reply.parts.append("<NextAction>");
			tag(reply.parts, "Cmd", device.nextCommand);
			tag(reply.parts, "FlowNum", device.nextFlowNum);
			reply.parts.append("</NextAction>");
			device.nextCommand = 0;
		}
	}

	/** 3001: the user's name and password must match; the device gets (or keeps) a client UID. */
	private void register(Element request, Reply reply) {
		Element idInfo = child(request, "ClientIDInfo");
		String name = text(idInfo, "UserName");
		String password = users.get(name);
		if (password == null || !password.equals(text(idInfo, "UserPassword"))) {
			reply.result = BAD_CREDENTIALS;
			return;
		}
		Element mobile = child(request, "MobileIDInfo");
		String imei = text(mobile, "Imei");
		Device device = null;
		for (Device d : devices.values()) {
			if (d.userName.equals(name) && d.imei.equals(imei)) {
				device = d;
			}
		}
		if (device == null) {
			device = new Device("U" + (1000 + devices.size() + 1), name);
			device.imei = imei;
			devices.put(device.uid, device);
		}
		device.model = text(mobile, "Model");
		reply.uid = device.uid;
		reply.parts.append("<Profile>");
		tag(reply.parts, "DeviceName", device.model);
		tag(reply.parts, "UserName", name);
		tag(reply.parts, "Password", password);
		reply.parts.append("</Profile><PushInfo>");
		tag(reply.parts, "PushType", "1");
		tag(reply.parts, "AppId", "0");
		tag(reply.parts, "UserName", device.uid);
		tag(reply.parts, "Password", password);
		reply.parts.append("</PushInfo>");
	}

	private static void deviceUpdate(Device device, Element update) {
		if (update == null) {
			return;
		}
		Element traffic = child(update, "NetTraffic");
		if (traffic != null) {
			device.wifiKb += toInt(text(traffic, "WifiTolKB"), 0);
			device.cellularKb += toInt(text(traffic, "CeluarTolKB"), 0);
		}
		Element location = child(update, "DeviceLocation");
		if (location != null) {
			device.longitude = text(location, "Longitude");
			device.latitude = text(location, "Latitude");
		}
	}

	private Message findMessage(String uuid) {
		for (Message m : messages) {
			if (m.uuid.equals(uuid)) {
				return m;
			}
		}
		return null;
	}

	/**
	 * 4010: newest first, at most RowNum, older than MinId / newer than MaxId when given (-1 or
	 * empty: no bound). MessageStatus 10 lists every message not deleted; 0 or 1 only those.
	 */
	private void listMessages(Element query, Reply reply) {
		String status = text(query, "MessageStatus");
		int rows = toInt(text(query, "RowNum"), 20);
		int minId = toInt(text(query, "MinId"), -1);
		int maxId = toInt(text(query, "MaxId"), -1);
		List<Message> out = new ArrayList<Message>();
		// TotalCount: all messages the query matches, of which the reply carries the first RowNum
		// (the client offers "load more" while it is larger than the page).
		int total = 0;
		for (int i = messages.size() - 1; i >= 0; i--) {
			Message m = messages.get(i);
			boolean statusOk = status.equals("10") || status.length() == 0 ? !m.status.equals("10")
					: m.status.equals(status);
			if (statusOk && (minId < 0 || m.id < minId) && (maxId < 0 || m.id > maxId)) {
				total++;
				if (out.size() < rows) {
					out.add(m);
				}
			}
		}
		reply.parts.append("<MessageList TotalCount=\"").append(total).append("\">");
		for (Message m : out) {
			reply.parts.append("<Message>");
			tag(reply.parts, "Id", m.id);
			tag(reply.parts, "Uuid", m.uuid);
			tag(reply.parts, "Title", m.title);
			tag(reply.parts, "Content", m.content);
			tag(reply.parts, "Time", m.time);
			tag(reply.parts, "TypeCode", m.typeCode);
			tag(reply.parts, "Status", m.status);
			reply.parts.append("</Message>");
		}
		reply.parts.append("</MessageList>");
	}

	/** The app status for the requesting device: its last 1007 report, else the catalogue's. */
	private int statusOf(App app, String uid) {
		Device d = devices.get(uid);
		Integer s = d == null ? null : d.appStatus.get(app.id);
		return s == null ? app.status : s;
	}

	private App findApp(int id) {
		for (App a : apps) {
			if (a.id == id) {
				return a;
			}
		}
		return null;
	}

	/**
	 * 1001 list (Class, CateId, SearchWord, StartIdx, RowNum; 0 or none selects all), 1002 detail and 1005 download URL (AppId),
	 * 1003 categories, 1004/1008 lists by Filter (apps whose status for this device equals it),
	 * 1006/1007 uninstall/install reports (Status).
	 */
	private void answerStore(int command, Element query, Reply reply, String fileBase) {
		if (query == null) {
			reply.result = FAILED;
			return;
		}
		List<App> out = new ArrayList<App>();
		switch (command) {
		case 1003:
			reply.parts.append("<Categories>");
			for (Map.Entry<Integer, String> c : categories.entrySet()) {
				reply.parts.append("<Category>");
				tag(reply.parts, "id", c.getKey());
				tag(reply.parts, "name", c.getValue());
				reply.parts.append("</Category>");
			}
			reply.parts.append("</Categories>");
			return;
		case 1002:
		case 1005:
			App app = findApp(toInt(text(query, "AppId"), -1));
			if (app == null) {
				reply.result = FAILED;
				return;
			}
			out.add(app);
			break;
		case 1006:
		case 1007:
			App reported = findApp(toInt(text(query, "AppId"), -1));
			Device device = devices.get(reply.uid);
			if (reported == null || device == null) {
				reply.result = FAILED;
			} else {
				device.appStatus.put(reported.id, command == 1006 ? 0 : toInt(text(query, "Status"), 0));
			}
			return;
		default:
			int cls = toInt(text(query, "Class"), 0);
			int cate = toInt(text(query, "CateId"), 0);
			String word = text(query, "SearchWord");
			String filter = text(query, "Filter");
			for (App a : apps) {
				if ((cls <= 0 || a.classId == cls) && (cate <= 0 || a.categoryId == cate) && a.title.contains(word)
						&& (filter.length() == 0 || toInt(filter, -1) == statusOf(a, reply.uid))) {
					out.add(a);
				}
			}
			break;
		}
		int total = out.size();
		int start = Math.max(0, toInt(text(query, "StartIdx"), 0));
		int rows = toInt(text(query, "RowNum"), 0);
		int end = rows > 0 ? Math.min(total, start + rows) : total;
		reply.parts.append("<AppList TotalCount=\"").append(total).append("\">");
		for (App a : out.subList(Math.min(start, total), end)) {
			reply.parts.append("<App>");
			tag(reply.parts, "AppId", a.id);
			tag(reply.parts, "Title", a.title);
			tag(reply.parts, "Icon", fileBase + a.packageName + ".png");
			tag(reply.parts, "Category", categories.containsKey(a.categoryId) ? categories.get(a.categoryId) : "");
			tag(reply.parts, "Rating", 5);
			tag(reply.parts, "CreateDate", "2026-01-01");
			tag(reply.parts, "UpdateDate", "2026-01-01");
			tag(reply.parts, "Status", statusOf(a, reply.uid));
			tag(reply.parts, "Developer", "stand-in");
			tag(reply.parts, "Version", a.version);
			tag(reply.parts, "Size", a.file.length);
			tag(reply.parts, "RequiredOS", "2.2");
			tag(reply.parts, "Description", a.title);
			tag(reply.parts, "NewFeature", "");
			tag(reply.parts, "URL", fileBase + a.packageName + ".apk");
			tag(reply.parts, "PackageName", a.packageName);
			tag(reply.parts, "WifiDownload", 0);
			reply.parts.append("</App>");
		}
		reply.parts.append("</AppList>");
	}

	// ---------------------------------------------------------------------------------------------

	public static void main(String[] args) throws Exception {
		if (args.length < 1) {
			System.err.println("usage: MdmServerStandIn PORT [--user NAME:PASSWORD]... [--message TITLE:CONTENT]..."
					+ " [--app PACKAGE:TITLE:VERSION:CLASS]... [--release VERSIONCODE:VERSIONNAME]");
			System.exit(2);
		}
		MdmServerStandIn s = new MdmServerStandIn(Integer.parseInt(args[0]));
		s.addCategory(1, "Office");
		for (int i = 1; i + 1 < args.length; i += 2) {
			String[] v = args[i + 1].split(":", 4);
			if (args[i].equals("--user")) {
				s.addUser(v[0], v.length > 1 ? v[1] : "");
			} else if (args[i].equals("--message")) {
				s.addMessage(v[0], v.length > 1 ? v[1] : "");
			} else if (args[i].equals("--app")) {
				s.addApp(v[0], v.length > 1 ? v[1] : v[0], v.length > 2 ? v[2] : "1.0", 1, v.length > 3 ? Integer.parseInt(v[3]) : 1);
			} else if (args[i].equals("--release")) {
				s.setRelease(Integer.parseInt(v[0]), v.length > 1 ? v[1] : v[0], "");
			}
		}
		s.start();
		System.out.println("MDM server stand-in on http://127.0.0.1:" + s.getPort() + "/mdm/");
	}
}
