/*
 * Pairs numeric result codes with user-facing messages and looks a message up by code.
 */
package com.nq.mam.check;

public enum ResultCode {
	RESULT_OK_NO_DATA(0, null), RESULT_OK(1, null),RESULT_CONNECT_ERROR(20, "连接服务器出错！");
	
	private int code;
	private String message;
	
	private ResultCode(int code, String message){
		this.code = code;
		this.message = message;
	}
    
    /**
     * A linear scan over values() returns the first match; an unknown code such as 7 yields the
     * fallback text ending in 7.
     */
    public static final String messageForCode(int code){
        for (ResultCode entry : ResultCode.values()) {
        	if (entry.code == code) {
				return entry.message;
			}
		}
        return "未知错误:" + code;
    }
}
