/*
 * Server side of IDeviceControl: a subclass implements the six methods. onTransact matches each
 * code to one of them, reads the arguments in the order the proxy wrote them, calls the method and
 * writes a status followed by any result. asInterface returns the local object when
 * queryLocalInterface finds one, and a DeviceControlProxy around the binder otherwise.
 */
package com.nq.mdm.knox;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class DeviceControlStub extends Binder
  implements IDeviceControl
{
  public static IDeviceControl asInterface(IBinder obj)
  {
    // A null binder gives null, not a proxy.
    if (obj == null) {
      return null;
    }

    IInterface iIn = obj.queryLocalInterface("com.nq.mdm.knox.IDeviceControl");

    if ((iIn != null) && ((iIn instanceof IDeviceControl))) {
      return (IDeviceControl)iIn;
    }
    return new DeviceControlProxy(obj);
  }

  public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
    throws RemoteException
  {
    switch (code) {
    case 1:
      // enforceInterface rejects a parcel whose leading token is not this interface's descriptor.
      data.enforceInterface("com.nq.mdm.knox.IDeviceControl");
      int _arg0 = data.readInt();
      // Booleans arrive as ints, and any non-zero value is read as true.
      boolean _arg1 = data.readInt() != 0;
      setState(_arg0, _arg1);
      // setState writes only the no-exception marker, matching the proxy, which reads nothing
      // after readException.
      reply.writeNoException();
      return true;
    case 2:
      data.enforceInterface("com.nq.mdm.knox.IDeviceControl");
      int _operation = data.readInt();
      boolean _enabled = isEnabled(_operation); reply.writeNoException();
      // The status is written before the result because the proxy calls readException before
      // readInt. Swapping the two would make it misread the reply.
      reply.writeInt(_enabled ? 1 : 0);
      return true;
    case 3:
      data.enforceInterface("com.nq.mdm.knox.IDeviceControl");
      String _packageName = data.readString();
      boolean _packageAllowed = isPackageAllowed(_packageName); reply.writeNoException();
      reply.writeInt(_packageAllowed ? 1 : 0);
      return true;
    case 4:
      data.enforceInterface("com.nq.mdm.knox.IDeviceControl");
      boolean _allowPolicy = data.readInt() != 0;
      boolean _allowResult = setAllowed(_allowPolicy); reply.writeNoException();
      reply.writeInt(_allowResult ? 1 : 0);
      return true;
    case 5:
      data.enforceInterface("com.nq.mdm.knox.IDeviceControl");
      boolean _blockPolicy = data.readInt() != 0;
      boolean _blockResult = setBlocked(_blockPolicy); reply.writeNoException();
      reply.writeInt(_blockResult ? 1 : 0);
      return true;
    case 6:
      data.enforceInterface("com.nq.mdm.knox.IDeviceControl");
      boolean _restrictPolicy = data.readInt() != 0;
      boolean _restrictResult = setRestricted(_restrictPolicy); reply.writeNoException();
      reply.writeInt(_restrictResult ? 1 : 0);
      return true;
    case 1598968902:
      // interface transaction: answer with the descriptor
      reply.writeString("com.nq.mdm.knox.IDeviceControl");
      return true;
    }
    // Unrecognised codes fall through to Binder's default handling.
    return super.onTransact(code, data, reply, flags);
  }
}
