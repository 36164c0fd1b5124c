/*
 * Android service that hands ClientBinder to binding agents and keeps the shared state for
 * reaching the agent. registration holds the accepted RegisterRequest, ac holds the current
 * AgentConnection, and agentPackage holds the last command built by XmlCommands.configureCommand.
 * bindAgent and sendCommand each unbind the previous connection and bind again with a connection
 * that sends once, so the newest payload wins.
 */
package com.garravel.android.aidl;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.util.Log;

import java.util.Iterator;
import java.util.List;

public class MDMClientService extends Service {
	//hold registration request
	static RegisterRequest registration = null;	
	//pending command for the agent, sent when it requests its configuration (the last configure command)
	public static String agentPackage = null;
	/**
	 * Replaced only inside the synchronized static methods below, each of which unbinds the old
	 * value first.
	 */
	static AgentConnection ac = null;
	
	private final ClientStub binder = new ClientBinder(this);
	
	public MDMClientService()
	{
		super();
	}

	//find the packagename of the agent by its package name prefix and suffix
	public static String findAgentPackage(Context c)
	{
		try
		{
			List packages;
			packages = MDMClientService.listInstalledPackages(c);
			if(packages != null )
			{
				for (Iterator i = packages.iterator(); i.hasNext();) {
					PackageInfo pak = (PackageInfo) i.next();
					// The match is case-insensitive on a fixed prefix and suffix; the first match
					// in list order wins, and any exception gives null.
					if(pak.packageName.toLowerCase().startsWith("com.nitrodesk.") && pak.packageName.toLowerCase().endsWith(".nitroid"))
					{
						return pak.packageName;
					}
				}
			}
		}
		catch(Exception ex)
		{}
		
		return null;
	}
	
	/**
	 * Needs reg with action, packageName and className set, because the explicit class name makes
	 * the intent target that one component.
	 */
	public static synchronized void bindAgent(Context context,RegisterRequest reg)
	{
		if (ac != null)
		{
			try{
				context.unbindService(ac);
			}
			catch(Exception ex){}
		}
		ac = new AgentConnection(new ConfigurationSender(reg));
		Intent idt = new Intent(reg.action);
		idt.setClassName(reg.packageName,reg.className);
		
		context.bindService(idt, ac, BIND_AUTO_CREATE);	
	}
	//use bindService to send commands to agent
	public static synchronized void sendCommand(Context context,String command)
	{
		// Without a stored registration there is no target component, so nothing is bound.
		if(registration == null)
		{
			Log.d("MDM-TEST","MDM Client not yet connected to agent, need a registration to come in");
			return;
		}
		//first unbind existing connection, if so, and create a new one for the command
		if (ac != null)
		{
			try{
				context.unbindService(ac);
			}
			catch(Exception ex){}
		}
		ac = new AgentConnection(new CommandSender(command));
		Intent idt = new Intent(registration.action);
		idt.setClassName(registration.packageName,registration.className);
		
		context.bindService(idt, ac, BIND_AUTO_CREATE);	
	}
	
	private static List listInstalledPackages(Context context) 
	{
		List packages = null;
		try
		{
			PackageManager pm = context.getPackageManager();			
			packages = pm.getInstalledPackages(PackageManager.GET_SIGNATURES);
		}
		catch(Exception exc)
		{
			packages = null;
		}
		return packages;
    }
	protected final boolean isAgentPackage(String candidate)
	{
		 try
		 {							
				// A null candidate throws inside the try and gives false; a null result from
				// findAgentPackage also gives false.
				if(candidate.equals(findAgentPackage(this)))
				{					
					return true;
				}
				return false;
		}
		catch(Exception ex)
		{
			return false;
		}
	}
	@Override
	public IBinder onBind(Intent intent) {
		Log.d("MDM-TEST","Received Client service BIND request");
		return binder;
	}
}
