/*
 * Reuses the CommandSender hook so an AgentConnection can push a RegisterRequest through
 * configureAgent instead of a command string.
 */
package com.garravel.android.aidl;

import android.os.IBinder;
import android.util.Log;

public final class ConfigurationSender extends CommandSender {
	RegisterRequest request = null;
	public ConfigurationSender(RegisterRequest r)
	{
		// No command string is used, because send is overridden to call configureAgent.
		super(null);
		request = r;
	}
	@Override
	public boolean send(IBinder service)
	{
		boolean result = false;
		// Locks this sender first, then the binder.
		synchronized (this) {
			synchronized (service) {
				try {				
										
						AgentInterface iface = AgentStub.asInterface(service);
						ServiceResponse resp = iface.configureAgent(this.request);
						if(resp == null)
						{
							Log.d("MDM-TEST","MDM Agent Config response : null");
						}
						else
						{
							Log.d("MDM-TEST","MDM Agent Config response : " + resp.getCode() + ":" + resp.getMessage());
							if(resp.getCode() == 0)
							{
								Log.d("MDM-TEST","Success");
								result = true;
							}
						}					
					
															
					} catch (Exception e) {					
						// Any Exception, including a runtime one from the call, is logged and
						// gives false.
						Log.d("MDM-TEST","MDM Agent configuration exception:" + e.getMessage());					
					}
				return result;
			}
		}
	}
}
