/*
 * Subclass of ApiRequestContext that adds no state; it only passes an optional ContentValues on to
 * the parent constructor.
 */
package com.nq.mdm.f.request;

import android.content.ContentValues;

import com.nq.mdm.net.request.ApiRequestContext;

public final class RequestData extends ApiRequestContext
{
  public RequestData()
  {
    super();
  }
  
  public RequestData(ContentValues values)
  {
    super(values);
  }
  
}
