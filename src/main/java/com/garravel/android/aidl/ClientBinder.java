/*
 * Implements the client service's incoming calls. registerClient accepts a request only when the
 * named package belongs to the calling uid and also matches the discovered agent package. It
 * stores that request in MDMClientService.registration and, when state is 0, sets state and action
 * and binds to the agent to push configuration. requestConfiguration replies at once and starts a
 * DelayedRebindThread, which later sends the stored command over a fresh binding.
 */
package com.garravel.android.aidl;

import android.content.Context;
import android.os.Binder;
import android.util.Log;

final class ClientBinder extends ClientStub {
	final MDMClientService service;
	ClientBinder(MDMClientService mdmService)
	{
		super();
		service = mdmService;
	}
	@Override
	public final ServiceResponse requestConfiguration() 
	{
		ServiceResponse resp = new ServiceResponse(0,"Request Configuration request");
		Log.d("MDM-TEST","request Config received.");
		//send the pending command to the agent after a short delay
		DelayedRebindThread rbt = new DelayedRebindThread(this);
		rbt.start();
		return resp;
	}
	@Override
	public final ServiceResponse registerClient(RegisterRequest request) {
				
		// ClientStub passes null when the caller's presence flag is 0, and request.packageName is
		// read here before any check.
		Log.d("MDM-TEST","Received Registration service call from :" + request.packageName);
		ServiceResponse response = null;		
		MDMClientService mainservice = service;
		Context ctx = mainservice.getApplicationContext();
		if(isCallerPackage(request.packageName) && service.isAgentPackage(request.packageName))
		{
			response = new ServiceResponse(0,"Registration done");
			// The request is stored even when state is already nonzero, so a repeat registration
			// replaces the target that later sendCommand calls use, without rebinding.
			MDMClientService.registration = request;
			Log.d("MDM-TEST","Signature validated");
			if(MDMClientService.registration.state == 0)
			{
				//first registration: mark as registered and bind to the agent with the client action
				MDMClientService.registration.state = 1;
				MDMClientService.registration.action = "MDMTDClient";				
				MDMClientService.bindAgent(service.getApplicationContext(),MDMClientService.registration);
			}
		}			
		else
		{
			Log.d("MDM-TEST","Signature validation failed");
			response = new ServiceResponse(1,"Signature check failed");
		}
		
		return response;
	}
	//the package named in the request must belong to the process that made the call
	private boolean isCallerPackage(String packageName)
	{
		if(packageName == null)
		{
			return false;
		}
		// getCallingUid reports the binder caller only inside a transaction; outside one it
		// returns this process's own uid.
		String[] callerPackages = service.getPackageManager().getPackagesForUid(Binder.getCallingUid());
		if(callerPackages == null)
		{
			return false;
		}
		for(String p : callerPackages)
		{
			if(packageName.equals(p))
			{
				return true;
			}
		}
		return false;
	}
	@Override
	public final ServiceResponse notifyConfigComplete(String correlationId) {		
		ServiceResponse result = new ServiceResponse(0,"Configuration complete request");
		Log.d("MDM-TEST","Configuration completed :" + correlationId);
		return result;		
	}
}
