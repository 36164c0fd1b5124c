/*
 * Declares storage for ProcessStrategyModel records: loading all or by an int type, saving with an
 * int result, deleting, updating, clearing and closing.
 */
package com.nq.mdm.dao;

import com.nq.mdm.model.ProcessStrategyModel;

import java.util.List;

public interface CertDao
{
  public abstract List loadAll();
  
  public abstract boolean delete(int i);
  
  public abstract List loadByType(int i);
  
  public abstract void close();
  
  public abstract int save(ProcessStrategyModel processStrategyModel);
  
  public abstract void clear();
  
  public abstract void update(int i1, int i2);
}
