package com.nq.mdm.net.request;

import android.content.Context;

import com.nq.mdm.f.request.SignInRequest;
import com.nq.mdm.f.request.RequestData;

/**
 * The body AccountProcessor sends for command 3801, built by SignInRequest.
 */
public final class Command3801Request extends SignInRequest {
    public Command3801Request(int requestType, ApiRequestContext requestContext, Context context) {
        super(requestType, requestContext == null || requestContext instanceof RequestData
                ? (RequestData) requestContext : new RequestData(requestContext.values), context);
    }
}
