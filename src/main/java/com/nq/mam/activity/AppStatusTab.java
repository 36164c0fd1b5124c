/*
 * Backs one app-list tab whose list is chosen by the filter code (2, 3 or 4): it builds paged
 * request parameters, broadcasts the list's item count, and reacts to install or uninstall result
 * broadcasts by editing the shown list in place. handleBroadcast sends each broadcast to one of
 * three private updaters by filter. Each updater finds the entry by its "id" key, then removes it,
 * appends a copy taken from MAMApp's app lists, or rewrites its "status". The list passed in is
 * the caller's own data, so edits land directly in it.
 */
package com.nq.mam.activity;

import android.content.Context;
import android.content.Intent;

import com.nq.mam.app.MAMApp;
import com.nq.mam.view.AppListCallback;
import com.nq.mdm.control.Logger;
import com.nq.mdm.f.request.RequestData;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class AppStatusTab implements AppListCallback {

    final MAMMainActivity activity;

    /**
     * List code sent to the server as "Filter"; it also picks the broadcast action and the update
     * path. Only 2, 3 and 4 have branches: any other value sends no count broadcast and makes
     * handleBroadcast return false.
     */
    private int filter;

    /**
     * Returned by getPriority; it stays 0 unless given to the second constructor.
     */
    private int count;

    public AppStatusTab(MAMMainActivity activity) {
        this.activity = activity;
        count = 0;
        // Default filter 2 reports its count on updateappnum and handles results through
        // updateAppCount.
        filter = 2;
    }

    public AppStatusTab(MAMMainActivity activity, int aFilter, int aCount) {
        this.activity = activity;
        count = 0;
        filter = aFilter;
        count = aCount;
    }

    @Override
    public final int getState() {

        // Fixed value, the same for every instance whatever the filter.
        return 1004;
    }

    @Override
    public final RequestData createItem(Object obj, int offset, int limit) {
        // offset and limit go out unchanged as StartIdx and RowNum; obj is not read.
        RequestData data = new RequestData();
        data.values.put("Filter", filter);
        data.values.put("StartIdx", offset);
        data.values.put("RowNum", limit);
        data.values.put("flow_num_key", "0");
        // Read from the activity's settings on each call, so a changed user is picked up on the
        // next page request.
        String user_id = activity.settings.getValue("user_id");
        data.values.put("user_id", user_id);
        return data;
    }

    @Override
    public final void setState(int state) {
        // state carries a count here; each filter sends it in the "num" extra on its own action,
        // e.g. setState(5) with filter 3 sends toinstallappnum with num 5.
        if (filter == 2) {
            Intent intent = new Intent("com.nq.mam.broadcast.updateappnum");
            intent.putExtra("num", state);
            activity.sendBroadcast(intent);
        } else if (filter == 3) {
            Intent intent = new Intent("com.nq.mam.broadcast.toinstallappnum");
            intent.putExtra("num", state);
            activity.sendBroadcast(intent);
        } else if (filter == 4) {
            Intent intent = new Intent("com.nq.mam.broadcast.installedappnum");
            intent.putExtra("num", state);
            activity.sendBroadcast(intent);
        }
    }

    @Override
    public final boolean handleBroadcast(List data, Context context, Intent intent) {
        boolean result = false;
        String id = intent.getStringExtra("id");
        // A missing success extra counts as a failure.
        boolean success = intent.getBooleanExtra("success", false);
        Logger.logDebug("MAMMainActivity", "程序安装/卸载操作结束，返回值为: id=" + id + "success=" + success
            + ",action:" + intent.getAction());
        if (filter == 4) {
            result = updateInstalled(data, id, success, intent.getAction());

        } else if (filter == 3) {
            result = updateToInstall(data, id, success, intent.getAction());

        } else if (filter == 2) {
            result = updateAppCount(data, id, success, intent.getAction());

        }
        return result;
    }

    @Override
    public final void onDataChanged() {
        if (filter == 4) {
            // Message 1 is posted for filter 4 and 2 for filter 3; filter 2 posts nothing because
            // updateAppCount refreshes its own view.
            activity.uiHandler.sendEmptyMessage(1);
        } else if (filter == 3) {
            activity.uiHandler.sendEmptyMessage(2);
        }
    }

    @Override
    public final int getPriority() {
        return count;
    }

    /**
     * Installed list (filter 4). Failures change nothing. On a successful install the shown entry
     * with that id is removed and a copy of the app entry is appended with status "1", so the item
     * moves to the end of the list. On a successful uninstall the entry is removed and true is
     * returned even when no entry matched.
     */
    private boolean updateInstalled(List data, String id, boolean success, String action) {
        boolean result = false;
        if (success) {
            MAMApp app = (MAMApp) activity.getApplicationContext();
            if (action.equals("com.nq.mam.broadcast.appinstallstatus")) {
                Iterator installed = data.iterator();
                Map item = null;
                while (installed.hasNext()) {
                    Map obj = (Map) installed.next();
                    if (id.equals(obj.get("id"))) {
                        item = obj;
                        break;
                    }
                }
                if (item != null) {
                    result = data.remove(item);
                }
                // If MAMApp.findApp knows no such app, the old entry stays removed and nothing is
                // added.
                item = app.findApp(id);
                if (item != null) {
                    // A new map is built so the entry held by MAMApp is left unchanged; every key
                    // is copied except status, which is forced to "1".
                    Map target = new HashMap<String, String>();
                    Iterator source = item.keySet().iterator();

                    while (source.hasNext()) {
                        String key = (String) source.next();
                        if (key.equals("status")) {
                            target.put("status", "1");

                        } else {
                            target.put(key, (String) item.get(key));
                        }
                    }
                    result = data.add(target);
                }
                if (result) {
                    return true;
                }
            } else if (action.equals("com.nq.mam.broadcast.appuninstallstatus")) {
                Iterator installed = data.iterator();
                Map item = null;
                while (installed.hasNext()) {
                    Map obj = (Map) installed.next();
                    if (((String) obj.get("id")).equals(id)) {
                        item = obj;
                        break;
                    }
                }
                data.remove(item);
                return true;
            }
        }
        return result;
    }

    /**
     * To-install list (filter 3). A failed install keeps the entry in place with status "0"; a
     * successful install removes it. A successful uninstall appends a copy of the app entry with
     * status "0". After either success the list view switches to its empty or list view by the
     * remaining size.
     */
    private boolean updateToInstall(List data, String id, boolean success, String action) {
        boolean result = false;
        Iterator list = data.iterator();
        Map item = null;
        while (list.hasNext()) {
            Map obj = (Map) list.next();
            if (((String) obj.get("id")).equals(id)) {
                item = obj;
                break;
            }
        }
        if (!success && item != null && action.equals("com.nq.mam.broadcast.appinstallstatus")) {
            item.put("status", "0");
            return true;
        }
        if (success && item != null && action.equals("com.nq.mam.broadcast.appinstallstatus")) {
            result = data.remove(item);
            if (data.size() == 0) {
                activity.appListView.showEmptyView();
            } else {
                activity.appListView.showListView();
            }
            return true;
        } else if (success && action.equals("com.nq.mam.broadcast.appuninstallstatus")) {
            MAMApp app = (MAMApp) activity.getApplicationContext();
            item = app.findApp(id);
            if (item != null) {

                Map target = new HashMap<String, String>();
                Iterator source = item.keySet().iterator();
                while (source.hasNext()) {

                    String key = (String) source.next();
                    if (key.equals("status")) {
                        target.put("status", "0");
                    } else {
                        target.put(key, (String) item.get(key));
                    }
                }
                data.add(target);
                if (data.size() == 0) {
                    activity.appListView.showEmptyView();
                } else {
                    activity.appListView.showListView();
                }
                return true;
            }
        }
        return result;
    }

    /**
     * Update list (filter 2). A failed install sets the entry's status to "2". Any success for a
     * shown id, install or uninstall, removes the entry, broadcasts the new size on updateappnum
     * and toggles the update view. E.g. three updates, one succeeds: the entry is removed, num 2
     * is sent and showUpdates is called.
     */
    private boolean updateAppCount(List data, String id, boolean success, String action) {
        boolean result = false;
        Iterator list = data.iterator();
        Map item = null;
        while (list.hasNext()) {
            Map obj = (Map) list.next();
            if (((String) obj.get("id")).equals(id)) {
                item = obj;
                break;
            }
        }
        if (!success && item != null && action.equals("com.nq.mam.broadcast.appinstallstatus")) {
            item.put("status", "2");
            return true;
        }
        if (success && item != null) {
            result = data.remove(item);
            Intent intent = new Intent("com.nq.mam.broadcast.updateappnum");
            intent.putExtra("num", data.size());
            activity.sendBroadcast(intent);
            if (data.size() == 0) {
                activity.updateView.showNoUpdates();
            } else {
                activity.updateView.showUpdates();
            }
            return true;
        }
        return result;
    }
}
