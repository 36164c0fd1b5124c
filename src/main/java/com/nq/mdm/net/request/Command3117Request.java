package com.nq.mdm.net.request;

import android.content.Context;

import com.nq.mdm.f.request.ViolationRequest;
import com.nq.mdm.f.request.RequestData;

/**
 * The body AccountProcessor sends for command 3117, built by ViolationRequest.
 */
public final class Command3117Request extends ViolationRequest {
    public Command3117Request(int requestType, ApiRequestContext requestContext, Context context) {
        super(requestType, requestContext == null || requestContext instanceof RequestData
                ? (RequestData) requestContext : new RequestData(requestContext.values), context);
    }
}
