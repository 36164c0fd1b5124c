/*
 * Binder interface for device control: setState and isEnabled take an int operation, three policy
 * setters take a boolean and report success, and one call checks a package name.
 */
package com.nq.mdm.knox;

import android.os.IInterface;

public abstract interface IDeviceControl extends IInterface
{
  public abstract boolean setRestricted(boolean state);
  
  public abstract void setState(int operation, boolean enable);
  
  public abstract boolean setAllowed(boolean state);
  
  public abstract boolean isPackageAllowed(String packageName);
  
  public abstract boolean setBlocked(boolean state);
  
  public abstract boolean isEnabled(int operation);
}
