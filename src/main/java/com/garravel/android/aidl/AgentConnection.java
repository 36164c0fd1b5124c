package com.garravel.android.aidl;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public final class AgentConnection implements ServiceConnection {
	CommandSender sender = null;	
	IBinder binder = null;
	public AgentConnection(CommandSender cmd)
	{
		sender = cmd;		
	}
	public final void onServiceConnected(ComponentName className,	IBinder service) {		
		binder = service;
		if(sender != null)			
		{
			//could be called twice or multiple times in quick succession on start, only send one command
			CommandSender tmp = sender;
			sender = null;
			tmp.send(binder);
		}
	}

	public final void onServiceDisconnected(ComponentName name) {		
		binder = null;
	}

}
