/*
 * Client side of the IApn binder interface. Each call writes the interface token and its arguments
 * into a Parcel, then calls transact with a fixed code: 1 for addApn and 2 for removeApn. It then
 * reads back any remote exception and the result. These codes must match ApnStub.onTransact. A
 * RemoteException becomes -1 or false, and both parcels are recycled on every path.
 */
package com.nq.mdm.knox;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.nq.mdm.admin.param.NAPNSettings;

final class ApnProxy
  implements IApn
{
  private IBinder remote;

  ApnProxy(IBinder binder)
  {
    this.remote = binder;
  }

  public final long addApn(NAPNSettings apn)
  {
    Parcel _data = Parcel.obtain();
    Parcel _reply = Parcel.obtain();
    try {
      _data.writeInterfaceToken("com.nq.mdm.knox.IApn");
      // A leading int flags whether an NAPNSettings object follows: 1 means it does, 0 means null.
      // This lets null cross the binder, and the stub reads the same flag before deciding to
      // unparcel.
      if (apn != null) {
        _data.writeInt(1);
        apn.writeToParcel(_data, 0);
      }
      else {
        _data.writeInt(0);
      }
      this.remote.transact(1, _data, _reply, 0);
      // readException rethrows an exception the stub reported. Only RemoteException is caught
      // below, so other exceptions propagate to the caller.
      _reply.readException();
      return _reply.readLong();
    } catch (RemoteException e) {
      // The plug-in died or went away: reported as a failed call.
      e.printStackTrace();
      return -1L;
    } finally {
      _reply.recycle();
      _data.recycle();
    }
  }

  public final boolean removeApn(long rowId)
  {
    Parcel _data = Parcel.obtain();
    Parcel _reply = Parcel.obtain();
    try {
      _data.writeInterfaceToken("com.nq.mdm.knox.IApn");
      _data.writeLong(rowId);
      this.remote.transact(2, _data, _reply, 0);
      _reply.readException();
      // Any non-zero reply int counts as removed.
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
}
