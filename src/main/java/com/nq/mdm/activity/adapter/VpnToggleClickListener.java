/*
 * Click handler for a VPN row's toggle. If the admin service binds and the toggle is now on, it
 * looks up the row by the id in the status view and opens a login dialog; its connect button runs
 * VpnConnectListener and cancelling runs VpnCancelListener. If the toggle is now off, it marks the
 * row DISCONNECTED and asks the service to disconnect. If the service cannot be bound, it shows a
 * toast when switching on and unchecks the toggle 500 ms later.
 */
package com.nq.mdm.activity.adapter;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.nq.mdm.R;
import com.nq.mdm.control.ConnectionState;
import com.nq.mdm.control.Logger;
import com.nq.mdm.control.ProviderUris;
import com.nq.mdm.control.StatisticsProxy;

final class VpnToggleClickListener implements android.view.View.OnClickListener {
	final VpnListAdapter adapter;
	private final TextView statusView;
	private final ToggleButton toggle;

	VpnToggleClickListener(VpnListAdapter adapter, ToggleButton toggle, TextView statusView) {
		this.adapter = adapter;
		this.toggle = toggle;
		this.statusView = statusView;
	}

	public final void onClick(View view) {
		// ToggleButton flips its state before calling click listeners, so true means the user just
		// switched it on.
		boolean checked = this.toggle.isChecked();
		if (this.adapter.app.bindAdminService()) {
			if (checked) {
				StatisticsProxy.onEventWithLabel(this.adapter.activity, "click_vpn", "connect");
				// Throws NumberFormatException if the status view does not hold a number.
				int connId = Integer.parseInt(this.statusView.getText().toString());
				Cursor cursor = this.adapter.activity.getContentResolver().query(ProviderUris.vpnListUri, new String[]{
						"NAME",
						"SERVER",
						"TYPE",
						"USER_NAME",
						"PWD",
						"REMEMBER_PWD"
					}
				,
						"_id="
						+ connId, null, null);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						// Indexes 0 to 5 follow the projection order above.
						String name = cursor.getString(0);
						String server = cursor.getString(1);
						String type = cursor.getString(2);
						String userName = cursor.getString(3);
						String pwd = cursor.getString(4);
						String rememberPwdStr = cursor.getString(5);

						LayoutInflater inflater = LayoutInflater.from(this.adapter.activity);
						View dialogView = inflater.inflate(R.layout.vpn_login_dialog, null);
						EditText urView = (EditText)dialogView.findViewById(R.id.user_name);
						EditText pwdView = (EditText)dialogView.findViewById(R.id.password);
						CheckBox rememberPwdView = (CheckBox)dialogView.findViewById(R.id.remember_pwd);
						// Saved credentials are filled in only when the stored flag is exactly
						// "1".
						boolean rememberPwd = "1".equals(rememberPwdStr);
						if (rememberPwd) {
							urView.setText(userName);
							pwdView.setText(pwd);
						}
						rememberPwdView.setChecked(rememberPwd);

						AlertDialog dialog = new AlertDialog.Builder(this.adapter.activity).setTitle(this.adapter.activity.getString(R.string.vpn_connect_title, new Object[] { name })).setView(dialogView).setPositiveButton(R.string.vpn_connect, new VpnConnectListener(this.adapter, rememberPwdView, urView, pwdView, connId, name, server, type)).create();

						// Backing out of the dialog resets the row to DISCONNECTED.
						dialog.setOnCancelListener(new VpnCancelListener(this.adapter, connId));
						dialog.show();
					} else {
						Logger.logError("VpnListCursorAdapter", "找不到对应的vpn数据");
					}
					// Closed on both the found and not-found paths.
					cursor.close();
				} else {
					Logger.logError("VpnListCursorAdapter", "找不到对应的vpn数据");
				}
			} else {
				StatisticsProxy.onEventWithLabel(this.adapter.activity, "click_vpn", "disconnect");
				ContentValues cv = new ContentValues();
				cv.put("STATUS", ConnectionState.DISCONNECTED.toString());
				// The row is marked DISCONNECTED before the service call and stays so even if the
				// call fails.
				this.adapter.activity.getContentResolver().update(ProviderUris.vpnListUri, cv, "_id=" + this.statusView.getText().toString(), null);
				try {
					this.adapter.app.getAdminService().disconnectVpn(null);
				} catch (Exception e2) {
					e2.printStackTrace();
					Toast.makeText(this.adapter.activity, this.adapter.activity.getString(R.string.vpn_disconnect_failed), 0).show();
				}
			}
		} else {
			if (checked) {
				Toast.makeText(this.adapter.activity, this.adapter.activity.getString(R.string.vpn_admin_unavailable), 0).show();
			}
			// Posted on both branches, so the toggle ends unchecked after the delay even when the
			// click turned it off.
			this.adapter.handler.postDelayed(new ToggleResetRunnable(this, this.toggle), 500L);
		}
	}
}
