package com.thirdparty.app.aidl;

import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * Plug-in contract of a third-party app that keeps a list pushed by the management server. The
 * MDM client hands it whole lists to add, delete, sync (replace) or update.
 */
public interface RemoteListService extends IInterface {

	public void add(List list) throws RemoteException;

	public void delete(List list) throws RemoteException;

	public void sync(List list) throws RemoteException;

	public void update(List list) throws RemoteException;
}
