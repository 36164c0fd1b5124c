/*
 * Holds the status counters of one data request as public int fields that start at zero.
 */
package com.nq.mdm.f.request;

/**
 * RequestStatus 数据请求状态 <br>
 * <br>
 */

public final class RequestStatus {

	/**
	 * 错误时，返回相应的错误代码
	 */
	public int code = 0;

	/**
	 * 请求尝试的次数
	 */
	public int retries = 0;

	/**
	 * 请求状态
	 */
	public int state = 0;

	/**
	 * 错误消息
	 */
	public int errorCode = 0;

	/**
	 * Leaves every field at zero.
	 */
	public RequestStatus() {

	}

	public RequestStatus(int errorCode) {
		this.errorCode = 1001;
		this.state = 0;
		this.retries = 0;
		this.code = errorCode;
	}
}
