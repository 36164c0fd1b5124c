package com.nq.mdm.activity.location;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.nq.aidl.AidlServerStub;
import com.nq.aidl.IAidlServer;
import com.nq.mdm.aidl.ExternalAidlServerStub;
import com.nq.mdm.aidl.IExternalAidlServer;
import com.nq.mdm.control.Logger;

final class PushServiceConnection implements ServiceConnection {
    private IExternalAidlServer remoteService;
    private IAidlServer aidlService;
    private int controlValue;
    private String memDataName;
	private final int mode;
	private Context context;
    final PushCommandManager owner;

	public PushServiceConnection(PushCommandManager owner, Context context, String memDataName, int controlValue, int mode) {
		this.owner = owner;
		remoteService = null;
        aidlService = null;
		this.controlValue = -1;
		this.controlValue = controlValue;
		this.memDataName = memDataName;
		this.context = context;
		this.mode = mode;
	}

	private void unbindIfBound(Context context) {
		if (owner.serviceConnection != null) {
			context.unbindService(owner.serviceConnection);
			owner.serviceConnection = null;
		}
	}
    public void onServiceConnected(ComponentName className, IBinder service) {
		if (mode == 1) {
			remoteService = ExternalAidlServerStub.asInterface(service);
			Logger.logDebug("PushCommandManager", "开始service");
			try {
				remoteService.setPolicy(memDataName, controlValue);
				Logger.logDebug("PushCommandManager", "IExternalAidlServer controlMemData(" + memDataName + "," + controlValue + ")");
				unbindIfBound(context);
			} catch (RemoteException e) {
				e.printStackTrace();
				unbindIfBound(context);
			}
		} else if (mode == 2) {
			aidlService = AidlServerStub.asInterface(service);
			Logger.logDebug("PushCommandManager", "开始service");
			try {
				aidlService.setStatus(memDataName, controlValue);
				Logger.logDebug("PushCommandManager", "IAidlServer controlMcmData(" + memDataName + "," + controlValue + ")");
				unbindIfBound(context);
			} catch (RemoteException e) {
				e.printStackTrace();
				unbindIfBound(context);
			}
		}
	}

    public void onServiceDisconnected(ComponentName className) {
        remoteService = null;
        aidlService = null;
		Logger.logDebug("PushCommandManager", "断开service");
    }
}
