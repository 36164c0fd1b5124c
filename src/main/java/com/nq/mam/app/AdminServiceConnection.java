/*
 * Keeps MAMApp's adminService field in step with the binding: it holds the AIDL proxy after the
 * service connects and is cleared on disconnect, so isAdminBound follows the live connection.
 */
package com.nq.mam.app;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.nq.mdm.admin.aidl.AidlStub;
import com.nq.mdm.control.Logger;

final class AdminServiceConnection implements ServiceConnection {

    final MAMApp app;

    AdminServiceConnection(MAMApp aApp) {
        this.app = aApp;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        Logger.logDebug("MAMApp", "MDM管理组件绑定成功");
        app.adminService = AidlStub.asInterface(service);
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        app.adminService = null;
    }
}
