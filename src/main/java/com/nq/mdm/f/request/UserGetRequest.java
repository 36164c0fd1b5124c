/*
 * Builds the user-fetch request body. It writes the standard opening, an operation id written with
 * the flag true instead of the default one, then the client-id and mobile-id sections and the
 * closing. Any exception returns null.
 */
package com.nq.mdm.f.request;

import android.content.Context;

import com.nq.mdm.control.Logger;
import com.nq.mdm.net.request.BaseRequest;
import com.nq.mdm.net.request.ApiRequestContext;

public class UserGetRequest extends BaseRequest {
  public UserGetRequest(int requestType, ApiRequestContext requestContext, Context context) {
    super(requestContext, context);
    setRequestType(requestType);
  }
  
  @Override
  public final String buildContent() {
    try {
      startRequest();
      writeOperId(true);
      writeClientIdInfo();
      writeMobileIdInfo();
      endRequest();
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    } 
    Logger.logInfo("UserGetRequest", this.writer.toString());
    return this.writer.toString();
  }
}
