/*
 * Dialog confirm listener that copies the entered user name, password and save-password choice
 * into the selected VPN profile. It then asks the VPN manager to connect with that profile.
 */
package com.nq.mdm.activity;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;

final class VpnEditDialogListener implements
		DialogInterface.OnClickListener {
	final VpnListActivity activity;
	private final EditText nameInput;
	private final EditText valueInput;
	private final CheckBox checkBox;

	VpnEditDialogListener(VpnListActivity activity,
			EditText nameInput, EditText valueInput,
			CheckBox checkBox) {
		this.activity = activity;
		this.nameInput = nameInput;
		this.valueInput = valueInput;
		this.checkBox = checkBox;
	}

	public final void onClick(DialogInterface dialog, int which) {

		// Name and password are trimmed, so leading or trailing spaces in either are dropped.
		this.activity.selectedItem.vpnInfo
				.setUsername(this.nameInput.getText().toString().trim());
		this.activity.selectedItem.vpnInfo
				.setPassword( this.valueInput.getText().toString()
								.trim());
		this.activity.selectedItem.vpnInfo
				.setSavePassword(Boolean.valueOf( this.checkBox.isChecked()));
		// Connect runs only after all three values are set, so the manager receives the new
		// credentials.
		this.activity.vpnManager.connect(this.activity.selectedItem.vpnInfo);
	}
}
