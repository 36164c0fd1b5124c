/*
 * After about one second, sends the command held in MDMClientService.agentPackage to the agent
 * through a fresh binding.
 */
package com.garravel.android.aidl;

final class DelayedRebindThread extends Thread {
	final ClientBinder owner;
	DelayedRebindThread(ClientBinder bnd)
	{
		owner = bnd;
	}
	@Override
	public final void run(){
		try
		{
			Thread.sleep(1000);
		}
		catch(InterruptedException int_ex)
		{}
							
		//this will unbind old agent first
		MDMClientService.sendCommand(owner.service.getApplicationContext(),MDMClientService.agentPackage);
	}

}
