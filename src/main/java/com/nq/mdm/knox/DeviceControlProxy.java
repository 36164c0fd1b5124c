/*
 * Client side of IDeviceControl. Each method writes the interface token and its arguments into a
 * Parcel and calls transact on the remote binder with its own code: setState 1, isEnabled 2,
 * isPackageAllowed 3, setAllowed 4, setBlocked 5 and setRestricted 6. It then reads the reply.
 * These codes and argument orders must match DeviceControlStub.onTransact. On RemoteException each
 * boolean method returns false, and setState just returns.
 */
package com.nq.mdm.knox;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class DeviceControlProxy
  implements IDeviceControl
{
  /**
   * Every transaction goes through this binder, and asBinder hands the same object back.
   */
  private IBinder remote;

  DeviceControlProxy(IBinder binder)
  {
    this.remote = binder;
  }

  public final boolean setRestricted(boolean policy)
  {
    Parcel _data = Parcel.obtain();
    Parcel _reply = Parcel.obtain();
    try {
      _data.writeInterfaceToken("com.nq.mdm.knox.IDeviceControl");
      // Booleans travel as int 1 or 0, and the stub treats any non-zero int as true.
      _data.writeInt(policy ? 1 : 0);
      this.remote.transact(6, _data, _reply, 0);
      // readException rethrows an exception written by the stub. Only RemoteException is caught
      // here, so runtime exceptions from the remote side reach the caller.
      _reply.readException();
      return _reply.readInt() != 0;
    } catch (RemoteException e) {
      // The plug-in died or went away: reported as a failed call.
      e.printStackTrace();
      return false;
    } finally {
      // finally recycles both parcels on every path, including the return from the catch block, so
      // none stays out of Android's parcel pool.
      _reply.recycle();
      _data.recycle();
    }
  }

  public final void setState(int state, boolean enable)
  {
    Parcel _data = Parcel.obtain();
    Parcel _reply = Parcel.obtain();
    try {
      _data.writeInterfaceToken("com.nq.mdm.knox.IDeviceControl");
      // state is written before enable, and the stub reads them in that same order.
      _data.writeInt(state);
      _data.writeInt(enable ? 1 : 0);
      this.remote.transact(1, _data, _reply, 0);
      // setState reads no result, only whether the remote call threw.
      _reply.readException();
    } catch (RemoteException e) {
      // The plug-in died or went away: reported as a failed call.
      e.printStackTrace();
    } finally {
      _reply.recycle();
      _data.recycle();
    }
  }

  public final boolean setAllowed(boolean policy)
  {
    Parcel _data = Parcel.obtain();
    Parcel _reply = Parcel.obtain();
    try {
      _data.writeInterfaceToken("com.nq.mdm.knox.IDeviceControl");
      _data.writeInt(policy ? 1 : 0);
      this.remote.transact(4, _data, _reply, 0);
      _reply.readException();
      return _reply.readInt() != 0;
    } catch (RemoteException e) {
      // The plug-in died or went away: reported as a failed call.
      e.printStackTrace();
      return false;
    } finally {
      _reply.recycle();
      _data.recycle();
    }
  }

  public final IBinder asBinder()
  {
    return this.remote;
  }

  public final boolean isPackageAllowed(String packageName)
  {
    Parcel _data = Parcel.obtain();
    Parcel _reply = Parcel.obtain();
    try {
      _data.writeInterfaceToken("com.nq.mdm.knox.IDeviceControl");
      // A null packageName is carried as null, since Parcel.writeString accepts null and
      // readString returns it on the other side.
      _data.writeString(packageName);
      this.remote.transact(3, _data, _reply, 0);
      _reply.readException();
      return _reply.readInt() != 0;
    } catch (RemoteException e) {
      // The plug-in died or went away: reported as a failed call.
      e.printStackTrace();
      return false;
    } finally {
      _reply.recycle();
      _data.recycle();
    }
  }

  public final boolean setBlocked(boolean policy)
  {
    Parcel _data = Parcel.obtain();
    Parcel _reply = Parcel.obtain();
    try {
      _data.writeInterfaceToken("com.nq.mdm.knox.IDeviceControl");
      _data.writeInt(policy ? 1 : 0);
      this.remote.transact(5, _data, _reply, 0);
      _reply.readException();
      return _reply.readInt() != 0;
    } catch (RemoteException e) {
      // The plug-in died or went away: reported as a failed call.
      e.printStackTrace();
      return false;
    } finally {
      _reply.recycle();
      _data.recycle();
    }
  }

  /**
   * A false result covers both a disabled state and a failed call, so callers cannot tell the two
   * apart from the return value.
   */
  public final boolean isEnabled(int state)
  {
    Parcel _data = Parcel.obtain();
    Parcel _reply = Parcel.obtain();
    try {
      _data.writeInterfaceToken("com.nq.mdm.knox.IDeviceControl");
      _data.writeInt(state);
      this.remote.transact(2, _data, _reply, 0);
      _reply.readException();
      // Any non-zero int in the reply counts as enabled.
      return _reply.readInt() != 0;
    } catch (RemoteException e) {
      // The plug-in died or went away: reported as a failed call.
      e.printStackTrace();
      return false;
    } finally {
      _reply.recycle();
      _data.recycle();
    }
  }
}
