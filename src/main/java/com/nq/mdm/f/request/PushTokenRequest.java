/*
 * Builds the push-token storage request body. It writes the standard opening, the default
 * operation id, then an APNS element with AppId and Token children read from the request data
 * values, then the closing. Any exception while writing returns null.
 */
package com.nq.mdm.f.request;

import android.content.Context;

import com.nq.mdm.control.Logger;
import com.nq.mdm.net.request.BaseRequest;
import com.nq.mdm.net.request.ApiRequestContext;

/**
 * Apns存储请求 <br>
 * <br>
 */

public class PushTokenRequest extends BaseRequest {
    /**
     * 生成请求
     * 
     * @param requestType 请求的类型
     * @param requestContext 请求参数
     * @param context 上下文
     */
    public PushTokenRequest(int requestType, ApiRequestContext requestContext, Context context) {
        super(requestContext, context);
        setRequestType(requestType);
    }

    /**
     * 生成请求内容
     * 
     * @return 返回生成的请求内容
     */
    @Override
    public final String buildContent() {
        try {
            startRequest();
            writeDefaultOperId();

            serializer.startTag(null, "APNS");
            serializer.startTag(null, "AppId");
            // String.valueOf turns a missing value into the text null, so an absent AppId or Token
            // is written as that word rather than as an empty element.
            serializer.text(new StringBuilder(String.valueOf(data.values.getAsString("AppId"))).toString());
            serializer.endTag(null, "AppId");
            serializer.startTag(null, "Token");
            serializer.text(new StringBuilder(String.valueOf(data.values.getAsString("Token"))).toString());
            serializer.endTag(null, "Token");
            serializer.endTag(null, "APNS");

            endRequest();
        } catch (Exception e) {
            e.printStackTrace();

            return null;
        }

        Logger.logInfo("DeviceLocationRequest", writer.toString());

        return writer.toString();
    }
}
