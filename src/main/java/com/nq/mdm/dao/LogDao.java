/*
 * Declares storage for StrategyAppModel records: saving, counting, loading by an int type,
 * querying by name with an extra int, deleting, clearing and refreshing.
 */
package com.nq.mdm.dao;

import com.nq.mdm.model.StrategyAppModel;

import java.util.List;

public interface LogDao
{
  public abstract boolean delete(int i);
  
  public abstract void clear();
  
  public abstract List loadByType(int i);
  
  public abstract int count();
  
  public abstract List queryByName(String name, int i1);
  
  public abstract boolean save(StrategyAppModel strategyAppModel);

  public abstract void refresh();
}
