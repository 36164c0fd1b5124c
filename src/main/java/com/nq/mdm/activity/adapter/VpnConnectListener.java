/*
 * Connect-button handler of the VPN login dialog. It stores CONNECTED status, the
 * remember-password flag and the entered credentials in the VPN list row. It then builds a
 * VpnProfile from the row's name, server and type plus those credentials and hands it to the admin
 * service. If that call throws, it shows a toast and resets the row to DISCONNECTED.
 */
package com.nq.mdm.activity.adapter;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.nq.mdm.R;
import com.nq.mdm.control.ConnectionState;
import com.nq.mdm.control.Logger;
import com.nq.mdm.control.ProviderUris;
import com.nq.mdm.vpn2.VpnProfile;
import com.nq.mdm.vpn2.VpnTypes;

final class VpnConnectListener implements android.content.DialogInterface.OnClickListener {
	final VpnListAdapter adapter;
	private final CheckBox rememberPwdView;
	private final EditText urView;
	private final EditText pwdView;
	private final int connectionId;
	private final String name;
	private final String server;
	private final String type;

	VpnConnectListener(VpnListAdapter adapter, CheckBox rememberPwdView, EditText urView, EditText pwdView,
			int connectionId, String name, String server, String type) {
		this.adapter = adapter;
		this.rememberPwdView = rememberPwdView;
		this.urView = urView;
		this.pwdView = pwdView;
		this.connectionId = connectionId;
		this.name = name;
		this.server = server;
		this.type = type;
	}

	public final void onClick(DialogInterface dialog, int which) {
		ContentValues cv = new ContentValues();
		cv.put("STATUS", ConnectionState.CONNECTED.toString());
		// Stored as "1" or "0"; VpnToggleClickListener pre-fills the dialog only when it reads
		// "1". The credentials below are stored whether or not the box is checked.
		cv.put("REMEMBER_PWD", this.rememberPwdView.isChecked() ? "1" : "0");
		cv.put("USER_NAME", this.urView.getText().toString());
		cv.put("PWD", this.pwdView.getText().toString());
		this.adapter.activity.getContentResolver().update(ProviderUris.vpnListUri, cv,
				"_id=" + this.connectionId, null);
				
		// The profile id is the current time in milliseconds written in hex; for example, 4096 ms
		// would give "1000".
		VpnProfile p = new VpnProfile(Long.toHexString(System
				.currentTimeMillis()));
		p.saveLogin = true;
		p.type = VpnTypes.fromName(this.type);
		p.name = this.name;
		p.server = this.server;
		p.username = this.urView.getText().toString();
		p.password = this.pwdView.getText().toString();
		p.flags = 0;
		try {
			this.adapter.app.getAdminService().addVpnProfile(p);
			Logger.logInfo("VpnListCursorAdapter", "VPN连接请求已发送");
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this.adapter.activity,
					this.adapter.activity.getString(R.string.vpn_connect_failed), 0).show();

			cv = new ContentValues();
			cv.put("STATUS", ConnectionState.DISCONNECTED.toString());
			this.adapter.activity.getContentResolver().update(ProviderUris.vpnListUri, cv,
					"_id=" + this.connectionId, null);
		}
	}
}
