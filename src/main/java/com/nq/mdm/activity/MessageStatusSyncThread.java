/*
 * Background thread that reports a message's new status to the server. It builds request 4011 with
 * the uuid and status and sends it through AccountProcessor. It logs an error when no reply comes
 * back or when the reply code maps to a message.
 */
package com.nq.mdm.activity;

import com.nq.mam.check.ResultCode;
import com.nq.mdm.control.Logger;
import com.nq.mdm.control.MdmUtils;
import com.nq.mdm.net.AccountProcessor;
import com.nq.mdm.f.request.RequestData;
import com.nq.mdm.network.response.model.PolicyHolder;

final class MessageStatusSyncThread extends Thread {
	final MsgCenterActivity activity;
	private String uuid;
	private String status;

	public MessageStatusSyncThread(MsgCenterActivity activity, String uuid,  String status) {
	  this.activity = activity;
	  this.uuid = uuid;
	  this.status = status;
	}

	  public final void run ()
	  {
	  	AccountProcessor accountProcessor = new AccountProcessor(this.activity);
	    RequestData requestData = MdmUtils.buildParams(this.activity, 4011);
	    requestData.values.put("Uuid", this.uuid);
	    requestData.values.put("MessageStatus", this.status);
	    PolicyHolder policyHolder = accountProcessor.sendRequest(4011, requestData, null);
	    // A non-null result from messageForCode counts as an error, and a null holder means no
	    // reply at all. Failures are only logged, never retried.
	    if ((policyHolder == null) || (ResultCode.messageForCode(policyHolder.status.code) != null))
	      Logger.logError("MsgCenterActivity", "同步消息状态时出错！消息id：" + activity.messageId + "，操作类型：" + status);
	  }
}
