package com.nq.mdm.net.request;

import android.content.Context;

import com.nq.mdm.f.request.UserGetRequest;

/**
 * The body AccountProcessor sends for command 3001, built by UserGetRequest.
 */
public final class Command3001Request extends UserGetRequest {
    public Command3001Request(int requestType, ApiRequestContext requestContext, Context context) {
        super(requestType, requestContext, context);
    }
}
