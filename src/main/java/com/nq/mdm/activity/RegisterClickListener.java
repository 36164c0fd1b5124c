/*
 * Handles the register button. It validates the form and checks the network, then sets the server
 * address from two form fields and clears HttpSender's stored URLs. Finally it builds the
 * registration values and starts RegisterTask with the activity's handler, which receives the
 * outcome.
 */
package com.nq.mdm.activity;

import android.content.ContentValues;
import android.text.TextUtils;
import android.view.View;

import com.nq.mdm.R;
import com.nq.mdm.control.MdmUtils;
import com.nq.mdm.control.StatisticsProxy;
import com.nq.mdm.task2.RegisterTask;
import com.nq.mdm.net.HttpSender;
import com.nq.mdm.util.DeviceInfo;
import com.nq.mdm.util.PasswordHasher;

final class RegisterClickListener implements View.OnClickListener {
	public RegisterClickListener(RegisterActivity activity, int mode) {
		this.activity = activity;
		this.errorMessageRes = R.string.register_error_title;
    	this.mode = mode;
	}

	public final void onClick(View view) {

		StatisticsProxy.onEvent(this.activity.getApplicationContext(),
				"click_active");

		String str1 = this.activity.nameEdit.getText().toString();
		String str2 = this.activity.passwordEdit.getText().toString();
		String str3 = this.activity.confirmEdit.getText().toString();
		String str4 = this.activity.codeEdit.getText().toString();

		// A result of 0 or more is an error passed on to the alert; only a negative result lets
		// registration continue.
		int i = RegisterActivity.checkInput(this.activity, str1, str2, str3);
		if (i >= 0) {
			DeviceInfo.showAlert(this.activity, this.errorMessageRes, i);
			return;
		} else if (!MdmUtils.isNetworkAvailable(this.activity.appContext)) {
			DeviceInfo.showAlert(this.activity, R.string.no_network_title,
					R.string.no_network_message, R.string.ok);
			return;
		}

		// The server address comes from the confirm and code fields, and the stored URLs are
		// cleared right after it changes.
		MdmUtils.setServerAddress(str3, str4);
		HttpSender.clearPrimaryUrl();
		HttpSender.clearCachedUrl();
		HttpSender.clearFallbackUrl();
		
		ContentValues contentValues;
		// Mode 3 sends no user name or password, only the flow number if one is set.
		if (this.mode == 3) {
			contentValues = new ContentValues();
		} else {
		   contentValues = new ContentValues();
      	   contentValues.put("user_name_key", str1);
       	   String passwordHash = PasswordHasher.hash( str2);
      	   // The hash is added only when hashing produced a non-empty value.
      	   if ( !TextUtils.isEmpty( passwordHash)) {
      		   contentValues.put("user_password_key", passwordHash);
      	   }
		}

		if (this.activity.flowNum != null) {
			contentValues.put("flow_num_key", this.activity.flowNum);
		}

		  // The current executeFlag goes with the task; RegisterHandler reads and changes it when
		  // the result arrives.
		  new RegisterTask( this.activity.handler, this.activity, contentValues, this.activity.executeFlag).execute( new String[0]);
	}

  final RegisterActivity activity;
  private int errorMessageRes;
  private int mode;
}
