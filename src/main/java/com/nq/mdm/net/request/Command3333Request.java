package com.nq.mdm.net.request;

import android.content.Context;

import com.nq.mdm.f.request.NetTrafficListRequest;

/**
 * The body AccountProcessor sends for command 3333, built by NetTrafficListRequest.
 */
public final class Command3333Request extends NetTrafficListRequest {
    public Command3333Request(int requestType, ApiRequestContext requestContext, Context context) {
        super(requestType, requestContext, context);
    }
}
