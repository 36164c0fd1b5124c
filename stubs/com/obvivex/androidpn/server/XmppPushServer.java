/*
 * Stand-in for the push server the XMPP client (com.obvivex.androidpn) logs in to. Plain Java
 * sockets, the small part of XMPP that Smack 3.2.1 uses here: the stream (no TLS, no SASL),
 * in-band registration (jabber:iq:register), login with jabber:iq:auth (plain password), an empty
 * result for any other IQ, and the notification IQ (androidpn:iq:notification) sent to a
 * logged-in device, its message the content wrapped as {"data":"<content>"} (as the client's
 * PushReceiver takes it off). On the same port it answers the client's HTTP send request
 * (GET /?type=1&clientid=<user>&content=<text>, or type=2&content=<text> for every logged-in
 * device) with {"result","data","messid"}.
 *
 * Alone: java -cp <classes>:smack-3.2.1.jar com.obvivex.androidpn.server.XmppPushServer [port]
 * (default port 5222; it listens on 127.0.0.1).
 */
package com.obvivex.androidpn.server;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.io.Writer;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.xmlpull.mxp1.MXParser;
import org.xmlpull.v1.XmlPullParser;

public final class XmppPushServer {
	/** username -> password of the registered accounts */
	public final Map<String, String> accounts = new ConcurrentHashMap<String, String>();
	/** username -> session of the logged-in devices */
	private final Map<String, Session> sessions = new ConcurrentHashMap<String, Session>();
	private final AtomicInteger ids = new AtomicInteger();
	private final ServerSocket serverSocket;
	public String apiKey = "1234567890";

	public XmppPushServer(int port) throws IOException {
		this("127.0.0.1", port);
	}

	/** On another loopback address (127.0.0.0/8), beside a server on 127.0.0.1 with the same port. */
	public XmppPushServer(String host, int port) throws IOException {
		serverSocket = new ServerSocket(port, 50, InetAddress.getByName(host));
		Thread acceptor = new Thread("XmppPushServer") {
			public void run() {
				while (!serverSocket.isClosed()) {
					try {
						final Socket socket = serverSocket.accept();
						new Thread("XmppPushServer-conn") {
							public void run() {
								serve(socket);
							}
						}.start();
					} catch (IOException e) {
						// closed
					}
				}
			}
		};
		acceptor.setDaemon(true);
		acceptor.start();
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	public boolean isLoggedIn(String username) {
		return sessions.containsKey(username.toLowerCase(Locale.ROOT));
	}

	/**
	 * Sends a notification packet to a logged-in device, the content wrapped as {"data":"..."};
	 * returns its id, or null when the device is not logged in.
	 */
	public String sendNotification(String username, String title, String message) throws IOException {
		Session session = sessions.get(username.toLowerCase(Locale.ROOT));
		if (session == null) {
			return null;
		}
		String id = Integer.toHexString(ids.incrementAndGet());
		session.write("<iq type=\"set\" id=\"push-" + id + "\" from=\"" + esc(session.domain) + "\" to=\""
				+ esc(session.jid) + "\"><notification xmlns=\"androidpn:iq:notification\"><id>" + id
				+ "</id><apiKey>" + esc(apiKey) + "</apiKey><title>" + esc(title) + "</title><message>"
				+ esc("{\"data\":\"" + message + "\"}") + "</message></notification></iq>");
		return id;
	}

	public void close() throws IOException {
		serverSocket.close();
		for (Session session : new ArrayList<Session>(sessions.values())) {
			session.socket.close();
		}
	}

	static String esc(String s) {
		if (s == null) {
			return "";
		}
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private void serve(Socket socket) {
		try {
			PushbackInputStream in = new PushbackInputStream(socket.getInputStream());
			int first = in.read();
			if (first < 0) {
				return;
			}
			in.unread(first);
			if (first == '<') {
				new Session(socket).run(in);
			} else {
				serveHttp(in, socket.getOutputStream());
			}
		} catch (Exception e) {
			// the peer went away
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}

	private void serveHttp(InputStream in, OutputStream out) throws IOException {
		StringBuilder line = new StringBuilder();
		for (int c; (c = in.read()) >= 0 && c != '\n';) {
			line.append((char) c);
		}
		// skip the headers
		for (int c, n = 0; (c = in.read()) >= 0;) {
			n = c == '\n' ? n + 1 : (c == '\r' ? n : 0);
			if (n == 2) {
				break;
			}
		}
		String[] parts = line.toString().trim().split(" ");
		Map<String, String> query = new HashMap<String, String>();
		int q = parts.length > 1 ? parts[1].indexOf('?') : -1;
		if (q >= 0) {
			for (String pair : parts[1].substring(q + 1).split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
							URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		List<String> targets = new ArrayList<String>();
		if ("1".equals(query.get("type")) && query.get("clientid") != null) {
			targets.add(query.get("clientid"));
		} else if ("2".equals(query.get("type"))) {
			targets.addAll(sessions.keySet());
		}
		int sent = 0;
		String messid = "";
		for (String user : targets) {
			String id = sendNotification(user, "", query.get("content"));
			if (id != null) {
				sent++;
				messid = id;
			}
		}
		String body = "{\"result\":\"" + (sent > 0 ? "sent" : "not sent") + "\",\"data\":\"" + sent
				+ "\",\"messid\":\"" + messid + "\"}";
		byte[] bytes = body.getBytes("UTF-8");
		out.write(("HTTP/1.0 200 OK\r\nContent-Type: application/json\r\nContent-Length: " + bytes.length
				+ "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
		out.write(bytes);
		out.flush();
	}

	/** One client stream. */
	private final class Session {
		final Socket socket;
		final Writer writer;
		String domain = "localhost";
		String username;
		String jid;

		Session(Socket socket) throws IOException {
			this.socket = socket;
			writer = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
		}

		synchronized void write(String xml) throws IOException {
			writer.write(xml);
			writer.flush();
		}

		void run(InputStream in) throws Exception {
			XmlPullParser parser = new MXParser();
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
			parser.setInput(new InputStreamReader(in, "UTF-8"));
			try {
				for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
					if (event == XmlPullParser.END_TAG && parser.getDepth() == 1) {
						write("</stream:stream>");
						return;
					}
					if (event != XmlPullParser.START_TAG) {
						continue;
					}
					if (parser.getDepth() == 1) {
						if (parser.getAttributeValue(null, "to") != null) {
							domain = parser.getAttributeValue(null, "to");
						}
						write("<?xml version=\"1.0\" encoding=\"UTF-8\"?><stream:stream xmlns=\"jabber:client\""
								+ " xmlns:stream=\"http://etherx.jabber.org/streams\" id=\"s" + ids.incrementAndGet()
								+ "\" from=\"" + esc(domain) + "\" version=\"1.0\"><stream:features>"
								+ "<auth xmlns=\"http://jabber.org/features/iq-auth\"/>"
								+ "<register xmlns=\"http://jabber.org/features/iq-register\"/></stream:features>");
					} else if (parser.getDepth() == 2 && "iq".equals(parser.getName())) {
						iq(parser);
					}
				}
			} finally {
				if (username != null) {
					sessions.remove(username, this);
				}
			}
		}

		/** Reads one iq (the parser on its start tag) and answers it. */
		private void iq(XmlPullParser parser) throws Exception {
			String type = parser.getAttributeValue(null, "type");
			String id = parser.getAttributeValue(null, "id");
			String namespace = null;
			Map<String, String> fields = new HashMap<String, String>();
			for (int event = parser.next(); !(event == XmlPullParser.END_TAG && parser.getDepth() == 2); event = parser.next()) {
				if (event == XmlPullParser.START_TAG && parser.getDepth() == 3) {
					namespace = parser.getNamespace();
				} else if (event == XmlPullParser.START_TAG && parser.getDepth() == 4) {
					String name = parser.getName();
					fields.put(name, parser.nextText());
				}
			}
			if (!"get".equals(type) && !"set".equals(type)) {
				return; // answers of the client
			}
			String user = fields.get("username");
			if (user != null) {
				// node names are case-insensitive (nodeprep): the client logs in with it lower-cased
				user = user.toLowerCase(Locale.ROOT);
			}
			String password = fields.get("password");
			if ("jabber:iq:register".equals(namespace) && "set".equals(type)) {
				if (user == null || user.length() == 0 || password == null) {
					error(id, "400", "modify", "bad-request");
				} else if (accounts.containsKey(user)) {
					error(id, "409", "cancel", "conflict");
				} else {
					accounts.put(user, password);
					write("<iq type=\"result\" id=\"" + esc(id) + "\"/>");
				}
			} else if ("jabber:iq:auth".equals(namespace) && "get".equals(type)) {
				write("<iq type=\"result\" id=\"" + esc(id) + "\"><query xmlns=\"jabber:iq:auth\"><username>"
						+ esc(user) + "</username><password/><resource/></query></iq>");
			} else if ("jabber:iq:auth".equals(namespace) && "set".equals(type)) {
				if (user == null || password == null || !password.equals(accounts.get(user))) {
					error(id, "401", "auth", "not-authorized");
				} else {
					username = user;
					jid = user + "@" + domain + "/" + fields.get("resource");
					sessions.put(user, this);
					write("<iq type=\"result\" id=\"" + esc(id) + "\"/>");
				}
			} else {
				write("<iq type=\"result\" id=\"" + esc(id) + "\"/>");
			}
		}

		private void error(String id, String code, String type, String condition) throws IOException {
			write("<iq type=\"error\" id=\"" + esc(id) + "\"><error code=\"" + code + "\" type=\"" + type + "\"><"
					+ condition + " xmlns=\"urn:ietf:params:xml:ns:xmpp-stanzas\"/></error></iq>");
		}
	}

	public static void main(String[] args) throws Exception {
		XmppPushServer server = new XmppPushServer(args.length > 0 ? Integer.parseInt(args[0]) : 5222);
		System.out.println("XMPP push server stand-in on 127.0.0.1:" + server.getPort());
		Thread.currentThread().join();
	}
}
