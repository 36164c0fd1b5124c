/*
 * Binder interface: addApn returns a long row id, and removeApn takes such an id back.
 */
package com.nq.mdm.knox;

import android.os.IInterface;

import com.nq.mdm.admin.param.NAPNSettings;

public abstract interface IApn extends IInterface
{
  public abstract long addApn(NAPNSettings settings);
  
  public abstract boolean removeApn(long rowId);
}
