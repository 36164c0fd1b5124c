/*
 * Service connection that asks the bound VPN service to disconnect through the controller's
 * service actor. If that call throws, the controller handles the profile as disconnected, and the
 * connection always unbinds itself afterwards. A lost service connection is also handled as
 * disconnected.
 */
package com.nq.mdm.vpn;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

/**
 * 断开VPN时使用的服务连接
 * 
 * 
 */
final class ConnectServiceConnection implements ServiceConnection {
    final VpnController controller;

    ConnectServiceConnection(VpnController controller) {
        this.controller = controller;
    }

    public final void onServiceConnected(ComponentName componentName,
            IBinder iBinder) {
        try {
            VpnController.getServiceActor(this.controller).disconnect(iBinder);
        } catch (Exception e) {
            Log.e("xink", "disconnect()", e);
            controller.handleDisconnected();
        } finally {
            controller.context.unbindService(this);
        }

    }

    public final void onServiceDisconnected(ComponentName componentName) {
        Log.e("xink", "onServiceDisconnected");
        controller.handleDisconnected();
    }
}
