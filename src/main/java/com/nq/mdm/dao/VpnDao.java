/*
 * Declares storage for AppClassModel records, looked up by a string name and saved or deleted by
 * passing the model.
 */
package com.nq.mdm.dao;

import com.nq.mdm.model.AppClassModel;

public interface VpnDao
{
  public abstract void clear();
  
  public abstract AppClassModel findByName(String name);
  
  public abstract void close();
  
  public abstract boolean save(AppClassModel appClassModel);
  
  public abstract boolean delete(AppClassModel appClassModel);
}
