package com.nq.mdm.net.request;

import android.content.Context;

import com.nq.mdm.f.request.NetInfoRequest;

/**
 * The body AccountProcessor sends for command 3111, built by NetInfoRequest.
 */
public final class Command3111Request extends NetInfoRequest {
    public Command3111Request(int requestType, ApiRequestContext requestContext, Context context) {
        super(requestType, requestContext, context);
    }
}
