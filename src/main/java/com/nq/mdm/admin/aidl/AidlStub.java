/*
 * Receives incoming Binder transactions for AdminService and turns them into calls on a subclass.
 * For each code, onTransact checks the interface token and reads the arguments from the Parcel in
 * a fixed order. It then calls the matching abstract method and writes a no-exception header
 * followed by any result. asInterface gives callers in the same process the local object and wraps
 * remote binders in AidlServiceProxy. Codes not handled here go to Binder.onTransact.
 */
package com.nq.mdm.admin.aidl;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import com.nq.mdm.knox.IApn;
import com.nq.mdm.knox.IDeviceControl;

/**
 * Abstract because every AdminService method is left to a subclass. This class only adds the
 * unmarshalling and dispatch.
 */
public abstract class AidlStub extends Binder implements AdminService {
	 /**
	  * Both sides must use the same token: enforceInterface throws a SecurityException when the
	  * caller wrote a different one.
	  */
	 private static final String DESCRIPTOR = "com.nq.mdm.admin.aidl.IAidlService";

	 /**
	  * These codes must match what AidlServiceProxy sends. Note that unhideApp is 17, not next to
	  * hideApp, and that code 15 dispatches isIndexAllowed. Adding a method means adding a new
	  * code here, a case below and the matching proxy call.
	  */
	 static final int TRANSACTION_isAppAllowed = 1;
	 static final int TRANSACTION_removeApp = 2;
	 static final int TRANSACTION_addVpnProfile = 3;
	 static final int TRANSACTION_clearPolicy = 4;
	 static final int TRANSACTION_isPairAllowed = 5;
	 static final int TRANSACTION_addAllowedApps = 6;
	 static final int TRANSACTION_removeAllowedApps = 7;
	 static final int TRANSACTION_addBlockedApps = 8;
	 static final int TRANSACTION_blockApps = 9;
	 static final int TRANSACTION_isAppBlocked = 10;
	 static final int TRANSACTION_disableAppAccess = 11;
	 static final int TRANSACTION_enableAppAccess = 12;
	 static final int TRANSACTION_hideApp = 13;
	 static final int TRANSACTION_setEnabledState = 14;
	 static final int TRANSACTION_isAllowedIndex = 15;
	 static final int TRANSACTION_getList = 16;
	 static final int TRANSACTION_unhideApp = 17;
	 static final int TRANSACTION_isSdCardDisabled = 18;
	 static final int TRANSACTION_setPasswordRequired = 19;
	 static final int TRANSACTION_isCameraDisabled = 20;
	 static final int TRANSACTION_getStoreService = 21;
	 static final int TRANSACTION_getPolicyService = 22;
	 static final int TRANSACTION_installPackage = 23;
	 static final int TRANSACTION_disconnectVpn = 24;
	 static final int TRANSACTION_checkVpnStatus = 25;

	 /**
	  * A null binder gives null rather than a proxy.
	  */
	 public static AdminService asInterface(android.os.IBinder obj) {
	        if ((obj == null)) {
	            return null;
	        }
	               // queryLocalInterface returns an object only if one was attached under
	               // DESCRIPTOR in this process. A same-process caller then uses it directly, with
	               // no parceling.
	               android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
	               if (((iin != null) && (iin instanceof AdminService))) {
	                   return ((AdminService) iin);
	               }
	               // Any other binder is wrapped so that calls are parceled and sent as
	               // transactions with the codes above.
	               return new com.nq.mdm.admin.aidl.AidlServiceProxy(obj);
	           }
	       
	       
	       @Override 
	       public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
	           switch (code) {
	               // The interface query is answered with the descriptor alone, without checking a
	               // token first.
	               case INTERFACE_TRANSACTION:
	               {
	                   reply.writeString(DESCRIPTOR);
	                   return true;
	               }
	               case TRANSACTION_isAppAllowed:
	               {
	                   // The token has to be checked before any argument is read, because it sits
	                   // at the start of the parcel.
	                   data.enforceInterface(DESCRIPTOR);
	                   java.lang.String _arg0;
	                   _arg0 = data.readString();
	                   boolean _result = this.isAppAllowed(_arg0);
	                   // The no-exception header comes before the result, so the proxy must read
	                   // that header before reading the value.
	                   reply.writeNoException();
	                   // A boolean travels as an int, 1 for true and 0 for false.
	                   reply.writeInt(((_result) ? (1) : (0)));
	                   return true;
	               }
	               case TRANSACTION_removeApp:
	               {
	                   data.enforceInterface(DESCRIPTOR);
	                   java.lang.String _arg0;
	                   _arg0 = data.readString();
	                   boolean _result = this.removeApp(_arg0);
	                   reply.writeNoException();
	                   reply.writeInt(((_result) ? (1) : (0)));
	                   return true;
	               }
	               case TRANSACTION_addVpnProfile:
	               {
	                   data.enforceInterface(DESCRIPTOR);
	                   com.nq.mdm.vpn2.VpnProfile _arg0;
	                   // A leading int flags presence: 0 means a null profile, and anything else
	                   // means a profile follows and is rebuilt through CREATOR.
	                   if ((0 != data.readInt())) {
	                       _arg0 = com.nq.mdm.vpn2.VpnProfile.CREATOR.createFromParcel(data);
	                   }
	                   else {
	                       _arg0 = null;
	                   }
	                   // Void methods write only the no-exception header.
	                   this.addVpnProfile(_arg0);
	                   reply.writeNoException();
	                   return true;
	               }
	               case TRANSACTION_clearPolicy:
	               {
	                   data.enforceInterface(DESCRIPTOR);
	                   java.lang.String _arg0;
	                   _arg0 = data.readString();
	                   this.clearPolicy(_arg0);
	                   reply.writeNoException();
	                   return true;
	               }
	               case TRANSACTION_isPairAllowed:
	               {
	                   data.enforceInterface(DESCRIPTOR);
	                   java.lang.String _arg0;
	                   _arg0 = data.readString();
	                   java.lang.String _arg1;
	                   _arg1 = data.readString();
	                   // The two strings are read in the same order the proxy wrote them, first
	                   // data and then info.
	                   boolean _result = this.isPairAllowed(_arg0, _arg1);
	                   reply.writeNoException();
	                   reply.writeInt(((_result) ? (1) : (0)));
	                   return true;
	               }
	               case TRANSACTION_addAllowedApps:
	              {
	                  data.enforceInterface(DESCRIPTOR);
	                  java.util.List<java.lang.String> _arg0;
	                  // createStringArrayList gives null when the sender wrote a null list, so
	                  // implementations can receive null.
	                  _arg0 = data.createStringArrayList();
	                  boolean _result = this.addAllowedApps(_arg0);
	                  reply.writeNoException();
	                  reply.writeInt(((_result) ? (1) : (0)));
	                  return true;
	              }
	              case TRANSACTION_removeAllowedApps:
	              {
	                  data.enforceInterface(DESCRIPTOR);
	                  java.util.List<java.lang.String> _arg0;
	                  _arg0 = data.createStringArrayList();
	                  boolean _result = this.removeAllowedApps(_arg0);
	                  reply.writeNoException();
	                  reply.writeInt(((_result) ? (1) : (0)));
	                  return true;
	              }
	              case TRANSACTION_addBlockedApps:
	              {
	                  data.enforceInterface(DESCRIPTOR);
	                  java.util.List<java.lang.String> _arg0;
	                  _arg0 = data.createStringArrayList();
	                  boolean _result = this.addBlockedApps(_arg0);
	                  reply.writeNoException();
	                  reply.writeInt(((_result) ? (1) : (0)));
	                  return true;
	              }
	              case TRANSACTION_blockApps:
	              {
	                  data.enforceInterface(DESCRIPTOR);
	                  java.util.List<java.lang.String> _arg0;
	                  _arg0 = data.createStringArrayList();
	                  boolean _result = this.blockApps(_arg0);
	                  reply.writeNoException();
	                  reply.writeInt(((_result) ? (1) : (0)));
	                  return true;
	              }
	              case TRANSACTION_isAppBlocked:
	               {
	                   data.enforceInterface(DESCRIPTOR);
	                   java.lang.String _arg0;
	                   _arg0 = data.readString();
	                   boolean _result = this.isAppBlocked(_arg0);
	                   reply.writeNoException();
	                   reply.writeInt(((_result) ? (1) : (0)));
	                   return true;
	               }
	               case TRANSACTION_disableAppAccess:
	               {
	                   data.enforceInterface(DESCRIPTOR);
	                   java.lang.String _arg0;
	                   _arg0 = data.readString();
	                   boolean _result = this.disableAppAccess(_arg0);
	                   reply.writeNoException();
	                   reply.writeInt(((_result) ? (1) : (0)));
	                   return true;
	               }
	               case TRANSACTION_enableAppAccess:
	               {
	                   data.enforceInterface(DESCRIPTOR);
	                   java.lang.String _arg0;
	                   _arg0 = data.readString();
	                   boolean _result = this.enableAppAccess(_arg0);
	                   reply.writeNoException();
	                   reply.writeInt(((_result) ? (1) : (0)));
	                   return true;
	               }
	               case TRANSACTION_hideApp:
	               {
	                   data.enforceInterface(DESCRIPTOR);
	                   java.lang.String _arg0;
	                   _arg0 = data.readString();
	                   boolean _result = this.hideApp(_arg0);
	                   reply.writeNoException();
	                   reply.writeInt(((_result) ? (1) : (0)));
	                   return true;
	               }
                   case TRANSACTION_setEnabledState:
	               {
                       data.enforceInterface(DESCRIPTOR);
                       // The type comes first and the state second, and any nonzero state int is
                       // treated as true. For example, the ints 2 and 1 call setEnabledState(2,
                       // true).
                       int type = data.readInt();
                       int stateBoolean = data.readInt();
                       boolean state = false;
                       if (stateBoolean != 0) {
                           state = true;
                       }
                       this.setEnabledState(type, state);
                       reply.writeNoException();
                       return true;
                   }
                   case TRANSACTION_isAllowedIndex:
                   {
                       data.enforceInterface(DESCRIPTOR);
                       int _arg0;
                       _arg0 = data.readInt();
                       boolean _result = this.isIndexAllowed(_arg0);
                       reply.writeNoException();
                       reply.writeInt(((_result) ? (1) : (0)));
                       return true;
                   }  
                   case TRANSACTION_getList:
                   {
                       data.enforceInterface(DESCRIPTOR);
                       // A null list is allowed: writeTypedList then writes a length of -1.
                       java.util.List list = this.getList();
                       reply.writeNoException();
                       // Each element is written through its own writeToParcel, so the caller must
                       // read it back with the matching creator.
                       reply.writeTypedList(list);
                       return true;
                   }
                   case TRANSACTION_unhideApp:
                   {
                       data.enforceInterface(DESCRIPTOR);
                       java.lang.String _arg0;
                       _arg0 = data.readString();
                       boolean _result = this.unhideApp(_arg0);
                       reply.writeNoException();
                       reply.writeInt(((_result) ? (1) : (0)));
                       return true;
                   }
                   case TRANSACTION_isSdCardDisabled:
                   {
                       data.enforceInterface(DESCRIPTOR);
                       java.lang.String _arg0;
                       _arg0 = data.readString();
                       boolean _result = this.isSdCardDisabled(_arg0);
                       reply.writeNoException();
                       reply.writeInt(((_result) ? (1) : (0)));
                       return true;
                   }
                   case TRANSACTION_setPasswordRequired:
                   {
                       data.enforceInterface(DESCRIPTOR);
                       java.lang.String _arg0;
                       _arg0 = data.readString();
                       boolean _result = this.setPasswordRequired(_arg0);
                       reply.writeNoException();
                       reply.writeInt(((_result) ? (1) : (0)));
                       return true;
                   }
                   case TRANSACTION_isCameraDisabled:
                   {
                       data.enforceInterface(DESCRIPTOR);
                       java.lang.String _arg0;
                       _arg0 = data.readString();
                       boolean _result = this.isCameraDisabled(_arg0);
                       reply.writeNoException();
                       reply.writeInt(((_result) ? (1) : (0)));
                       return true;
                   }
                   case TRANSACTION_getStoreService:
                   {
                       data.enforceInterface(DESCRIPTOR);
                       IDeviceControl _result = this.getStoreService();
                       reply.writeNoException();
                       // The service is sent as a binder so the caller can turn it back into its
                       // interface. A null service is written as a null binder.
                       reply.writeStrongBinder((_result != null) ? _result.asBinder() : null);
                       return true;
                   }
                   case TRANSACTION_getPolicyService:
                   {
                       data.enforceInterface(DESCRIPTOR);
                       IApn _result = this.getPolicyService();
                       reply.writeNoException();
                       reply.writeStrongBinder((_result != null) ? _result.asBinder() : null);
                       return true;
                   }
                   case TRANSACTION_installPackage:
                   {
                       data.enforceInterface(DESCRIPTOR);
                       // The path is read inline, because it is the only argument.
                       boolean _result = this.installPackage(data.readString());
                       reply.writeNoException();
                       reply.writeInt(((_result) ? (1) : (0)));
                       return true;
                   }
                   case TRANSACTION_disconnectVpn:
                   {
                       data.enforceInterface(DESCRIPTOR);
                       // The profile defaults to null, and stays null when the presence flag is 0.
                       com.nq.mdm.vpn2.VpnProfile _arg0 = null;
                       if ((0 != data.readInt())) {
                           _arg0 = com.nq.mdm.vpn2.VpnProfile.CREATOR.createFromParcel(data);
                       }
                       this.disconnectVpn(_arg0);
                       reply.writeNoException();
                       return true;
                   }
                   case TRANSACTION_checkVpnStatus:
                   {
                       data.enforceInterface(DESCRIPTOR);
                       com.nq.mdm.vpn2.VpnProfile _arg0 = null;
                       if ((0 != data.readInt())) {
                           _arg0 = com.nq.mdm.vpn2.VpnProfile.CREATOR.createFromParcel(data);
                       }
                       // Nothing is written after the header, and any answer reaches the caller
                       // some other way.
                       this.checkVpnStatus(_arg0);
                       reply.writeNoException();
                       return true;
                   }
	           }
	           // Binder.onTransact handles system codes and returns false for codes it does not
	           // know.
	           return super.onTransact(code, data, reply, flags);
	       }
	   }
