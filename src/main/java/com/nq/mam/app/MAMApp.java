package com.nq.mam.app;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import com.nq.mdm.admin.aidl.AdminService;
import com.nq.mdm.service.PineappleApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the app lists shared across screens, plus the binding to the admin service.
 */
public class MAMApp extends PineappleApplication {

    /**
     * Only the cache map is concurrent; the other lists and maps have no synchronization.
     */
    private Map appCache = new ConcurrentHashMap();

    private Map settings = new HashMap();

    private List installedApps = new ArrayList();

    private List pendingApps = new ArrayList();

    private List runningApps = new ArrayList();

    private List failedApps = new ArrayList();

    private List updatableApps = new ArrayList();

    private List removedApps = new ArrayList();

    private List hiddenApps = new ArrayList();

    private Map extras = new HashMap();

    /**
     * 是否载入完成.
     */
    private boolean loaded;

    /**
     * MDM管理服务.
     */
    AdminService adminService;

    /**
     * MDM服务的ServiceConnection.
     */
    private ServiceConnection serviceConnection = new AdminServiceConnection(this);

    /**
     * 绑定锁.
     */
    private Object bindLock = new Object();;

    /**
     * 取得指定应用数据项.
     * @param appId 应用编号
     * @param name 数据项名称
     * @return 数据项值
     */
    public final String getAppValue(String appId, String name) {
        Map app = findApp(appId);
        if (app != null) {
            return (String) app.get(name);
        }
        return null;
    }

    /**
     * 取得指定应用内存对象.
     * @param appId 应用编号
     * @return 应用对象，不存在时返回null
     */
    public final Map findApp(String appId) {
        Iterator it = runningApps.iterator();
        Map app = null;
        while (it.hasNext()) {
            app = (Map) it.next();
            if (((String) app.get("id")).equals(appId)) {
                return app;
            }
        }

        it = updatableApps.iterator();
        while (it.hasNext()) {
            app = (Map) it.next();
            if (((String) app.get("id")).equals(appId)) {
                return app;
            }
        }

        it = installedApps.iterator();
        while (it.hasNext()) {
            app = (Map) it.next();
            if (((String) app.get("id")).equals(appId)) {
                return app;
            }
        }

        it = pendingApps.iterator();
        while (it.hasNext()) {
            app = (Map) it.next();
            if (((String) app.get("id")).equals(appId)) {

                return app;
            }
        }
        return null;
    }

    /**
     * 返回应用是否载入完成.
     * @return 是否载入完成
     */
    public final boolean isLoaded() {
        return this.loaded;
    }

    /**
     * 标记应用载入完成.
     */
    public final void markLoaded() {
        loaded = true;
    }

    public final Map getAppCache() {
        return appCache;
    }

    public final Map getSettings() {
        return settings;
    }

    public final List getInstalledApps() {
        return installedApps;
    }

    public final List getPendingApps() {
        return pendingApps;
    }

    public final List getRunningApps() {
        return runningApps;
    }

    public final List getFailedApps() {
        return failedApps;
    }

    public final List getUpdatableApps() {
        return updatableApps;
    }

    public final List getRemovedApps() {
        return removedApps;
    }

    public final List getHiddenApps() {
        return hiddenApps;
    }

    public final Map getExtras() {
        return extras;
    }

    /**
     * MDM管理组件的AIDL接口.
     */
    public final AdminService getAdminService() {
        return adminService;
    }

    /**
     * 是否绑定至MDM管理组件.
     */
    public final boolean isAdminBound() {
        return adminService != null;
    }

    /**
     * 绑定至MDM管理组件.
     * @return 绑定结果
     */
    public final boolean bindAdminService() {
        // Serializes attempts so concurrent callers do not each issue a bind.
        synchronized (bindLock) {
            if (adminService == null) {
                Context context = getApplicationContext();
                // 连接MDM服务
                Intent intent = new Intent("com.nq.mdm.admin.aidlservice");
                // 绑定 MDM 服务
                boolean result = context.bindService(intent, serviceConnection,
                    Context.BIND_AUTO_CREATE);
                // Binding is asynchronous: the service field is set later by the connection
                // callback, so the first successful call usually returns false. Callers should
                // retry or check isAdminBound.
                if (result) {
                    return adminService != null;
                } else {
                    return result;
                }
            } else {
                return true;
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
