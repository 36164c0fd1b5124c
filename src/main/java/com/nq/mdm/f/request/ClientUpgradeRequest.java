/*
 * Builds the client-upgrade request body. After the standard opening and the default operation id
 * it adds a ClientUpgrade element carrying the current version code, then closes the request.
 * Failures while writing return null.
 */
package com.nq.mdm.f.request;

import android.content.Context;

import com.nq.mdm.control.Logger;
import com.nq.mdm.util.DeviceUtil;
import com.nq.mdm.net.request.BaseRequest;
import com.nq.mdm.net.request.ApiRequestContext;

/**
 * 升级客户端请求
 * 
 * <br>
 * <br>
 */

public class ClientUpgradeRequest extends BaseRequest {

    /**
     * 生成请求
     * 
     * @param requestType 请求的类型
     * @param requestContext 请求参数
     * @param context 上下文
     */
    public ClientUpgradeRequest(int requestType, ApiRequestContext requestContext, Context context) {
        super(requestContext, context);
        setRequestType(requestType);
    }

    /**
     * 生成请求的内容
     * 
     * @return 返回生成的请求内容
     */
    @Override
    public final String buildContent() {
        try {
            startRequest();
            writeDefaultOperId();
            // ClientUpgrade contains VersionCode, and both tags are closed before endRequest runs.
            serializer.startTag(null, "ClientUpgrade");
            serializer.startTag(null, "VersionCode");
            // The version code is written as decimal text; for example, 42 becomes
            // <VersionCode>42</VersionCode>.
            serializer.text(new StringBuilder(String.valueOf(DeviceUtil.getVersionCode(context))).toString());
            serializer.endTag(null, "VersionCode");
            serializer.endTag(null, "ClientUpgrade");
            endRequest();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        Logger.logInfo("DeviceUpdateRequest", writer.toString());

        return writer.toString();
    }

}
