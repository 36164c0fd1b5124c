package com.nq.mdm.f.request;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.List;

/**
 * Holder for request input, with flat key/value fields in values and repeated entries in items.
 */
public final class RequestData
{
  public ContentValues 	 values;
  public List items;

  public RequestData()
  {
    values = null;
    items  = null;
    values = new ContentValues();
    items  = new ArrayList();
  }
  
  /**
   * The ContentValues passed in is kept as given, so callers may hand in null; items always starts
   * as an empty list.
   */
  public RequestData(ContentValues values)
  {
    this.values = values;
    this.items  = null;
    items  = new ArrayList();
  }
  
}
