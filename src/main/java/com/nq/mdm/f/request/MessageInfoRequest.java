/*
 * Builds the message-info request body from the standard opening, the default operation id and a
 * MessageInfo element. The Uuid and MessageStatus children of that element come from the values in
 * the request data. Any exception while writing returns null.
 */
package com.nq.mdm.f.request;

import android.content.ContentValues;
import android.content.Context;

import com.nq.mdm.control.Logger;
import com.nq.mdm.net.request.BaseRequest;
import com.nq.mdm.net.request.ApiRequestContext;

/**
 * 消息信息请求 <br>
 * <br>
 */

public class MessageInfoRequest extends BaseRequest {
    /**
     * 生成请求
     * 
     * @param requestType 消息信息请求类型
     * @param requestContext 请求相关参数
     * @param context 上下文
     */
    public MessageInfoRequest(int requestType, ApiRequestContext requestContext, Context context) {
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

            // The values come from the request data passed to the base class at construction; if
            // that data is null, the access throws and the method returns null.
            ContentValues msg = data.values;
            serializer.startTag(null, "MessageInfo");

            writeValue(msg, "Uuid");
            writeValue(msg, "MessageStatus");

            serializer.endTag(null, "MessageInfo");

            endRequest();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        Logger.logInfo("AppListGetRequest", writer.toString());

        return writer.toString();
    }

}
