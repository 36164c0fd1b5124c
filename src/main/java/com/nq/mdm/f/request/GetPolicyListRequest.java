/*
 * Builds a request listing the policies stored on the client. Inside a Profilelist element it
 * writes one Profile per row of the policy content provider, each carrying that row's FLOW_NUM
 * value as its uuid. Opening or closing failures return null. Query or row failures are only
 * printed, and the list is still closed.
 */
package com.nq.mdm.f.request;

import android.content.Context;
import android.database.Cursor;

import com.nq.mdm.control.Logger;
import com.nq.mdm.control.ProviderUris;
import com.nq.mdm.net.request.BaseRequest;
import com.nq.mdm.net.request.ApiRequestContext;

/**
 * 获取客户端所有策略列表的状态 <br>
 * <br>
 */

public class GetPolicyListRequest extends BaseRequest {
    /**
     * 生成请求
     * 
     * @param requestType 请求的类型
     * @param requestContext 请求参数
     * @param context 上下文
     */
    public GetPolicyListRequest(int requestType, ApiRequestContext requestContext, Context context) {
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
            serializer.startTag(null, "Profilelist");
            // Version is fixed at 1.0 and written before any Profile child, since attributes must
            // directly follow their start tag.
            serializer.attribute(null, "Version", "1.0");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        int num = 0;
        try {
            // Queries every row and column of the policy table; a null cursor leaves the list
            // empty.
            Cursor cc = context.getContentResolver().query(ProviderUris.policyInfoUri, null, null, null, null);
            String flowNum;
            if (cc != null) {
                try {
                while (cc.moveToNext()) {
                    num++;
                    serializer.startTag(null, "Profile");
                    // IDs are a running count starting at 1, so three rows give Profile IDs 1, 2
                    // and 3.
                    serializer.attribute(null, "ID", new StringBuilder(String.valueOf(num)).toString());

                    serializer.startTag(null, "uuid");
                    flowNum = cc.getString(cc.getColumnIndex("FLOW_NUM"));
                    serializer.text(flowNum);
                    serializer.endTag(null, "uuid");

                    serializer.endTag(null, "Profile");
                }
                } finally {
                    // Closing in finally releases the cursor even when writing a row throws.
                    cc.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            serializer.endTag(null, "Profilelist");
            endRequest();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        Logger.logInfo("GetPolicyListRequest", writer.toString());

        return writer.toString();
    }
}
