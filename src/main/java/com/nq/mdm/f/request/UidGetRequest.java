/*
 * Builds a request body containing only the standard opening, the default operation id and the
 * closing. Any exception while writing returns null; otherwise the text is logged and returned.
 */
package com.nq.mdm.f.request;

import android.content.Context;

import com.nq.mdm.control.Logger;
import com.nq.mdm.net.request.BaseRequest;
import com.nq.mdm.net.request.ApiRequestContext;

public class UidGetRequest extends BaseRequest {
  public UidGetRequest(int requestType, ApiRequestContext requestContext, Context context) {
    super(requestContext, context);
    setRequestType(requestType);
  }
  
  @Override
  public final String buildContent() {
    try {
      startRequest();
      writeDefaultOperId();
      endRequest();
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    } 
    Logger.logInfo("UidGetRequest", this.writer.toString());
    return this.writer.toString();
  }
}
