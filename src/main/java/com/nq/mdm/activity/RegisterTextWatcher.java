package com.nq.mdm.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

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
		boolean bool1;
		if (TextUtils.isEmpty(this.activity.nameEdit.getText().toString())) {
			bool1 = false;
		} else {
			bool1 = bool;
		}
		this.activity.userNameFilled = bool1;
		boolean bool2;
		if (TextUtils.isEmpty(this.activity.passwordEdit.getText().toString())) {
			bool2 = false;
		} else {
			bool2 = bool;
		}
		this.activity.passwordFilled = bool2;
		boolean bool3;
		if (TextUtils.isEmpty(this.activity.confirmEdit.getText().toString())) {
			bool3 = false;
		} else {
			bool3 = bool;
		}
		this.activity.serverFilled = bool3;
		// For example, a filled name and server with an empty password leave the button disabled.
		if ((!this.activity.userNameFilled) || (!this.activity.passwordFilled)
				|| (!this.activity.serverFilled)) {
			bool = false;
		}
		this.activity.submitButton.setEnabled(bool);
	}
}
