/*
 * Handles the confirm button of the sign-in dialog. It rejects an empty password, records the user
 * name, hashes the password and sends a sign-in request whose results arrive at HomeActivity's
 * handler. The cached user name and password hash decide whether a fresh authentication is needed,
 * which selects request code 3802 instead of 3801.
 */
package com.nq.mdm.activity;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.nq.mdm.R;
import com.nq.mdm.control.OperatorOrderExecutor;
import com.nq.mdm.f.request.RequestData;
import com.nq.mdm.network.response.model.Counts;
import com.nq.mdm.util.PasswordHasher;
import com.nq.mdm.util.SharedPreferenceUtil;

final class SignInClickListener implements OnClickListener {
	final HomeActivity activity;
	private final SharedPreferenceUtil prefs;
	private final View view;

    SignInClickListener(HomeActivity activity, View v, SharedPreferenceUtil pref) {
        this.activity = activity;
        this.view = v;
        this.prefs = pref;
    }

    public final void onClick(DialogInterface dialog, int id) {
        EditText pwdText = (EditText)view.findViewById(R.id.check_in_password);
        EditText userText = (EditText)view.findViewById(R.id.check_in_user_name);
        String cachedUser = prefs.getString("user_name_key");
        String cachedPwd = prefs.getString("user_pwd");
        String inputUser = userText.getText().toString();
        String inputPwd = pwdText.getText().toString();

        // With an empty password the method passes false to setDialogShowing and returns before
        // dismissing the dialog or sending anything.
        if (TextUtils.isEmpty(inputPwd)) {
            Toast.makeText(activity, "密码不能为空！", Toast.LENGTH_SHORT).show();
            HomeActivity.setDialogShowing(dialog, false);
            return;
        }

        //username
        prefs.putString("last_sign_user_key", inputUser);
        //encode the entered password
        String encodePwd = PasswordHasher.hash(inputPwd);
        HomeActivity.setDialogShowing(dialog, true);
        dialog.dismiss();
        HomeActivity.showProgressDialog(activity);

        RequestData request = new RequestData();
        boolean needReAuth = false;
        // Re-authentication is skipped only when the name is blank or matches the cached one and
        // the hash equals the stored, non-empty hash. For example, a blank name with a matching
        // hash gives reAuthFlag "0" and code 3801, while a different name always gives "1" and
        // 3802.
        if (TextUtils.isEmpty(inputUser) || inputUser.equals(cachedUser)) {
        	if (!TextUtils.isEmpty(cachedPwd) && cachedPwd.equals(encodePwd)) {
        		needReAuth = false;
        	} else {
        		needReAuth = true;
        	}            
        } else {
            needReAuth = true;
        }

        // A blank name falls back to the cached user name as loginId.
        request.values.put("loginId", (TextUtils.isEmpty(inputUser)? cachedUser: inputUser));
        request.values.put("password", encodePwd);
        request.values.put("reAuthFlag", (needReAuth? "1": "0"));
        if (needReAuth) {
        	OperatorOrderExecutor.execute(activity.context, new Counts(3802), request, activity.handler);	
        } else {
        	OperatorOrderExecutor.execute(activity.context, new Counts(3801), request, activity.handler);
        }
    }
}
