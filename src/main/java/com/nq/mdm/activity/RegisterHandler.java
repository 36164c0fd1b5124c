/*
 * Receives registration results as messages and drives a two-step flow keyed by executeFlag.
 * Success at 3001 moves the flag to 3101 and requests activation. Success at 3101 saves the
 * password hash, starts the service and opens the main tabs. Any other result resets a pending
 * 3101 back to 3001 and reports an error for the code.
 */
package com.nq.mdm.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.nq.mdm.R;
import com.nq.mdm.control.Logger;
import com.nq.mdm.util.DeviceInfo;
import com.nq.mdm.util.PasswordHasher;
import com.nq.mdm.util.SharedPreferenceUtil;

final class RegisterHandler extends Handler {
	final RegisterActivity activity;

	RegisterHandler(RegisterActivity activity) {
		this.activity = activity;
	}

	public final void handleMessage(Message msg) {
		// what 0 means success; every other value is treated as an error code below.
		if (msg.what == 0) {
			if (this.activity.executeFlag == 3001) {
				this.activity.executeFlag = 3101;
				RegisterActivity.requestActivation( activity) ;
			}
			else if (this.activity.executeFlag == 3101) {
				if (this.activity.waitDialog != null)
					this.activity.waitDialog.dismiss();
			    // The old value is removed before the new hash is written; an empty hash leaves
			    // the stored value untouched.
			    String passwordHash = PasswordHasher.hash(this.activity.passwordEdit.getText().toString());
			    if (!TextUtils.isEmpty(passwordHash)) {
			    	SharedPreferenceUtil preferences = SharedPreferenceUtil.getInstance();
			        preferences.remove("user_pwd");
			        preferences.putString("user_pwd", passwordHash);
				    Logger.logDebug("RegisterActivity", "save pwd");
			    }
			    RegisterActivity.startMdmService( activity) ;
				
			    this.activity.startActivity(new Intent( this.activity, MainTabActivity.class));
				this.activity.finish();
			}
			
			return;
		}
		
		// Resetting to 3001 makes the next attempt start again from the first step.
		if ( activity.executeFlag == 3101)
		    {
		      activity.executeFlag = 3001;
		      if (this.activity.waitDialog != null) {
		        this.activity.waitDialog.dismiss();
		      }
		     }
		
		// Known codes get a specific message; for example 3 also focuses the name field. 5 and 11
		// share one message, as do 4 and 13.
		switch (msg.what)
	    {
	    case 3: 
	      this.activity.showError(R.string.register_error_user_name);
	      this.activity.nameEdit.requestFocus();
	      return;
	    case 5: 
	    	this.activity.showError(R.string.register_error_account_rejected);
	      return;
	    case 4: 
	    	this.activity.showError(R.string.register_error_device_rejected);
	      return;
	    case 11: 
	    	this.activity.showError(R.string.register_error_account_rejected);
	      return;
	    case 9: 
	    	this.activity.showError(R.string.register_error_account_disabled);
	      return;
	    case 10: 
	    	this.activity.showError(R.string.register_error_not_completed);
	      return;
	    case 13: 
	    	this.activity.showError(R.string.register_error_device_rejected);
	      return;
	    case 20: 
	    	DeviceInfo.showAlert(this.activity, R.string.server_error_title, R.string.server_error_message, R.string.ok);
	      return;
	    case 29: 
	    	DeviceInfo.showAlert(this.activity, R.string.server_error_title, R.string.no_network_message, R.string.ok);
	      return;
	    case 123: 
	    	  if ( activity.executeFlag == 3101) {
	    		  if (this.activity.waitDialog != null)
	    			  this.activity.waitDialog.dismiss();
	    	  }
	    	  // Code 123 clears the stored account and shows no error message.
	    	  DeviceInfo.clearAccount(this.activity.appContext);
	      return;
	    }
	    // Any code not matched above gets the generic registration error.
	    this.activity.showError(R.string.register_error_generic);
	}
}
