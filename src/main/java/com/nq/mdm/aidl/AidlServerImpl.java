package com.nq.mdm.aidl;

import com.nq.mdm.util.SharedPreferenceUtil;

/**
 * AidlServerImpl provides read-only configure information such as user id,mem
 * details and etc which is saved by SharedPreferenceUtil. Also, MDM clients
 * are able to invoke AIDL  aidlServerService to read these information.
 * 
 * 
 */
final class AidlServerImpl extends AidlServerStub {
	/**
	 * AidlServer instance
	 */
	final AidlServer service;

	/**
	 * Construction function
	 * 
	 * @param service
	 *          AidlServer instance
	 */
	AidlServerImpl(AidlServer service) {
		this.service = service;
	}

	@Override
	public final String getUserId() {
		// Each getter runs init with the application context before reading, so a call still works
		// if this process has not yet set up the preferences.
		SharedPreferenceUtil util = SharedPreferenceUtil.getInstance();
		util.init(this.service.getApplicationContext());
		return util.getString("user_id");
	}

	@Override
	public final String getUserName() {
		SharedPreferenceUtil util = SharedPreferenceUtil.getInstance();
		util.init(this.service.getApplicationContext());
		return util.getString("user_name_key");
	}

	@Override
	public final String getServerIp() {
		SharedPreferenceUtil util = SharedPreferenceUtil.getInstance();
		util.init(this.service.getApplicationContext());
		return util.getString("server_ip");
	}

	@Override
	public final String getMemIp() {
		SharedPreferenceUtil util = SharedPreferenceUtil.getInstance();
		util.init(this.service.getApplicationContext());
		return util.getString("mem_ip_key");
	}

	@Override
	public final String getMemProt() {
		SharedPreferenceUtil util = SharedPreferenceUtil.getInstance();
		util.init(this.service.getApplicationContext());
		return util.getString("mem_prot_key");
	}

	@Override
	public final String getMemEmail() {
		SharedPreferenceUtil util = SharedPreferenceUtil.getInstance();
		util.init(this.service.getApplicationContext());
		return util.getString("mem_email_key");
	}

	@Override
	public final boolean isDataDelivered() {
		SharedPreferenceUtil util = SharedPreferenceUtil.getInstance();
		util.init(this.service.getApplicationContext());
		// If the key has never been written, this reports false.
		return util.getBoolean("mem_data_delievered_key", false);
	}
}
