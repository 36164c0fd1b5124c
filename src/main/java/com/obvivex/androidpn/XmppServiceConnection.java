/*
 * Binding callback for XmppUtil. On connect it stores the binder as util.service, which login,
 * isConnected and disconnect use. The disconnect callback does nothing.
 */
package com.obvivex.androidpn;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

final class XmppServiceConnection implements ServiceConnection {
                	final XmppUtil util;
                	
                	XmppServiceConnection( XmppUtil util){
                		this.util=util;
                	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		Log.i(util.tag, "XmppUtil bindservice call back ");
		// The binder is cast directly, so this throws ClassCastException unless the bound service
		// returns an XmppService object itself.
		util.service=(XmppService)binder;
		
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		
	} 
};
