package com.obvivex.androidpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.nq.mdm.control.MdmUtils;
import com.nq.mdm.util.SharedPreferenceUtil;
import com.obvivex.androidpn.server.XmppPushServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The push client as MDMService and MdmUtils drive it (startNotificationService, connectPushServer's
 * login), against the stand-in push server on the server's host, port 5222: the refused logins and
 * the sends (the first login, notifications and stopPush run in XmppPushAgentTest).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XmppPushTest {
	private Application app;
	private XmppPushServer server;
	private final List<Object> results = new ArrayList<Object>();
	private final List<Intent> notifications = new ArrayList<Intent>();
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			results.add(msg.obj != null ? msg.obj : msg.what);
		}
	};

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// a loopback address of its own, so that XmppPushAgentTest's server on 127.0.0.1:5222 may run beside it
		server = new XmppPushServer("127.0.0.2", 5222);
		// the address the user typed at registration
		MdmUtils.setServerAddress("127.0.0.2", "8443");
		// as the system would: the service is created and its binder handed to bindService
		NotificationService service = Robolectric.buildService(NotificationService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, NotificationService.class), service.onBind(null));
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				notifications.add(intent);
			}
		}, new IntentFilter("com.obvivex.androidpn.SHOW_NOTIFICATION"));
		// MDMService.onStart
		XmppUtil.getInstance(app).startNotificationService();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void tearDown() throws Exception {
		XmppUtil.getInstance(app).disconnect();
		await(new Condition() {
			public boolean met() {
				return !XmppUtil.getInstance(app).isConnected();
			}
		});
		server.close();
	}

	/** PushConnectTask's call, with the account saved at registration. */
	private void connectPushServer(String uuid, String pwd) {
		SharedPreferenceUtil pref = SharedPreferenceUtil.getInstance();
		pref.init(app);
		pref.putString("user_id", uuid);
		pref.putString("user_password_key", pwd);
		MdmUtils.connectPushServer(app, handler);
	}

	interface Condition {
		boolean met();
	}

	private static void await(Condition condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.met(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue("timed out", condition.met());
	}

	private void awaitResults(final int count) throws InterruptedException {
		await(new Condition() {
			public boolean met() {
				return results.size() >= count;
			}
		});
	}

	private void awaitNotifications(final int count) throws InterruptedException {
		await(new Condition() {
			public boolean met() {
				return notifications.size() >= count;
			}
		});
	}

	@Test
	public void wrongPasswordIsReported() throws Exception {
		server.accounts.put("device-1", "other");
		connectPushServer("device-1", "secret");
		awaitResults(1);
		assertEquals(522204, results.get(0));
		assertFalse(XmppUtil.getInstance(app).isConnected());
	}

	@Test
	public void refusedRegistrationIsReported() throws Exception {
		// SharedPreferenceUtil gives "" for a device that has no user id yet
		connectPushServer("", "");
		awaitResults(1);
		assertEquals(522203, results.get(0));
		assertFalse(XmppUtil.getInstance(app).isConnected());
	}

	@Test
	public void unreachableServerIsReported() throws Exception {
		server.close();
		connectPushServer("device-1", "secret");
		awaitResults(1);
		assertEquals(522202, results.get(0));
	}

	@Test
	public void sendRequestsReachThePushServer() throws Exception {
		connectPushServer("device-1", "secret");
		awaitResults(1);
		XmppUtil.getInstance(app);
		// senders give the bare push; the server delivers it wrapped as {"data":"..."}
		String toOne = "{'cmd':['5'],'aps':{'alert':'wo zi fa gei zi ji'}}";
		XmppUtil.sendToClient("device-1", toOne, handler);
		awaitResults(2);
		awaitNotifications(1);
		assertEquals("{\"data\":\"" + toOne + "\"}", notifications.get(0).getStringExtra("NOTIFICATION_MESSAGE"));
		HashMap<?, ?> answer = (HashMap<?, ?>) results.get(1);
		assertEquals("sent", answer.get("result"));
		assertEquals(notifications.get(0).getStringExtra("NOTIFICATION_ID"), answer.get("messid"));

		String toAll = "{'cmd':['5'],'aps':{'alert':'推送中文发动机'}}";
		XmppUtil.sendContent(toAll, handler);
		awaitResults(3);
		awaitNotifications(2);
		assertEquals("{\"data\":\"" + toAll + "\"}", notifications.get(1).getStringExtra("NOTIFICATION_MESSAGE"));
		assertEquals("1", ((HashMap<?, ?>) results.get(2)).get("data"));
	}
}
