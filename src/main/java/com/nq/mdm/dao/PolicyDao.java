/*
 * Declares storage for AppStrategyModel records: load all, insert with an int result, look up one
 * record by two ints, delete, clear and refresh.
 */
package com.nq.mdm.dao;

import com.nq.mdm.model.AppStrategyModel;

import java.util.List;

public interface PolicyDao
{
  public abstract List loadAll();
  
  public abstract int insert2(AppStrategyModel appStrategyModel);
  
  public abstract void clear();
  
  public abstract AppStrategyModel query2(int i1, int i2);
  
  public abstract boolean delete(int i);

  public abstract void refresh();
}
