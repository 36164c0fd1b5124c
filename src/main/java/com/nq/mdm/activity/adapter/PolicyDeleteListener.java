/*
 * Confirm handler for deleting a policy. It clears the stored follow number keyed by the first
 * string, then shows a deleted notice naming the second string.
 */
package com.nq.mdm.activity.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.nq.mdm.R;
import com.nq.mdm.activity.location.PushCommandManager;

final class PolicyDeleteListener implements android.content.DialogInterface.OnClickListener {
	final PolicyListAdapter adapter;
	private final String policyValue;
	private final String policyName;
	
	/**
	 * Callers pass the policy's name as policyValue and its extra text as policyName, which only
	 * appears in the notice.
	 */
	PolicyDeleteListener(PolicyListAdapter adapter, String policyValue, String policyName) {
		this.adapter = adapter;
		this.policyValue = policyValue;
		this.policyName = policyName;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
		// If this call throws, the deleted notice is not shown.
		new PushCommandManager(this.adapter.context).clearFollowNumber(this.policyValue);		
		new AlertDialog.Builder(this.adapter.context)
	    	.setTitle(this.adapter.context.getString(R.string.policy_deleted_title))
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setMessage(this.adapter.context.getString(R.string.policy_deleted_message, new Object[]{ this.policyName }))
			.setPositiveButton(this.adapter.context.getString(R.string.ok), null)
			.show();
	}
}
