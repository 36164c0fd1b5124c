/*
 * Reacts to package install and removal broadcasts. A newly added package is passed alone to the
 * app-violation check. A removed package that was not being replaced has its stored record deleted
 * and status 9 reported. Every removal also drops the package from the app list cache and runs the
 * follow-up number check.
 */
package com.nq.mdm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nq.mam.download2.AppUtil;
import com.nq.mdm.activity.location.AppListManager;
import com.nq.mdm.control.Logger;
import com.nq.mdm.database.DaoFactory;
import com.nq.mdm.dao.VpnDao;
import com.nq.mdm.model.AppClassModel;
import com.nq.mdm.util.StrategyUtil;

import java.util.ArrayList;
import java.util.List;

public class PackageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String pkn = intent.getDataString();
        if (pkn != null) {
            // Package broadcasts carry data strings of the form "package:<name>", so the first 8
            // characters are cut: "package:com.example.app" becomes "com.example.app".
            pkn = pkn.substring(8);
        }
        Logger.logDebug(
                "PackageReceiver",
                intent.getAction() + ", pkn=" + pkn);
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            List<String> newPkList = new ArrayList<String>();
            newPkList.add(pkn);
            // The check receives a one-element list holding only the added package; the other
            // arguments are null.
            StrategyUtil.analyzeAppViolation(context, null, null, newPkList,
                    null, null);
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
            VpnDao dao = DaoFactory.getHelper(context);
            AppClassModel pushModel = dao.findByName(pkn);
            if (null != pushModel
                    && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                if (pushModel.getId() > 0) {
                    Logger.logDebug("PackageReceiver", "pushModel =" + pushModel);
                    // A record already in class 9 is left alone. Otherwise it is set to 9,
                    // deleted, and status 9 is reported under its id.
                    if (pushModel.getSClass() != 9) {
                        pushModel.setSClass(9);
                        dao.delete(pushModel);
                        AppUtil.reportInstallStatus(context,
                                String.valueOf(pushModel.getId()),
                                9);
                    }
                }
            }
            // The DAO is closed whether or not a record matched.
            dao.close();

            // 清除应用列表缓存
            AppListManager mgr = AppListManager.getInstance(context);
            mgr.removeByName(pkn);
            // The named entry is removed first, then the whole cache is cleared.
            mgr.clearAll();

            StrategyUtil.checkMemFollowNumber(context, pkn);
        }
    }

}
