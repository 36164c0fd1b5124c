/*
 * Sends one command string to the agent over a bound IBinder and reports whether the agent replied
 * with code 0.
 */
package com.garravel.android.aidl;

import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

public class CommandSender {
	String command = null;
	
	public CommandSender(String cmd)
	{
		command = cmd;
	}
	public boolean send(IBinder service)
	{
		boolean result = false;
		// Locking on the binder serializes sends from different senders that share the same
		// connection.
		synchronized (service) {
			try {				
									
					AgentInterface iface = AgentStub.asInterface(service);
					ServiceResponse resp = iface.sendCommand(command);
					if(resp == null)
					{
						Log.d("MDM-TEST","MDM Agent command response : null");
					}
					else
					{
						Log.d("MDM-TEST","MDM Agent command response : " + resp.getCode() + ":" + resp.getMessage());
						if(resp.getCode() == 0)
						{
							Log.d("MDM-TEST","Success");
							result = true;
						}
					}					
				
														
				} catch (RemoteException e) {					
					// Remote failures are logged and reported as false instead of propagating.
					Log.d("MDM-TEST","MDM Agent command exception:" + e.getMessage());					
				}
			return result;
		}
	}
}
