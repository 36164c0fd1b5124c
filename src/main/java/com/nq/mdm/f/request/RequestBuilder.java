package com.nq.mdm.f.request;

import android.content.Context;

import com.nq.mdm.net.request.BaseRequest;

/**
 * Base of the bodies built from a RequestData; the serializing is BaseRequest's.
 */
public abstract class RequestBuilder extends BaseRequest {
    protected RequestBuilder(RequestData data, Context context) {
        super(data, context);
    }
}
