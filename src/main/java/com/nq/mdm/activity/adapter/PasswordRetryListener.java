/*
 * Re-shows the password prompt after a wrong entry. It builds a masked EditText with id 1 and an
 * OK button that runs a fresh PasswordCheckListener, so the check can be repeated any number of
 * times.
 */
package com.nq.mdm.activity.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

import com.nq.mdm.R;

final class PasswordRetryListener implements android.content.DialogInterface.OnClickListener {
	final PolicyListAdapter adapter;	
	private final String policyValue;
	private final String policyName;
	private final String policyDesc;
	
	/**
	 * Callers pass the policy name second and the expected password third; onClick hands them to
	 * PasswordCheckListener in reverse order, which restores its password-then-name order.
	 */
	PasswordRetryListener(PolicyListAdapter adapter, String policyValue, String policyName, String policyDesc) {
		this.adapter = adapter;
		this.policyValue = policyValue;
    	this.policyName = policyName;
    	this.policyDesc = policyDesc;
	}
	
	public final void onClick(DialogInterface dialog2, int which) {
		// 弹出输入密码框
		final EditText pwView = new EditText(this.adapter.context);
		// PasswordCheckListener finds the field by this id.
		pwView.setId(1);
		pwView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
	    new AlertDialog.Builder(this.adapter.context)
	        .setTitle(this.adapter.context.getString(R.string.policy_removal_password_title))
	        .setIcon(android.R.drawable.ic_dialog_info)
	        .setView(pwView)
	        .setPositiveButton(this.adapter.context.getString(R.string.ok), new PasswordCheckListener(this.adapter, this.policyName, this.policyValue, this.policyDesc))
	        .setNegativeButton(this.adapter.context.getString(R.string.cancel), null)
	        .show();
	}
}
