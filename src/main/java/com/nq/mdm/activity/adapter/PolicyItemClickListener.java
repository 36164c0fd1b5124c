/*
 * Click handler for a policy row's delete button. It records a statistics event. When the row's
 * value equals the NEED_PWD code, it asks for a password first; otherwise it goes straight to the
 * delete confirmation. Both paths end in PolicyDeleteListener, with the row's name as the key and
 * its extra text in the messages.
 */
package com.nq.mdm.activity.adapter;

import android.app.AlertDialog;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.nq.mdm.R;
import com.nq.mdm.control.PasswordMode;
import com.nq.mdm.control.StatisticsProxy;

final class PolicyItemClickListener implements View.OnClickListener {
	final PolicyListAdapter adapter;
	private final String policyValue;
	private final String policyName;
	private final String policyDesc;
	private final String policyExtra;
	
	PolicyItemClickListener(PolicyListAdapter adapter, String policyValue, String policyName, String policyDesc, String policyExtra)  {
		this.adapter = adapter;
		this.policyValue = policyValue;
    	this.policyName = policyName;
    	this.policyDesc = policyDesc;
    	this.policyExtra = policyExtra;
	}
	
	public final void onClick(View view)
	{
		StatisticsProxy.onEventWithLabel(this.adapter.context, "click_settings", "policy_del");
		// policyValue comes from TextView text in PolicyListAdapter, so it is never null here.
		if (this.policyValue.equals(PasswordMode.NEED_PWD.getCode()))
		{
			// 弹出输入密码框
			final EditText pwView = new EditText(this.adapter.context);
			// Id 1 lets PasswordCheckListener find this field in the dialog.
			pwView.setId(1);
			pwView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		    // The row's desc text is passed as the expected password, the row's name as the name
		    // and its extra text as the description.
		    new AlertDialog.Builder(this.adapter.context)
		        .setTitle(this.adapter.context.getString(R.string.policy_removal_password_title))
		        .setIcon(android.R.drawable.ic_dialog_info)
		        .setView(pwView)
		        .setPositiveButton(this.adapter.context.getString(R.string.ok), new PasswordCheckListener(this.adapter, policyDesc, policyName, policyExtra))
		        .setNegativeButton(this.adapter.context.getString(R.string.cancel), null)
		        .show();
		}
		else
		{
		    // Same confirmation that PasswordCheckListener shows after a correct password.
		    new AlertDialog.Builder(this.adapter.context)
		        .setTitle(this.adapter.context.getString(R.string.policy_delete_title))
		        .setIcon(android.R.drawable.ic_dialog_alert)
		        .setMessage(this.adapter.context.getString(R.string.policy_delete_message, new Object[]{ this.policyExtra }))
		        .setPositiveButton(this.adapter.context.getString(R.string.ok), new PolicyDeleteListener(this.adapter, policyName, policyExtra))
		        .setNegativeButton(this.adapter.context.getString(R.string.cancel), null)
		        .show();
		}
	}
}
