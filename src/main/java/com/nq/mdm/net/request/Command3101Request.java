package com.nq.mdm.net.request;

import android.content.Context;

import com.nq.mdm.f.request.InitDeviceRequest;

/**
 * The body AccountProcessor sends for command 3101, built by InitDeviceRequest.
 */
public final class Command3101Request extends InitDeviceRequest {
    public Command3101Request(int requestType, ApiRequestContext requestContext, Context context) {
        super(requestType, requestContext, context);
    }
}
