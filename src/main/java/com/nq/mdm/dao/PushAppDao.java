/*
 * Declares storage for PushAppInfoModel records, where delete takes the model itself rather than
 * an id, alongside load-all, save, clear and close.
 */
package com.nq.mdm.dao;

import com.nq.mdm.model.PushAppInfoModel;

import java.util.List;

public interface PushAppDao 
{
  public abstract List loadAll();
  
  public abstract boolean save(PushAppInfoModel pushAppInfoModel);
  
  public abstract void clear();
  
  public abstract void close();

  public abstract boolean delete(PushAppInfoModel pushAppInfoModel);
}
