package com.nq.mdm.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.nq.mam.app.MAMApp;
import com.nq.mdm.R;
import com.nq.mdm.activity.adapter.VpnListAdapter;
import com.nq.mdm.control.ConnectionState;
import com.nq.mdm.control.ProviderUris;
import com.nq.mdm.vpn.ConnectionStateParser;
import com.nq.mdm.vpn.VpnController;
import com.nq.mdm.vpn.model.VpnProfile2;

/**
 * VPN标签页：菜单（策略列表、设置）和vpnlist表中的VPN列表。开关连接或断开VPN，状态由"vpn.connectivity"广播更新。
 */
public class VpnListActivity extends Activity {
	private static final String[] PROJECTION = { "_id", "NAME", "STATUS" };

	Context context;
	VpnItemCheckListener selectedItem;
	VpnController vpnManager;
	VpnListAdapter listAdapter;
	ListView listView;
	private final Handler handler = new Handler();
	private VpnConnectivityReceiver connectivityReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.vpn_list);
		// 先绑定管理组件，开关VPN时已可用
		((MAMApp) getApplication()).bindAdminService();
		vpnManager = new VpnController(this);

		ListView menuList = (ListView) findViewById(R.id.vpn_menu_list);
		menuList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				new String[] { getString(R.string.vpn_menu_policies), getString(R.string.vpn_menu_more) }));
		menuList.setOnItemClickListener(new VpnListItemClickListener(this));

		listView = (ListView) findViewById(R.id.vpn_list);
		listAdapter = new VpnListAdapter(this, queryProfiles(this),
				new String[] { "NAME", "STATUS", "_id", "STATUS" },
				new int[] { R.id.vpn_list_item_name, R.id.connection_state, R.id.vpn_status, R.id.vpn_toggle });
		listView.setAdapter(listAdapter);
		connectivityReceiver = new VpnConnectivityReceiver(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		registerReceiver(connectivityReceiver, new IntentFilter("vpn.connectivity"));
		handler.post(new VpnRefreshRunnable(this));
	}

	@Override
	protected void onPause() {
		unregisterReceiver(connectivityReceiver);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		listAdapter.changeCursor(null);
		super.onDestroy();
	}

	private static Cursor queryProfiles(Context context) {
		return context.getContentResolver().query(ProviderUris.vpnListUri, PROJECTION, null, null, "_id");
	}

	/** Reloads the rows of the vpnlist table into the list. */
	static void refreshList(ListView listView) {
		((CursorAdapter) listView.getAdapter()).changeCursor(queryProfiles(listView.getContext()));
	}

	/** Stores the state the named profile reached as its STATUS and refreshes the list. */
	static void connect(VpnListActivity activity, String name, VpnProfile2 state) {
		ConnectionState status = ConnectionState.DISCONNECTED;
		if (state == VpnProfile2.CONNECTED) {
			status = ConnectionState.CONNECTED;
		} else if (state == VpnProfile2.CONNECTING || state == VpnProfile2.DISCONNECTING) {
			status = ConnectionState.CONNECTING;
		}
		ContentValues cv = new ContentValues();
		cv.put("STATUS", status.toString());
		activity.getContentResolver().update(ProviderUris.vpnListUri, cv, "NAME=?", new String[] { name });
		activity.handler.post(new VpnListRefreshRunnable(activity));
	}

	static void onConnectivityChanged(VpnListActivity activity, Intent intent) {
		String name = intent.getStringExtra("profile_name");
		if (name == null) {
			// 无名称（如VPN策略被删除）：只刷新列表
			activity.handler.post(new VpnListRefreshRunnable(activity));
			return;
		}
		activity.handler.post(new VpnConnectRunnable(activity, name,
				ConnectionStateParser.parseState(intent), intent.getIntExtra("err", 0)));
	}

	void onDialogClosed() {
		handler.post(new VpnListRefreshRunnable(this));
	}

	void selectItem(VpnItemCheckListener item) {
		selectedItem = item;
	}

	/** Asks for the credentials of the selected profile, then connects it (VpnEditDialogListener). */
	void connectSelected() {
		View dialogView = getLayoutInflater().inflate(R.layout.vpn_login_dialog, null);
		EditText userView = (EditText) dialogView.findViewById(R.id.user_name);
		EditText pwdView = (EditText) dialogView.findViewById(R.id.password);
		CheckBox rememberView = (CheckBox) dialogView.findViewById(R.id.remember_pwd);
		boolean remember = Boolean.TRUE.equals(selectedItem.vpnInfo.getSavePassword());
		if (remember) {
			userView.setText(selectedItem.vpnInfo.getUsername());
			pwdView.setText(selectedItem.vpnInfo.getPassword());
		}
		rememberView.setChecked(remember);
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle(getString(R.string.vpn_connect_title, selectedItem.vpnInfo.getName()))
				.setView(dialogView)
				.setPositiveButton(R.string.vpn_connect, new VpnEditDialogListener(this, userView, pwdView, rememberView))
				.setNegativeButton(android.R.string.cancel, new VpnListRefreshClickListener(this)).create();
		dialog.setOnDismissListener(new VpnListDismissListener(this));
		dialog.show();
	}

	void disconnectSelected() {
		vpnManager.disconnect();
	}
}
