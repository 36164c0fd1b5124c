/*
 * When the VPN login dialog is cancelled, sets the STATUS of the row with the given _id back to
 * DISCONNECTED in the VPN list provider.
 */
package com.nq.mdm.activity.adapter;

import android.content.ContentValues;
import android.content.DialogInterface;

import com.nq.mdm.control.ConnectionState;
import com.nq.mdm.control.ProviderUris;

final class VpnCancelListener implements android.content.DialogInterface.OnCancelListener {
	final VpnListAdapter adapter;
	private final int connectionId;

	VpnCancelListener(VpnListAdapter adapter, int connectionId) {
		this.adapter = adapter;
		this.connectionId = connectionId;
	}
	
	public final void onCancel(DialogInterface dialog){
		ContentValues cv = new ContentValues();
		cv.put("STATUS", ConnectionState.DISCONNECTED.toString());
		// The id is concatenated into the selection; an id that matches no row updates nothing.
		this.adapter.activity.getContentResolver().update(ProviderUris.vpnListUri, cv, "_id=" + this.connectionId, null);
	}
}
