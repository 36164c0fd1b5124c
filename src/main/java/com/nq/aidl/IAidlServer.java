/*
 * Binder interface with two boolean calls, marshaled by AidlServerProxy and dispatched by
 * AidlServerStub.
 */
package com.nq.aidl;

import android.os.IInterface;

 public interface IAidlServer extends IInterface
 {
     public boolean isRunning(String pkgName) throws android.os.RemoteException;
 	public boolean setStatus(String procName,int status) throws android.os.RemoteException;
 }
