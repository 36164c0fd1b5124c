package com.nq.mdm.activity.location;

import android.content.Intent;
import android.database.Cursor;

import com.nq.mdm.control.PolicyType;
import com.nq.mdm.control.ProviderUris;
import com.nq.mdm.network.response.model.PasswordConfig;
import com.nq.mdm.util.PolicyCallback;
import com.nq.mdm.util.PolicyUtil;

final class VpnEventListener implements PolicyCallback {
    final PushCommandManager owner;

	VpnEventListener(PushCommandManager owner) {
		this.owner = owner;
	}

	@Override
    public final void resetPassword() {
        PasswordConfig passwordPolicy = PolicyUtil.getPasswordPolicy(owner.context);
        owner.applyPasswordPolicy(passwordPolicy);
    }

    @Override
    public final void resetEncryption() {
        boolean storageEncryption = PolicyUtil.getStorageEncryption(owner.context) == 1 ? true : false;
		owner.setStorageEncryption(storageEncryption);
    }

    @Override
    public final void resetRestriction() {
        Cursor cursor = owner.context.getContentResolver().query(ProviderUris.policyHistoryUri, new String[] {"DATA"},
				"TYPE = " + PolicyType.POLICY_RESTRICTION, null, "_id desc");
        String lastPolicy = null;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				lastPolicy = cursor.getString(0);
				cursor.close();
			} else {
				cursor.close();
			}
		}

		// cancel current restriction policy
		if (lastPolicy != null) {
			owner.applyRestrictionPolicy(null);
		}

		// apply last restriction policy
		owner.applyRestrictionPolicy(lastPolicy);
    }

	@Override
	public void onVpnRemoved() {
		// send VPN connectivity broadcast
		Intent connectivityIntent = new Intent("vpn.connectivity");
		owner.context.sendBroadcast(connectivityIntent);
	}
}
