/*
 * Keeps the submit button enabled only while the name, password and server fields all contain
 * text. All three are re-checked on every edit, and each result is stored on the activity.
 */
package com.nq.mdm.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

final class RegisterTextWatcher implements TextWatcher {
	final RegisterActivity activity;

	RegisterTextWatcher(RegisterActivity activity) {
		this.activity = activity;
	}

	RegisterTextWatcher(RegisterActivity activity, byte unused) {
		this(activity);
	}

	public final void afterTextChanged(Editable s) {
	}

	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	/**
	 * Reads all three fields instead of s, so the result is the same whichever field changed.
	 */
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		boolean allFilled = true;
		boolean nameFilled;
		if (TextUtils.isEmpty(this.activity.nameEdit.getText().toString())) {
			nameFilled = false;
		} else {
			nameFilled = allFilled;
		}
		this.activity.userNameFilled = nameFilled;
		boolean passwordFilled;
		if (TextUtils.isEmpty(this.activity.passwordEdit.getText().toString())) {
			passwordFilled = false;
		} else {
			passwordFilled = allFilled;
		}
		this.activity.passwordFilled = passwordFilled;
		boolean serverFilled;
		if (TextUtils.isEmpty(this.activity.confirmEdit.getText().toString())) {
			serverFilled = false;
		} else {
			serverFilled = allFilled;
		}
		this.activity.serverFilled = serverFilled;
		// For example, with name and password filled but server empty, allFilled becomes false and
		// the button is disabled.
		if ((!this.activity.userNameFilled) || (!this.activity.passwordFilled)
				|| (!this.activity.serverFilled)) {
			allFilled = false;
		}
		this.activity.submitButton.setEnabled(allFilled);
	}
}
