/*
 * Debug screen whose buttons each trigger one client feature by hand: connecting and stopping
 * push, XMPP sends, canned push commands fed to PushCommandManager, operator requests run through
 * OperatorOrderExecutor, and opening the VPN list. onCreate logs the SIM state, labels the request
 * buttons, points all thirteen buttons at this activity and initialises the shared preference
 * helper. onClick then dispatches on the clicked view's id. Push connection results go to
 * pushHandler and XMPP send results go to notifyHandler, and both are built with this activity.
 */
package com.nq.mdm.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.obvivex.androidpn.XmppUtil;
import com.nq.mdm.R;
import com.nq.mdm.activity.location.PushCommandManager;
import com.nq.mdm.control.Logger;
import com.nq.mdm.control.MdmUtils;
import com.nq.mdm.control.OperatorOrderExecutor;
import com.nq.mdm.monitor.TopActivityMonitor;
import com.nq.mdm.f.request.RequestData;
import com.nq.mdm.network.response.model.Counts;
import com.nq.mdm.util.SharedPreferenceUtil;

public class MDMTestActivity extends Activity implements OnClickListener {
	/**
	 * Preference helper singleton, initialised with this activity in onCreate before any button
	 * can be pressed.
	 */
	private SharedPreferenceUtil settings;

	/**
	 * Replaced with a fresh RequestData by each request button, so values put for one request are
	 * not carried into the next.
	 */
	private RequestData requestParams;

	/*
	 * for the push testing
	 */
	private Handler pushHandler = new ConnectResultHandler(this);
	private Handler notifyHandler = new ToastHandler(this);

	/*
	 * for the counter test
	 */
	int clickCount = 0;
	protected final Handler handler = new EmptyHandler(this);

	public void onClick(View view) {
		// One case per wired button; an id that is not listed falls to default and does nothing.
		int i = view.getId();
		switch (i) {
		case R.id.countbutton:
			// Only incremented here; it counts presses while this activity instance lives.
			clickCount++;
			break;
		case R.id.sendbutton:
			// getInstance is called with this activity just before each static send, and its
			// return value is not kept.
			XmppUtil.getInstance(this);
			XmppUtil.sendToClient("zzzzzzzz","wo zi fa gei zi ji",
					notifyHandler);
			break;
		case R.id.chibutton:
			XmppUtil.getInstance(this);
			XmppUtil.sendContent("推送中文发动机",
					notifyHandler);
			break;
		case R.id.test_push_command:
			PushCommandManager pc2 = new PushCommandManager(this);
			String notificationMsg2 = "{\"data\":\"{\"aps\" : {},\"cmd\" : [\"8\"], \"flownum\":\"03007b14-37b6-11e2-b199-000c2943fd2b\"}\"}";
			// The payload is wrapped as {"data":"..."}; substring(9, length-2) drops the nine
			// leading characters {"data":" and the closing "} so only the inner object text is
			// executed.
			pc2.executePush(notificationMsg2.substring(9, notificationMsg2.length()-2));
			break;
		case R.id.update_doc:
			PushCommandManager pc3 = new PushCommandManager(this);
			String notificationMsg3 = "{\"data\":\"{'cmd': ['5'],'aps': {'alert':'更新文档文档：员工手册'}, 'flownum': 'd55875a2-8ffd-4da8-bbc4-5245f4d7f44d'}\"}";
			// Same unwrapping as the test push button; the inner payload uses single quotes and
			// carries an alert text with cmd and flownum.
			pc3.executePush(notificationMsg3.substring(9, notificationMsg3.length()-2));

			break;

		case R.id.vpntest: {
			final Intent intent = new Intent(this, VpnListActivity.class);
			startActivity(intent);

		}
			break;
		case R.id.wifispecail:

			PushCommandManager pc4 = new PushCommandManager(this);
			String notificationMsg4 = "{\"data\":\"{'cmd': ['21'],'wifi': [{'hiddenNetwork': '0', 'autoJoin': '1', 'password': 'wifi-password', 'SSID': 'examplewifi', 'encryptionType': 'Any'}], 'flownum': 'd55875a2-8ffd-4da8-bbc4-5245f4d7f44d'}\"}";
			// Same unwrapping again; this inner payload carries a wifi list next to cmd and
			// flownum.
			pc4.executePush(notificationMsg4.substring(9, notificationMsg4.length()-2));
			break;
		case R.id.appsync: {
			// Executed with a Counts code only, unlike the 1003 and 1002 buttons, which also pass
			// a RequestData.
			OperatorOrderExecutor.execute(this, new Counts(3110));
		}
			break;
		case R.id.getAppClass: {
			requestParams = new RequestData();
			requestParams.values.put("Class", 1);
			requestParams.values.put("user_id", "abcdefghijklmnopqrst");
			OperatorOrderExecutor.execute(this, new Counts(1003),
					requestParams);
		}
			break;
		case R.id.appDetail: {
			{
				// The top activity monitor is stopped before the detail request is sent.
				TopActivityMonitor.getInstance().stop();
			}
			requestParams = new RequestData();
			requestParams.values.put("Class", 2);
			requestParams.values.put("AppId", 12);
			requestParams.values.put("user_id", "abcdefghijklmnopqrst");
			OperatorOrderExecutor.execute(this, new Counts(1002),
					requestParams);
		}
			break;
		case R.id.detail: {
			OperatorOrderExecutor.execute(this, new Counts(3111));
		}
			break;
		case R.id.connect: {
			// Connection results are posted to pushHandler.
			MdmUtils.connectPushServer(this, pushHandler);

		}
			break;
		case R.id.stop: {
			MdmUtils.stopPush(this);

		}
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.testactivity);
		TelephonyManager iTelephonyManager = (TelephonyManager) ((Activity)this).getSystemService(Context.TELEPHONY_SERVICE);

		// Logs a label for each state from unknown through network-locked. Only the ready state
		// also logs the subscriber id, and any other value logs nothing.
		switch ( iTelephonyManager.getSimState() ){
			case TelephonyManager.SIM_STATE_UNKNOWN:// 0
				Logger.logInfo("SimState","未知状态");
				break;
			case TelephonyManager.SIM_STATE_ABSENT:// 1
				Logger.logInfo("SimState","无卡");
				break; 
			case TelephonyManager.SIM_STATE_PIN_REQUIRED:// 2
				Logger.logInfo("SimState","需要PIN解锁");
				break;
			case TelephonyManager.SIM_STATE_PUK_REQUIRED:// 3
				Logger.logInfo("SimState","需要PUK解锁");
				break;
			case TelephonyManager.SIM_STATE_NETWORK_LOCKED:// 4
				Logger.logInfo("SimState","需要NetworkPIN解锁");
				break;
			case TelephonyManager.SIM_STATE_READY:{// 5
				Logger.logInfo("SimState","良好");
				Logger.logInfo("SimState","IMSI:"+iTelephonyManager.getSubscriberId());
				}
				break;
			}
		
		
		
		final Button detailButton = (Button) this.findViewById(R.id.detail);
		Button button = (Button) this.findViewById(R.id.appsync);
		button.setText("OPERO_APP_LIST_GET 1001");
		final Button detail = (Button) this.findViewById(R.id.appDetail);
		detail.setText("OPERO_APP_DETAIL_GET 1002");
		final Button appClass = (Button) this.findViewById(R.id.getAppClass);
		appClass.setText("OPERO_APP_CLASS_GET 1003");
		
		Button connect = (Button) this.findViewById(R.id.connect);
		Button stop = (Button) this.findViewById(R.id.stop);
		Button countBtn = (Button) this.findViewById(R.id.countbutton);
		Button sendBtn = (Button) this.findViewById(R.id.sendbutton);
		Button chinese = (Button) this.findViewById(R.id.chibutton);
		Button test_push_command = (Button) this
				.findViewById(R.id.test_push_command);
		test_push_command.setText("test pushCommandManager_qa");
		Button updateFlag = (Button) this.findViewById(R.id.update_doc);
		Button vpntest = (Button) this.findViewById(R.id.vpntest);
		Button wifispecail = (Button) this.findViewById(R.id.wifispecail);
		this.settings = SharedPreferenceUtil.getInstance();
		settings.init(this);
		detailButton.setOnClickListener(this);
		button.setOnClickListener(this);
		detail.setOnClickListener(this);
		appClass.setOnClickListener(this);
		connect.setOnClickListener(this);
		stop.setOnClickListener(this);
		countBtn.setOnClickListener(this);
		sendBtn.setOnClickListener(this);
		chinese.setOnClickListener(this);
		test_push_command.setOnClickListener(this);
		updateFlag.setOnClickListener(this);
		vpntest.setOnClickListener(this);
		wifispecail.setOnClickListener(this);
		// Starts with an empty RequestData; each request button replaces it anyway.
		requestParams = new RequestData();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
