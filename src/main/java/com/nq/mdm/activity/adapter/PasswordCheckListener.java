/*
 * OK-button handler for the policy removal password prompt. It reads the typed text from the
 * dialog's EditText with id 1 and compares it with the expected password. A match opens the delete
 * confirmation, whose OK runs PolicyDeleteListener. A mismatch opens a wrong-password notice,
 * whose OK runs PasswordRetryListener to show the prompt again.
 */
package com.nq.mdm.activity.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.nq.mdm.R;

final class PasswordCheckListener implements android.content.DialogInterface.OnClickListener {
	final PolicyListAdapter adapter;
	private final String expectedPassword;
	private final String policyName;
	private final String policyDesc;
	
	PasswordCheckListener(PolicyListAdapter adapter, String expectedPassword, String policyName, String policyDesc)
	{
		this.adapter = adapter;
		this.expectedPassword = expectedPassword;
    	this.policyName = policyName;
    	this.policyDesc = policyDesc;
	}

	public final void onClick(DialogInterface dialog, int which) {
		// Id 1 is the id that PolicyItemClickListener and PasswordRetryListener give the password
		// field; a dialog without such a view makes this a NullPointerException.
		EditText pwView = (EditText)((AlertDialog) dialog).findViewById(1);
		String userPassword = pwView.getText().toString();
		// Exact, case-sensitive comparison; a null expected password never matches.
		if (userPassword.equals(this.expectedPassword))
    	{
    		new AlertDialog.Builder(this.adapter.context)
        		.setTitle(this.adapter.context.getString(R.string.policy_delete_title))
        		.setIcon(android.R.drawable.ic_dialog_alert)
        		.setMessage(this.adapter.context.getString(R.string.policy_delete_message, new Object[]{ this.policyDesc }))
	            .setPositiveButton(this.adapter.context.getString(R.string.ok), new PolicyDeleteListener(this.adapter, this.policyName, this.policyDesc))
	            .setNegativeButton(this.adapter.context.getString(R.string.cancel), null)
	            .show();
    	}
    	else
    	{
    		// PasswordRetryListener takes the name and password in swapped order and swaps them
    		// back, so the retry prompt checks the same password.
    		new AlertDialog.Builder(this.adapter.context)
        		.setTitle(this.adapter.context.getString(R.string.policy_wrong_password_title))
        		.setIcon(android.R.drawable.ic_dialog_alert)
        		.setMessage(this.adapter.context.getString(R.string.policy_wrong_password_message))
        		.setPositiveButton(this.adapter.context.getString(R.string.ok), new PasswordRetryListener(this.adapter, this.policyName, this.expectedPassword, this.policyDesc))
        		.show();
    	}
	}
}
