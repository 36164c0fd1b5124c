package com.nq.mdm.activity.location;

import android.os.IBinder;
import android.os.RemoteException;

import com.thirdparty.app.aidl.RemoteListHelper;
import com.thirdparty.app.aidl.RemoteListService;
import com.nq.mdm.util.BinderConverter;

import java.util.List;

final class RemoteUpdateCallback implements BinderConverter {
    final PushCommandManager owner;
    private final List dataList;

	RemoteUpdateCallback(PushCommandManager owner, List dataList) {
		this.owner = owner;
		this.dataList = dataList;
	}

	@Override
	public boolean convert(IBinder binder) {
		boolean result = false;
        RemoteListService remote = RemoteListHelper.asInterface(binder);
        try {
            remote.update(dataList);
			result = true;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return result;
	}
}
