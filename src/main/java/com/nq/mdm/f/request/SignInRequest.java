/*
 * Builds the sign-in request body. After the default operation id, it writes loginId, password and
 * reAuthFlag from the request data inside a SignInInfo element, between startRequest and
 * endRequest.
 */
package com.nq.mdm.f.request;

import android.content.ContentValues;
import android.content.Context;

import com.nq.mdm.control.Logger;

public class SignInRequest extends RequestBuilder {
    public SignInRequest(int requestType, RequestData data, Context context) {
        super(data, context);
        this.setRequestType(requestType);
    }

    @Override
    public final String buildContent() {
        try {
            startRequest();
            writeDefaultOperId();
            ContentValues vData = data.values;

            serializer.startTag(null, "SignInInfo");
            writeValue(vData, "loginId");
            writeValue(vData, "password");
            writeValue(vData, "reAuthFlag");
            serializer.endTag(null, "SignInInfo");

            endRequest();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // The request body carries the password, so it is not logged
        Logger.logInfo("AppListGetRequest", "SignInInfo request built");
        return writer.toString();
    }
}
