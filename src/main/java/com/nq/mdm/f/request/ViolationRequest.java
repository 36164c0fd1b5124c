/*
 * Builds a Violation request body from six request-data values, written in this order inside one
 * Violation element after the default operation id: VioliationId, ConditionType, ConditionId,
 * ConditionValue, ProcessStrategyId and ViolationValue.
 */
package com.nq.mdm.f.request;

import android.content.ContentValues;
import android.content.Context;

import com.nq.mdm.control.Logger;

public class ViolationRequest extends RequestBuilder
{
  public ViolationRequest(int requestType, RequestData data, Context context)
  {
    super(data, context);
    super.setRequestType(requestType);
  }

  @Override
  public final String buildContent()
  {
    try
    {
      startRequest();
      writeDefaultOperId();
      ContentValues vData = data.values;

      serializer.startTag(null, "Violation");
      writeValue(vData, "VioliationId");
      writeValue(vData, "ConditionType");
      writeValue(vData, "ConditionId");
      writeValue(vData, "ConditionValue");
      writeValue(vData, "ProcessStrategyId");
      writeValue(vData, "ViolationValue");
      serializer.endTag(null, "Violation");

      endRequest();
    }
    catch (Exception e)
    {
      // A failure anywhere between startRequest and endRequest yields null rather than a partial
      // body.
      e.printStackTrace();
      return null;
    }
    Logger.logInfo("CustomRequest", writer.toString());
    return writer.toString();
  }
}
