package com.nq.mdm.service;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.nq.mdm.control.Logger;
import com.nq.mdm.control.MdmUtils;
import com.nq.mdm.activity.location.PushCommandManager;
import com.nq.mdm.network.response.model.AppInfo;
import com.nq.mdm.util.SharedPreferenceUtil;
import com.nq.mdm.util.StrategyUtil;
import com.nq.mdm.util.TimerCondition;

import java.util.ArrayList;
import java.util.List;

/**
 * Run by RepeatTimer on each period. It always returns true.
 */
final class PolicyViolationCheck implements TimerCondition {
	final PolicyViolationTimer timer;

	PolicyViolationCheck(PolicyViolationTimer timer) {
		this.timer = timer;
	}

	@Override
	public final boolean check() {
		Logger.logDebug("PolicyViolationTimer", "判断是否需要安装MEM客户端");
		// 判断是否需要安装MEM客户端
		Context context = timer.context;
		SharedPreferenceUtil preferences = SharedPreferenceUtil.getInstance();
		preferences.init(context);
		String isBinded = preferences.getString("mem_follow_number");
		// Only when mem_follow_number is set: if mem_pkg_name is not a user package, its name, URL
		// and version go to processAppList.
		if (!TextUtils.isEmpty(isBinded)) {
			List<String> packageNames = StrategyUtil
					.getUserPackageNames(context);
			String memPkgName = preferences
					.getString("mem_pkg_name");
			if (!packageNames.contains(memPkgName)) {
				String memPkgUrl = preferences
						.getString("mem_pkg_url");
				PushCommandManager manager = new PushCommandManager(context);
				AppInfo appInfo = new AppInfo();
				appInfo.extraInfo = memPkgName;
				appInfo.url = memPkgUrl;
				String versionCode = preferences
						.getString("mem_pkg_version");
				appInfo.version = versionCode;
				manager.processAppList(new AppInfo[] { appInfo });
			}
		}

		// Compliance is marked for 201 and 106 first. The analysis below then flags violations
		// among installed apps.
		Logger.logDebug("PolicyViolationTimer", "开始判断策略合规");
		// 标记所有策略合规
		StrategyUtil.checkAllCompliance(timer.context, 201);
		StrategyUtil.checkAllCompliance(timer.context, 106);
		// 获取用户安装的应用
		List<PackageInfo> list = MdmUtils.getUserInstalledPackages(timer.context);
		// Only user-installed package names are passed. The other analysis arguments are null.
		List<String> installedApps = new ArrayList<String>();
		for (PackageInfo info : list) {
			installedApps.add(info.packageName);
		}
		// 检测安装应用的黑白名单违规
		StrategyUtil.analyzeAppViolation(timer.context, null, null,
				installedApps, null, null);
		// 恢复已经变为合法的应用
		StrategyUtil.recoverCompliantState(timer.context);

		return true;
	}
}
