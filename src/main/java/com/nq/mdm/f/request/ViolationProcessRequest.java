/*
 * Builds a ViolationProcess request body from eight request-data values, written in the order
 * listed after the default operation id. These are the six values ViolationRequest sends plus
 * ProcessActionId and ProcessDelayTime.
 */
package com.nq.mdm.f.request;

import android.content.ContentValues;
import android.content.Context;

import com.nq.mdm.control.Logger;

public class ViolationProcessRequest extends RequestBuilder
{
  public ViolationProcessRequest(int requestType, RequestData data, Context context)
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

      serializer.startTag(null, "ViolationProcess");
      writeValue(vData, "VioliationId");
      writeValue(vData, "ConditionType");
      writeValue(vData, "ConditionId");
      writeValue(vData, "ConditionValue");
      writeValue(vData, "ProcessStrategyId");
      writeValue(vData, "ViolationValue");
      writeValue(vData, "ProcessActionId");
      writeValue(vData, "ProcessDelayTime");
      serializer.endTag(null, "ViolationProcess");

      endRequest();
    }
    catch (Exception e)
    {
      // On any exception the stack trace is printed and null is returned, so no partial body
      // reaches the caller.
      e.printStackTrace();
      return null;
    }
    Logger.logInfo("CustomRequest", writer.toString());
    return writer.toString();
  }
}
