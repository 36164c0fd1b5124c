/*
 * Declares a source whose loadAll returns a list and getName a string.
 */
package com.nq.mdm.dao;

import java.util.List;

public interface ConfigDao
{
  public abstract List loadAll();
  
  public abstract String getName();
}
