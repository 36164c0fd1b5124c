/*
 * Server side of IApn: a subclass implements addApn and removeApn. onTransact unpacks each
 * incoming Parcel, calls the matching method and writes the result back. asInterface turns any
 * binder into an IApn: it returns the local object when queryLocalInterface finds one, and wraps
 * the binder in an ApnProxy otherwise.
 */
package com.nq.mdm.knox;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.nq.mdm.admin.param.NAPNSettings;

public abstract class ApnStub extends Binder
  implements IApn
{
  public static IApn asInterface(IBinder obj)
  {
    // A null binder yields null rather than a proxy, so callers must check before use.
    if (obj == null) {
      return null;
    }

    IInterface iIn = obj.queryLocalInterface("com.nq.mdm.knox.IApn");
    if ((iIn != null) && ((iIn instanceof IApn))) {
      return (IApn)iIn;
    }
    return new ApnProxy(obj);
  }

  public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
    throws RemoteException
  {
    switch (code) {
    case 1:
      // enforceInterface checks the token the proxy wrote first, rejecting a parcel addressed to
      // another interface.
      data.enforceInterface("com.nq.mdm.knox.IApn");
      NAPNSettings _arg0;
      if (data.readInt() != 0) {
        _arg0 = (NAPNSettings)NAPNSettings.CREATOR.createFromParcel(data);
      }
      else {
        _arg0 = null;
      }
      long _result = addApn(_arg0);
      // The no-exception marker goes before the result, because the proxy calls readException
      // before readLong.
      reply.writeNoException();
      reply.writeLong(_result);
      return true;
    case 2:
      data.enforceInterface("com.nq.mdm.knox.IApn");
      long _rowId = data.readLong();
      boolean _removed = removeApn(_rowId); reply.writeNoException();
      // The boolean is sent as 1 or 0, which the proxy turns back into true when non-zero.
      reply.writeInt(_removed ? 1 : 0);
      return true;
    case 1598968902:
      // interface transaction: answer with the descriptor
      reply.writeString("com.nq.mdm.knox.IApn");
      return true;
    }
    // Codes other than 1, 2 and the interface transaction fall through to Binder's default
    // handling.
    return super.onTransact(code, data, reply, flags);
  }
}
