package com.nq.mdm.net.request;

import android.content.Context;

import com.nq.mdm.f.request.DeviceLocationRequest;

/**
 * The body AccountProcessor sends for command 3108, built by DeviceLocationRequest.
 */
public final class Command3108Request extends DeviceLocationRequest {
    public Command3108Request(int requestType, ApiRequestContext requestContext, Context context) {
        super(requestType, requestContext, context);
    }
}
