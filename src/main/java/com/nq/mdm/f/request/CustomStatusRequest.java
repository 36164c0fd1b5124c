/*
 * Builds a request body from the standard opening, the default operation id, the base class's push
 * section and the closing. Any exception while writing returns null.
 */
package com.nq.mdm.f.request;

import android.content.Context;

import com.nq.mdm.control.Logger;
import com.nq.mdm.net.request.BaseRequest;
import com.nq.mdm.net.request.ApiRequestContext;

public class CustomStatusRequest extends BaseRequest {
  public CustomStatusRequest(int requestType, ApiRequestContext requestContext, Context context) {
    super(requestContext, context);
    setRequestType(requestType);
  }
  
  @Override
  public final String buildContent() {
    try {
      startRequest();
      writeDefaultOperId();
      writePush();
      endRequest();
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    } 
    Logger.logInfo("CustomRequest", this.writer.toString());
    return this.writer.toString();
  }
}
