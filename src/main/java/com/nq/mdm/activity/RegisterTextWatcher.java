package com.nq.mdm.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;

/**
 * Keeps the register button enabled only while user name, password and server address are all
 * non-empty.
 */
final class RegisterTextWatcher implements TextWatcher {
	final RegisterActivity activity;

	RegisterTextWatcher(RegisterActivity paramRegisterActivity) {
		this.activity = paramRegisterActivity;
	}

	RegisterTextWatcher(RegisterActivity paramRegisterActivity, byte paramByte) {
		this(paramRegisterActivity);
	}

	public final void afterTextChanged(Editable paramEditable) {
	}

	public final void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {
	}

	/**
	 * Rechecks all three fields on each keystroke in any field; the port field is not part of this
	 * check.
	 */
	public final void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {
		boolean bool = true;
		RegisterActivity localRegisterActivity1 = this.activity;
		boolean bool1;
		if (TextUtils.isEmpty(this.activity.nameEdit.getText().toString())) {
			bool1 = false;
		} else {
			bool1 = bool;
		}
		localRegisterActivity1.userNameFilled = bool1;
		RegisterActivity localRegisterActivity2 = this.activity;
		boolean bool2;
		if (TextUtils.isEmpty(this.activity.passwordEdit.getText().toString())) {
			bool2 = false;
		} else {
			bool2 = bool;
		}
		localRegisterActivity2.passwordFilled = bool2;
		RegisterActivity localRegisterActivity3 = this.activity;
		boolean bool3;
		if (TextUtils.isEmpty(this.activity.confirmEdit.getText().toString())) {
			bool3 = false;
		} else {
			bool3 = bool;
		}
		localRegisterActivity3.serverFilled = bool3;
		Button localButton = this.activity.submitButton;
		// For example, a filled name and server with an empty password leave the button disabled.
		if ((!this.activity.userNameFilled) || (!this.activity.passwordFilled)
				|| (!this.activity.serverFilled)) {
			bool = false;
		}
		localButton.setEnabled(bool);
	}
}
