package com.torlazo.hpe.struct;

import java.io.Serializable;

/**
 * A result or a message from the native engine, built by the engine and handed to
 * HpnsPlatformAdapter. msgId: 1 registered, 3 unregistered, 4 registration id changed; code 0 is
 * success, otherwise one of SDK's HPNS_CODE_* values. payLoad holds a pushed message.
 */
public class SHpnsRegInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	private int appId;
	private String regId;
	private int msgId;
	private int code;
	private String payLoad;

	public SHpnsRegInfo(int appId, String regId, int msgId, int code, String payLoad) {
		this.appId = appId;
		this.regId = regId;
		this.msgId = msgId;
		this.code = code;
		this.payLoad = payLoad;
	}

	public int getAppId() {
		return appId;
	}

	public String getRegId() {
		return regId;
	}

	public int getMsgId() {
		return msgId;
	}

	public int getCode() {
		return code;
	}

	public String getPayLoad() {
		return payLoad;
	}
}
