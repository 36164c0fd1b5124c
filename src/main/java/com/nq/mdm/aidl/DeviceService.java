package com.nq.mdm.aidl;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * This service provide device information for external use
 * such as device id and user id
 *
 */
public class DeviceService  extends Service{

	private DeviceServiceStub binder = null;
	/**
	 * construction function
	 */
	public DeviceService() {
		// The stub is built once per service instance and shared by all bound clients.
		binder = new DeviceServiceImpl(this);
	}

	/**
	 * Every client that binds receives the same binder, whatever the intent holds.
	 */
	public IBinder onBind(Intent intent) {
		return binder;
	}

}
