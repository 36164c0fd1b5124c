package com.obvivex.androidpn;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Registration;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smack.provider.ProviderManager;

/**
 * Holds the one push connection of the process: connects to xmppHost:xmppPort, registers the
 * account in band, logs in and reports 522201 (logged in), 522202 (no connection) or 522204
 * (wrong password) to the handler; notifications arriving on the connection are broadcast as
 * SHOW_NOTIFICATION. Network work runs on its own thread, one task after the other.
 */
public final class XmppManager {
	public static final String ACTION_SHOW_NOTIFICATION = "com.obvivex.androidpn.SHOW_NOTIFICATION";
	static final String RESOURCE = "AndroidpnClient";
	private static XmppManager instance;

	public String xmppHost;
	public int xmppPort;
	Handler handler;
	SharedPreferences sharedPrefs;
	Context context;
	String username;
	String password;
	volatile XMPPConnection connection;
	private final ExecutorService executor = Executors.newSingleThreadExecutor();

	private XmppManager() {
		ProviderManager.getInstance().addIQProvider(NotificationIQ.ELEMENT,
				NotificationIQ.NAMESPACE, new NotificationIQProvider());
	}

	public static synchronized XmppManager getInstance() {
		if (instance == null) {
			instance = new XmppManager();
		}
		return instance;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void setAccount(String username, String password) {
		this.username = username;
		this.password = password;
	}

	/**
	 * The server address may carry the management server's port ("host:port"): the push server is
	 * reached on the host alone.
	 */
	static String hostOf(String address) {
		if (address != null && address.indexOf(':') > 0) {
			return address.substring(0, address.indexOf(':'));
		}
		return address;
	}

	void sendResult(int what) {
		if (handler != null) {
			handler.sendEmptyMessage(what);
		}
	}

	/**
	 * Connects and then registers the account, unless the preferences show it registered already;
	 * RegisterListener logs in once the server has answered the registration.
	 */
	void connect() {
		executor.execute(new Runnable() {
			public void run() {
				if (isConnected()) {
					return;
				}
				if (connection != null) {
					connection.disconnect();
				}
				ConnectionConfiguration config = new ConnectionConfiguration(hostOf(xmppHost), xmppPort);
				config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
				// Android has no javax.security.sasl: the server is logged in to with jabber:iq:auth.
				config.setSASLAuthenticationEnabled(false);
				XMPPConnection conn = new XMPPConnection(config);
				try {
					conn.connect();
				} catch (XMPPException e) {
					Log.e("XmppManager", "connect failed: " + e);
					sendResult(522202);
					return;
				}
				connection = conn;
				conn.addPacketListener(new NotificationPacketListener(XmppManager.this),
						new PacketTypeFilter(NotificationIQ.class));
				if (isRegistered()) {
					login();
					return;
				}
				Registration registration = new Registration();
				registration.setType(IQ.Type.SET);
				registration.setTo(conn.getServiceName());
				Map<String, String> attributes = new HashMap<String, String>();
				attributes.put("username", username);
				attributes.put("password", password);
				registration.setAttributes(attributes);
				conn.addPacketListener(new RegisterListener(XmppManager.this), new AndFilter(
						new PacketIDFilter(registration.getPacketID()), new PacketTypeFilter(IQ.class)));
				conn.sendPacket(registration);
			}
		});
	}

	private boolean isRegistered() {
		return sharedPrefs != null && username != null
				&& username.equals(sharedPrefs.getString("XMPP_USERNAME", null))
				&& password != null && password.equals(sharedPrefs.getString("XMPP_PASSWORD", null));
	}

	/**
	 * A refused login (401) is a wrong password; any other failure counts as no connection.
	 */
	public void login() {
		executor.execute(new Runnable() {
			public void run() {
				XMPPConnection conn = connection;
				if (conn == null || !conn.isConnected()) {
					return;
				}
				try {
					conn.login(username, password, RESOURCE);
					Log.i("XmppManager", "Logged in successfully");
					sendResult(522201);
				} catch (XMPPException e) {
					Log.e("XmppManager", "login failed: " + e);
					XMPPError error = e.getXMPPError();
					sendResult(error != null && error.getCode() == 401 ? 522204 : 522202);
				}
			}
		});
	}

	/**
	 * Connected means logged in: a connection whose login failed does not count.
	 */
	boolean isConnected() {
		XMPPConnection conn = connection;
		return conn != null && conn.isConnected() && conn.isAuthenticated();
	}

	void disconnect() {
		executor.execute(new Runnable() {
			public void run() {
				if (connection != null) {
					connection.disconnect();
					connection = null;
				}
			}
		});
	}
}
