package com.nq.mdm.net.request;

import android.content.Context;

import com.nq.mdm.f.request.DeviceUpdateRequest;

/**
 * The body AccountProcessor sends for command 3003, built by DeviceUpdateRequest.
 */
public final class Command3003Request extends DeviceUpdateRequest {
    public Command3003Request(int requestType, ApiRequestContext requestContext, Context context) {
        super(requestType, requestContext, context);
    }
}
