package com.nq.mdm.net.request;

import android.content.Context;

import com.nq.mdm.f.request.ViolationProcessRequest;
import com.nq.mdm.f.request.RequestData;

/**
 * The body AccountProcessor sends for command 3118, built by ViolationProcessRequest.
 */
public final class Command3118Request extends ViolationProcessRequest {
    public Command3118Request(int requestType, ApiRequestContext requestContext, Context context) {
        super(requestType, requestContext == null || requestContext instanceof RequestData
                ? (RequestData) requestContext : new RequestData(requestContext.values), context);
    }
}
