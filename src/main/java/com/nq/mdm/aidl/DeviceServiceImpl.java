/*
 * Answers the device-information binder calls: the user id comes from shared preferences and is
 * returned only after registration, and the other two values come from DeviceUtil.
 */
package com.nq.mdm.aidl;

import com.nq.mdm.util.DeviceUtil;
import com.nq.mdm.util.SharedPreferenceUtil;

/**
 * DeviceServiceImpl is an implementation for DeviceService
 * 
 *
 */
final class DeviceServiceImpl extends DeviceServiceStub{
	final DeviceService service;
	
	/**
	 * constructor function
	 * @param service DeviceService instance
	 */
	DeviceServiceImpl(DeviceService service){
		this.service = service;
	}
	
	@Override
	public final String getUserId() {
		SharedPreferenceUtil prefUtil = SharedPreferenceUtil.getInstance();
		prefUtil.init(service.getApplicationContext());
		boolean complete = prefUtil.getBoolean("register_divice_complete", false);
		// Before registration completes, callers get an empty string rather than null, even if a
		// user id is already stored.
		if (complete == true){
			return prefUtil.getString("user_id");
		}
		else{
			return "";
		}
	}
	
	@Override
	public final String getDeviceId() {
		return DeviceUtil.getDeviceId2(service.getApplicationContext());
	}

	@Override
	public final String getDeviceModel() {
		return DeviceUtil.getSerialNumber();
	}

}
