/*
 * Handles the positive choice of an alert dialog for one message. It stops the alarm ringtone,
 * sends request 4011 with the message's uuid and status "1", then opens the main tab screen. The
 * alert activity is finished last.
 */
package com.nq.mdm.activity;

import android.content.DialogInterface;
import android.content.Intent;

import com.nq.mdm.activity.location.RingtonePlayer;
import com.nq.mdm.control.OperatorOrderExecutor;
import com.nq.mdm.f.request.RequestData;
import com.nq.mdm.network.response.model.Counts;

final class DeviceUnbindListener implements DialogInterface.OnClickListener 
{
	final AlertActivity activity;

	/**
	 * Identifies the message the request reports on; it is sent as the "Uuid" value.
	 */
	private final String uuid;

	DeviceUnbindListener(final AlertActivity activity, final String uuid)
	{
		this.activity = activity;
		this.uuid = uuid;
	}

	public final void onClick(final DialogInterface dialog, final int which)
	{
		// Pausing first stops the ringtone started by the alert before the screen goes away.
		RingtonePlayer.getInstance(this.activity.getApplicationContext()).pause();
		final RequestData requestData = new RequestData();
		requestData.values.put("Uuid", this.uuid);
		requestData.values.put("MessageStatus", "1");
		OperatorOrderExecutor.execute(this.activity.getApplicationContext(), new Counts(4011), requestData);
		final Intent intent = new Intent(this.activity, MainTabActivity.class);
		this.activity.startActivity(intent);
		// Finishing after startActivity keeps the alert from staying on the back stack behind the
		// main tabs.
		this.activity.finish();
	}
}
