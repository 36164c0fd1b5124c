/*
 * Checks locally stored compliance rules against the device's current state, reports each
 * violation to the server and schedules the rule's follow-up actions, and later reverses executed
 * disable actions once no rule still needs them. checkAllCompliance loads rules by group, skips
 * those whose actions are pending or finished, and passes the rest to judgeCompliance, which picks
 * a check by condition id and on a hit calls reportViolation and then executeFollowUpActions.
 * Action status shared through the DAOs gates both directions: 2 is written here before an action
 * is scheduled, 3 is read as executed, and 5 is written on rollback. Recovery goes through
 * recoverCompliantState or restoreDisabledFeatures, which build a DisabledState from executed
 * actions and re-check every stored rule through isFeatureStillDisabled and isViolationActive
 * before re-enabling anything.
 */
package com.nq.mdm.util;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.nq.mdm.activity.location.AppListManager;
import com.nq.mdm.activity.location.AppSettings;
import com.nq.mdm.activity.location.ProcessStrategyRunnable;
import com.nq.mdm.activity.location.PushCommandManager;
import com.nq.mdm.control.DeviceAction;
import com.nq.mdm.control.Logger;
import com.nq.mdm.control.MdmUtils;
import com.nq.mdm.control.PolicyType;
import com.nq.mdm.control.ProviderUris;
import com.nq.mdm.database.DaoFactory;
import com.nq.mdm.dao.CertDao;
import com.nq.mdm.dao.LogDao;
import com.nq.mdm.dao.PolicyDao;
import com.nq.mdm.dao.RuleDao;
import com.nq.mdm.model.AppStrategyModel;
import com.nq.mdm.model.LocalAppInstalledModel;
import com.nq.mdm.model.ProcessStrategyModel;
import com.nq.mdm.model.StrategyAppModel;
import com.nq.mdm.model.ViolationModel;
import com.nq.mdm.net.AccountProcessor;
import com.nq.mdm.f.request.RequestData;
import com.nq.mdm.network.response.model.AppInfo;
import com.nq.mdm.receiver.DeviceManagerReceiver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds only static methods and a log tag; calls share state only through the DAOs, shared
 * preferences and content providers they read and write, not through fields.
 */
public final class StrategyUtil {
	private static final String TAG = "StraUtil";

	/**
	 * 获取当前安装的非系统应用包名
	 */
	public static ArrayList getUserPackageNames(Context context) {
		ArrayList pkgNameList = new ArrayList();
		PackageManager pkManager = context.getPackageManager();
		List packlist = pkManager.getInstalledPackages(0);
		for (int i = 0; i < packlist.size(); i++) {
			PackageInfo pak = (PackageInfo) packlist.get(i);
			// FLAG_SYSTEM is bit 0, so the masked value is either 0 or 1 and this works as a flag
			// test; a package whose applicationInfo is null falls through and is listed.
			if ((pak.applicationInfo != null)
					&& ((pak.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1)) {
				continue;
			}

			pkgNameList.add(pak.packageName);

		}

		return pkgNameList;
	}

	/**
	 * 检查本地所有合规，通过对处理动作进行判断，跳过处于执行中或已经执行结束的合规
	 */
	public static void checkAllCompliance(Context context, int conditionType) {
		Logger.logDebug(TAG, "检查本地所有合规:" + conditionType);
		RuleDao violationDao = DaoFactory.getViolationDao(context);
		CertDao actionDao = DaoFactory.getProcessDao(context);
		List violationModelList = violationDao.loadByGroup(conditionType);
		Logger.logDebug(TAG, "合规数量：" + violationModelList.size());
		for (Iterator iterator = violationModelList.iterator(); iterator
				.hasNext();) {
			ViolationModel model = (ViolationModel) iterator.next();
			Logger.logDebug(TAG, "检查合规：" + model.getId());
			List actionList = actionDao.loadByType(model.getId());
			// A null list means the rule has no actions, so nothing would follow a violation and
			// the rule is not judged.
			if (actionList == null) {
				Logger.logDebug(TAG, "没有找到对应的处理动作，执行下一条");
				continue;
			}

			// alreadyDone starts true and only a status other than 3 clears it, so an empty list
			// or one whose actions are all 3 skips the rule; e.g. statuses [3, 1] clear it and the
			// rule is judged.
			boolean alreadyDone = true;

			boolean isAlreadyExecuting = false;
			for (Iterator iterator1 = actionList.iterator(); iterator1
					.hasNext();) {
				ProcessStrategyModel processStrategyModel = (ProcessStrategyModel) iterator1
						.next();
				// Status 2 is what executeFollowUpActions writes before scheduling, so while any
				// action is still marked 2 the rule is left alone, which prevents a second report
				// and a second schedule.
				if (processStrategyModel.getStatus() == 2) {// 执行中
					isAlreadyExecuting = true;
					break;
				}

				if (processStrategyModel.getStatus() != 3) {// 未执行完
					alreadyDone = false;
				}
			}

			if (isAlreadyExecuting) {
				Logger.logDebug(TAG, "该合规处理动作正在执行，取消本次执行");
				continue;
			}

			if (alreadyDone) {
				Logger.logDebug(TAG, "该合规处理动作已经执行结束，取消本次执行");
				continue;
			}

			Logger.logDebug(TAG, "开始判断该合规满足情况");
			// judgeCompliance re-evaluates the condition; nothing is reported unless it is
			// actually violated.
			judgeCompliance(context, model, actionList);
		}

		violationDao.close();
		actionDao.close();
	}

	/**
	 * 判断策略属于何种合规的情况并进行相应的处理
	 */
	public static void judgeCompliance(Context context,
			ViolationModel violationModel,
			List<ProcessStrategyModel> processStrategyModels) {
		Logger.logDebug(TAG, "开始进行合规判断:" + violationModel);
		// Each case tests one condition and, only when it is violated, reports first and then
		// schedules the actions; ids 301 and 302 leave both steps to checkAppViolation through
		// analyzeAppViolation.
		switch (violationModel.getConditionId()) {
		case 101:// 操作系统违规
			if (isOsVersionViolated(violationModel)) {
				Logger.logDebug(TAG, "系统版本违规");
				reportViolation(context, violationModel, "");
				executeFollowUpActions(context, violationModel,
						processStrategyModels, "");
			}
			break;
		case 102:// 设备ROOT了违规
			if (isRooted()) {
				Logger.logDebug(TAG, "Root违规");
				reportViolation(context, violationModel, "");
				executeFollowUpActions(context, violationModel,
						processStrategyModels, "");
			}
			break;
		case 103:// 数据加密
			if (isDataEncryptionViolated(context)) {
				Logger.logDebug(TAG, "数据加密违规");
				reportViolation(context, violationModel, "");
				executeFollowUpActions(context, violationModel,
						processStrategyModels, "");
			}
			break;
		case 104: {// SIM卡变更
			SharedPreferenceUtil preferences = SharedPreferenceUtil
					.getInstance();
			preferences.init(context);
			String oldImsi = preferences.getString("imsi");
			String newImsi = DeviceUtil.getSubscriberId2(context);
			AppSettings.getInstance(context);
			// The IMSI saved by the previous check is compared with the current one.
			if (AppSettings.isStringChanged(oldImsi, newImsi)) {
				Logger.logDebug(TAG, "SIM卡变化，执行后续动作");
				reportViolation(context, violationModel, "");
				executeFollowUpActions(context, violationModel,
						processStrategyModels, "");
			}
			// The current IMSI is saved whether or not it changed, so one SIM change is reported
			// once and the next call compares against the new value.
			preferences.putString("imsi", newImsi);
		}
			break;
		case 105: {// 存储卡变更
			SharedPreferenceUtil preferences = SharedPreferenceUtil
					.getInstance();
			preferences.init(context);
			String oldSdCardId = preferences.getString("sd_id");
			String newSdCardId = DeviceUtil.getSdCardCid();
			AppSettings.getInstance(context);
			if (AppSettings.isStringChanged(oldSdCardId, newSdCardId)) {
				Logger.logDebug(TAG, "SD卡变化，执行后续动作");
				reportViolation(context, violationModel, "");
				executeFollowUpActions(context, violationModel,
						processStrategyModels, "");
			}
			// Saved unconditionally, like the IMSI above, so one card change triggers a single
			// report.
			preferences.putString("sd_id", newSdCardId);
		}

			break;
		case 106:// 策略未更新
			// checkStrategyUpdateInterval also seeds the saved timestamp on its first call and
			// then returns false.
			if (checkStrategyUpdateInterval(context, violationModel)) {
				reportViolation(context, violationModel, "");
				executeFollowUpActions(context, violationModel,
						processStrategyModels, "");
			}
			break;
		case 201:// 策略违规
			if (hasNoFlowRecord(context, violationModel)) {
				Logger.logDebug(TAG, "策略违规,进行上报,并执行后续动作");
				reportViolation(context, violationModel, "");
				// This case passes null rather than "" as the package string to the follow-up
				// actions, while its report still sends "".
				executeFollowUpActions(context, violationModel,
						processStrategyModels, null);
			}
			break;
		case 301:// 本地应用违规(黑名单)
			// Type 2 selects blacklist analysis and 1 whitelist; because an action list is passed,
			// analyzeAppViolation reports and schedules by itself rather than only testing.
			checkAppViolation(context, violationModel, processStrategyModels,
					2);
			break;
		case 302: {// 白名单
			checkAppViolation(context, violationModel, processStrategyModels,
					1);
			break;
		}
		case 303: {// 必须安装相应的应用
			// The condition value holds the required package name, which is also sent as the
			// violation value and handed to the actions.
			String pkName = violationModel.getConditionValue();
			boolean appInstalled = isPackageInstalled(context, pkName);
			if (!appInstalled) {
				Logger.logDebug(TAG, "必装违规策略：" + pkName);
				reportViolation(context, violationModel, pkName);
				executeFollowUpActions(context, violationModel,
						processStrategyModels, pkName);
			}
		}
			break;
		default:
			break;
		}

	}

	/**
	 * 执行后续处理动作
	 */
	private static void executeFollowUpActions(final Context context,
			ViolationModel violationModel, List processStrategyModels,
			final String pkgNamesStr) {
		// A null or empty list schedules nothing; the Handler is bound to the main looper, so
		// runnables run on the UI thread whatever thread calls this.
		if ((processStrategyModels != null) && (processStrategyModels.size() > 0)) {
			Handler handler = new Handler(context.getMainLooper());
			for (Iterator iterator = processStrategyModels.iterator(); iterator
					.hasNext();) {
				ProcessStrategyModel processStrategyModel = (ProcessStrategyModel) iterator
						.next();
				if (processStrategyModel != null) {
					Logger.logDebug(TAG, "计划执行后续动作:" + processStrategyModel);
					CertDao dao = DaoFactory.getProcessDao(context);
					// Marking status 2 before posting is what makes checkAllCompliance skip this
					// rule on later passes while the delayed runnable waits; null elements get no
					// update.
					dao.update(processStrategyModel.getId(), 2);
					dao.close();
					// Delay in milliseconds is minutes times 60000 in long arithmetic; e.g. 5
					// minutes gives 300000 ms, and 0 runs on the next main-loop turn. The minutes
					// are also handed to the runnable.
					long delayed = 60 * 1000L * processStrategyModel.getDelayMinutes();
					Runnable runnable = new ProcessStrategyRunnable(context,
							violationModel, processStrategyModel, pkgNamesStr,
							processStrategyModel.getDelayMinutes());
					handler.postDelayed(runnable, delayed);
				}
			}
		}
	}

	/**
	 * 根据给定的处理动作构建禁用状态，并尝试恢复被禁用的功能
	 */
	public static final void restoreDisabledFeatures(Context context, List list) {
		// The given list only decides which features are candidates; whether each is re-enabled
		// still depends on every stored rule through isFeatureStillDisabled.
		enableDisabledFeatures(context, buildDisabledState(list));
	}

	/**
	 * 判断该合规当前是否仍然违规
	 */
	public static final boolean isViolationActive(Context context,
			ViolationModel violation) {
		RuleDao violationDao = null;

		try {
			// A rule no longer stored (find returns null or an id of 0 or less) counts as not
			// violated, so its disable can be rolled back; if the lookup throws, the trace is
			// printed and the condition is still re-checked below.
			violationDao = DaoFactory.getViolationDao(context);
			if (violationDao != null) {
				ViolationModel savedModel = violationDao.find(violation.getProcessStrategyId(),
						violation.getViolationId());
				if ((savedModel == null) || (savedModel.getId() <= 0)) {
					return false;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (violationDao != null) {
				violationDao.close();
			}
		}

		// Re-evaluates the condition only; nothing is reported or scheduled on this path except by
		// the app checks, which run in check-only mode.
		switch (violation.getConditionId()) {
		case 101:// 操作系统版本违规
			return isOsVersionViolated(violation);
		case 102:// 设备ROOT了违规
			return isRooted();
		case 103:// 数据加密
			return isDataEncryptionViolated(context);
		case 105:// 存储卡变更， 这条策略违规了且被执行了就不恢复了
		case 104:// SIM卡变更， 这条策略违规了且被执行了就不恢复了
			// These two always stay active, so actions executed for a SIM or storage card change
			// are never rolled back through this path.
			return true;
		case 106:// MDM策略未更新
			return checkStrategyUpdateInterval(context, violation);
		case 201:// 策略违规
			return hasNoFlowRecord(context, violation);
		case 303:// 必装
			return !isPackageInstalled(context, violation.getConditionValue());
		case 302:// 白名单
			// A null action list puts analyzeAppViolation in check-only mode: it returns whether
			// any app violates, queues no uninstall and sends no report.
			return checkAppViolation(context, violation, null,
					1);
		case 301:// 黑名单
			return checkAppViolation(context, violation, null,
					2);

		}

		// Condition ids not listed above count as not violated.
		return false;
	}

	/**
	 * 检测黑、白名单违规
	 * 
	 * @param analyzeType
	 *            分析的策略类型，1：白名单，2：黑名单
	 */
	private static boolean checkAppViolation(Context context,
			ViolationModel violation, List prcStraList, int analyzeType) {
		PolicyDao appStraDao = null;
		LogDao appLogDao = null;
		boolean isWantedViolation = false;

		try {
			appStraDao = DaoFactory.getAppStrategyDao(context);
			appLogDao = DaoFactory.getProcessStrategyDao(context);
			if ((appStraDao == null) || (appLogDao == null)) {
				return isWantedViolation;
			}
			// The condition value is parsed as the app strategy key; a non-numeric value throws
			// NumberFormatException, which the catch below absorbs, leaving the result false.
			AppStrategyModel appStra = appStraDao.query2(Integer.parseInt(violation.getConditionValue()), analyzeType);
			if ((appStra != null) && (appStra.getId() > 0)) {
				ArrayList savedAppStraList = new ArrayList();
				// When the strategy lists no packages the analysis is skipped and false is
				// returned.
				List appStraPkgNameList = appLogDao.loadByType(appStra.getId());
				if ((appStraPkgNameList != null)
						&& (appStraPkgNameList.size() > 0)) {
					for (Iterator iterator = appStraPkgNameList.iterator(); iterator
							.hasNext();) {
						StrategyAppModel strategyAppModel = (StrategyAppModel) iterator
								.next();
						savedAppStraList
								.add(strategyAppModel.getPackageName());
					}
					// The installed non-system packages from getUserPackageNames are the set being
					// checked.
					isWantedViolation = analyzeAppViolation(
							context,
							appStra,
							savedAppStraList,
							StrategyUtil.getUserPackageNames(context),
							violation, prcStraList);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// Both DAOs are refreshed, not closed, on every exit including the early return above.
			if (appStraDao != null) {
				appStraDao.refresh();
			}
			if (appLogDao != null) {
				appLogDao.refresh();
			}
		}
		return isWantedViolation;
	}

	/**
	 * 分析出现违规的情况 appStra 对应的应用策略 appStraPkgNameList 应用策略对应的应用包名 checkPkgNameList
	 * 实际安装的应用列表包名
	 */
	public static boolean analyzeAppViolation(Context context,
			AppStrategyModel appStra, List appStraPkgNameList,
			List checkPkgNameList, ViolationModel violation, List prcStraList) {
		Logger.logDebug(TAG, "分析应用合规：appStra="+appStra+",appStraPkgNameList="+appStraPkgNameList+",checkPkgNameList="+checkPkgNameList+",violation="+violation+",prcStraList="+prcStraList);
		ArrayList blackAppList = new ArrayList();
		List appStraList2 = new ArrayList();
		ArrayList whitePackages = new ArrayList();
		LocalAppInstalledModel savedlApp = null;
		AppListManager appManager = AppListManager.getInstance(context);
		boolean needUninstall = false;
		// needUninstall is true when a rule is given without an action list, as isViolationActive
		// does through checkAppViolation; then no package is queued for removal and the method
		// returns before reporting.
		if ((violation != null) && (prcStraList == null)) {
			needUninstall = true;
		}

		PolicyDao appStraDao = null;
		LogDao appLogDao = null;
		boolean hasViolation = false;
		try {
			appStraDao = DaoFactory.getAppStrategyDao(context);
			appLogDao = DaoFactory.getProcessStrategyDao(context);

			if (appStraDao == null || appLogDao == null) {
				return hasViolation;
			}

			int analyzeType = -1;

			// Packages listed under the first stored app strategy are exempt from analysis, as is
			// any package whose name contains "com.nq"; with no stored strategy only the name test
			// applies.
			List allApps = appStraDao.loadAll();

			ArrayList savedAppStraPkgNameList = null;
			if ((allApps != null) && (allApps.size() > 0)) {
				AppStrategyModel local = (AppStrategyModel) allApps.get(0);
				List savedAppStraList = appLogDao.loadByType(local
						.getId());
				if (savedAppStraList != null) {
					savedAppStraPkgNameList = new ArrayList();
					for (Iterator iterator = savedAppStraList.iterator(); iterator
							.hasNext();) {
						StrategyAppModel mdAppStraModel = (StrategyAppModel) iterator
								.next();
						savedAppStraPkgNameList.add(mdAppStraModel.getPackageName());
					}
				}
			}

			// analyzeType stays -1 unless the strategy has a positive strategyId; -1 takes the
			// fallback path below, where every blacklist entry counts.
			if ((appStra != null) && (appStra.getStrategyId() > 0)) {
				analyzeType = appStra.getType();
			}
			Logger.logDebug(TAG, "应用违规分析类型：" + analyzeType);
			ArrayList needUninstalls = new ArrayList();
			for (Iterator iterator = checkPkgNameList.iterator(); iterator
					.hasNext();) {
				String pkgName = (String) iterator.next();

				if ((pkgName.contains("com.nq"))
						|| ((savedAppStraPkgNameList != null) && (savedAppStraPkgNameList
								.contains(pkgName)))) {
					continue;
				}
				/*
				 * 根据策略过滤需要分析的应用
				 */
				if ((appStraPkgNameList != null)
						&& (analyzeType == 2)
						&& (!appStraPkgNameList.contains(pkgName))) {
					// Under a blacklist strategy only packages the strategy itself lists are
					// examined.
					continue;
				}

				// Looks up blacklist-type (2) entries naming this package, then drops any entry
				// whose package appears in AppListManager's saved list; every saved app is
				// compared with every entry.
				List appStraList = appLogDao.queryByName(
						pkgName,
						2);
				Iterator savedApp = appManager.loadList()
						.iterator();
				String savedPkgName = null;
				while (savedApp.hasNext()) {
					savedlApp = (LocalAppInstalledModel) savedApp.next();
					savedPkgName = savedlApp.getPackageName();
					// 去除已安装的应用
					Iterator appStraIterator = appStraList.iterator();

					while (appStraIterator.hasNext()) {
						StrategyAppModel mdAppStraModel = (StrategyAppModel) appStraIterator
								.next();
						if (savedPkgName.equals(mdAppStraModel.getPackageName())) {
							appStraIterator.remove();
						}
					}
				}

				// 不在黑名单中，检查白名单
				if ((appStraList == null) || (appStraList.size() <= 0)) {
					// With no remaining blacklist entry the package is tested against the
					// whitelist; a count of 0 means no entries stored at all, so nothing is
					// flagged.
					int totalCount = appLogDao.count();
					Logger.logDebug(TAG, "白名单个数：" + totalCount);
					if (totalCount == 0) {
						Logger.logDebug(TAG, "没有白名单，跳出");
						continue;
					}
					// appStraList2 keeps only the last whitelist query made in the loop, which the
					// fallback at the end reads.
					appStraList2 = appLogDao
							.queryByName(
									pkgName,
									1);

					// A package without a whitelist entry is flagged under any type except
					// blacklist and, outside check-only mode, queued for uninstall.
					if (analyzeType != 2) {
						// 非黑名单策略时检查白名单
						if ((appStraList2 == null)
								|| (appStraList2.size() <= 0)) {
							whitePackages.add(pkgName);
							if (!needUninstall) {
								needUninstalls.add(pkgName);
							}
						}
					}
					continue;
				}

				// Under a whitelist strategy a package that still has blacklist entries is not
				// counted.
				if (analyzeType == 1) {
					continue;
				}

				// Only entries of the same strategyId as appStra are hits; the package is queued
				// once per matching entry, so it can be queued more than once.
				if (analyzeType == 2) {
					for (Iterator iterator2 = appStraList.iterator(); iterator2
							.hasNext();) {
						StrategyAppModel strategyAppModel = (StrategyAppModel) iterator2
								.next();
						if (strategyAppModel.getStrategyId() == appStra
								.getStrategyId()) {
							blackAppList.add(strategyAppModel);
							if (!needUninstall) {
								needUninstalls.add(pkgName);
							}
						}
					}
					continue;
				}

				// With no known type every remaining entry is a hit, and the package is queued
				// once unless in check-only mode.
				for (Iterator iterator2 = appStraList.iterator(); iterator2
						.hasNext();) {
					StrategyAppModel strategyAppModel = (StrategyAppModel) iterator2
							.next();
					blackAppList.add(strategyAppModel);
				}

				if (needUninstall) {
					continue;
				}
				needUninstalls.add(pkgName);

			}

			// Removal is handed to PackageUninstallTask on the main looper after 2000 ms instead
			// of running inline.
			if ((needUninstalls.size() > 0) && (needUninstalls.size() != 0)) {
				Handler handler = new Handler(context.getMainLooper());
				handler.postDelayed(new PackageUninstallTask(context,
						needUninstalls), 2000L);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (appStraDao != null) {
				appStraDao.refresh();
			}
			if (appLogDao != null) {
				appLogDao.refresh();
			}
		}

		Logger.logDebug(TAG, "黑名单违规策略：" + blackAppList);
		Logger.logDebug(TAG, "白名单违规包名：" + whitePackages.size());
		Logger.logDebug(TAG, "当前合违策略" + violation);
		if (violation != null) {
			// Check-only mode answers here, before anything is reported.
			if (needUninstall) {
				return (blackAppList.size() > 0) || (whitePackages.size() > 0);
			}

			if ((blackAppList.size() > 0)
					|| ((whitePackages != null) && (whitePackages.size() > 0))) {

				StringBuffer violatePackageNameBuffer = new StringBuffer();

				// Blacklist names take precedence; whitelist names are listed only when there is
				// no blacklist hit. Example: hits for a.b and c.d give "a.b,c.d", which is both
				// reported and passed to the actions.
				if (blackAppList.size() > 0) {

					for (int i = 0; i < blackAppList.size(); i++) {
						StrategyAppModel appStrategy = (StrategyAppModel) blackAppList
								.get(i);
						if (i > 0) {
							violatePackageNameBuffer.append(",");
						}
						violatePackageNameBuffer.append(appStrategy.getPackageName());
					}
				} else if (whitePackages.size() > 0) {
					for (int i = 0; i < whitePackages.size(); i++) {
						if (i > 0) {
							violatePackageNameBuffer.append(",");
						}
						violatePackageNameBuffer.append((String) whitePackages
								.get(i));
					}

				}
				hasViolation = true;
				reportViolation(context, violation,
						violatePackageNameBuffer.toString());
				executeFollowUpActions(context, violation, prcStraList,
						violatePackageNameBuffer.toString());
			}
		} else if (appStra == null) {
			// With neither a rule nor a strategy, blacklist hits are reported against each
			// matching rule of condition 301 through handleViolations; hasViolation stays false on
			// this path.
			if (blackAppList.size() > 0) {
				handleViolations(context, blackAppList, 301);
			} else if ((appStraList2 != null) && (appStraList2.size() > 0)) {
				handleViolations(context, blackAppList, 302);
			}

		}

		// True only when a rule and an action list were given and something was reported.
		return hasViolation;
	}

	/**
	 * 提取参数判空
	 */
	public static boolean isParamsInvalid(int policyType, String pkgName,
			String version, long pkgId) {
		// Any missing value makes the parameters invalid; e.g. policyType 0, an empty name or
		// version, or pkgId 0 each return true.
		if ((policyType <= 0) || (TextUtils.isEmpty(pkgName))
				|| (TextUtils.isEmpty(version)) || (pkgId <= 0L)) {
			return true;
		}
		return false;
	}

	/**
	 * 包名与保存的MEM跟随应用一致时，重新处理该应用
	 */
	public static boolean checkMemFollowNumber(Context context, String pkgName) {
		SharedPreferenceUtil preferences = SharedPreferenceUtil.getInstance();
		preferences.init(context);
		String num = preferences.getString("mem_follow_number");
		// Only acts when a follow number is stored and the saved package name equals pkgName; the
		// saved URL and version are then replayed as a one-element app list through
		// PushCommandManager, and true tells the caller the package was handled.
		if (!TextUtils.isEmpty(num)) {
			String savedPkgName = preferences.getString("mem_pkg_name");
			if (savedPkgName.equals(pkgName)) {
				String url = preferences.getString("mem_pkg_url");
				PushCommandManager manager = new PushCommandManager(context);
				AppInfo appInfo = new AppInfo();
				appInfo.extraInfo = pkgName;
				appInfo.url = url;
				appInfo.version = preferences.getString("mem_pkg_version");
				manager.processAppList(new AppInfo[]{appInfo});
				return true;
			}
		}

		return false;
	}

	/**
	 * 判断系统版本是否违规
	 *
	 * @return true系统违规;false系统符合要求
	 */
	private static boolean isOsVersionViolated(ViolationModel violationModel) {
		String expectVersionCode = violationModel.getConditionValue();
		String osVersion = Build.VERSION.RELEASE;
		Logger.logDebug(TAG, "要求最低版本：" + expectVersionCode + ",本机版本："
				+ osVersion);
		StringBuffer osVersionBuffer = new StringBuffer();
		// Keeps only the leading run of digits and dots of the release string, e.g. "4.4W" becomes
		// "4.4" and "5.0-beta" becomes "5.0", so the comparison sees a plain dotted version.
		for (int i = 0; i < osVersion.length(); ++i) {
			char c = osVersion.charAt(i);
			if ((!Character.isDigit(c)) && (c != '.')) {
				break;
			}
			osVersionBuffer.append(c);
		}
		int compareResult = DeviceUtil.compareVersion(
				osVersionBuffer.toString(), expectVersionCode);
		// Only a compare result of exactly -1 counts as a violation, which is read as the device
		// version being below the required one.
		boolean result = compareResult == -1;
		Logger.logDebug(TAG, "版本判断结果：" + result);
		return result;
	}

	/**
	 * 根据状态为3（已执行）的处理动作，构建MAM、MCM、MEM、相机、SD卡的禁用状态
	 */
	private static DisabledState buildDisabledState(List list) {
		boolean isCameraDisabled = false;
		boolean isSdCardDisabled = false;
		boolean isMcmDisabled = false;
		boolean isMemDisabled = false;
		boolean isMamDisabled = false;
		Logger.logDebug(TAG, "查询设备禁用情况，总动作数量:" + list.size());
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			ProcessStrategyModel processStrategyModel = (ProcessStrategyModel) iterator
					.next();

			// Only status 3 counts, and one such action is enough to set a flag even when other
			// actions with the same id are rolled back. Action ids map 8 to MAM, 9 to MCM, 7 to
			// MEM, 11 to camera and 10 to SD card; other ids are ignored.
			if (processStrategyModel.getStatus() == 3) {// 执行后的
				int actionId = processStrategyModel.getActionId();
				if (actionId == 8) {
					isMamDisabled = true;
				} else if (actionId == 9) {
					isMcmDisabled = true;
				} else if (actionId == 7) {
					isMemDisabled = true;
				} else if (actionId == 11) {// 相机
					isCameraDisabled = true;
				} else if (actionId == 10) {// SD卡
					isSdCardDisabled = true;
				}
			}
		}
		Logger.logDebug(TAG, "查询结果,isMamDisabled:" + isMamDisabled
				+ ",isMcmDisabled:" + isMcmDisabled + ",isMemDisabled:"
				+ isMemDisabled + ",isCameraDisabled:" + isCameraDisabled);
		return new DisabledState(isMamDisabled, isMcmDisabled, isMemDisabled,
				isCameraDisabled, isSdCardDisabled);
	}

	/**
	 * 对被禁用的功能，若当前合规策略不再禁用它则重新启用，并将相应动作标记为已回滚。
	 * 相机还需确认本地策略中没有禁用相机。
	 */
	private static void enableDisabledFeatures(Context context,
			DisabledState disabledState) {
		// Each feature is handled on its own, so one can be re-enabled while another stays
		// disabled.
		PushCommandManager pushCommandManager = new PushCommandManager(context);
		// MAM
		if (disabledState.mamDisabled) {
			Logger.logDebug(TAG, "MAM被禁用，开始判断当前所有合规策略，看是否需要启用。");
			// Re-enabling happens only if no stored rule with an executed action of id 8 is still
			// violated; afterwards all actions with that id are marked rolled back, so later
			// passes stop counting them.
			boolean stillDisabled = isFeatureStillDisabled(context, 8);
			if (!stillDisabled) {
				Logger.logDebug(TAG, "当前合规策略没有禁用MAM，准备启用。");
				context.sendBroadcast(new Intent("com.nq.mdm.broadcast.enablemam"));
				markActionsRolledBack(context, 8);
			} else {
				Logger.logDebug(TAG, "当前合规策略也禁用了MAM，不进行启用。");
			}
		}

		//MCM
		if (disabledState.mcmDisabled) {
			Logger.logDebug(TAG, "MCM被禁用，开始判断当前合规策略，看是否需要启用。");
			boolean stillDisabled = isFeatureStillDisabled(context, 9);
			if (!stillDisabled) {
				Logger.logDebug(TAG, "当前合规策略没有禁用MCM，准备启用。");
				pushCommandManager.bindMcmService(context, "", DeviceAction.ENABLE.getCode());
				markActionsRolledBack(context, 9);
			} else {
				Logger.logDebug(TAG, "当前合规策略也禁用了MCM，不进行启用。");
			}
		}

		//MEM
		if (disabledState.memDisabled) {
			Logger.logDebug(TAG, "MEM被禁用，开始判断当前合规策略，看是否需要启用。");
			boolean stillDisabled = isFeatureStillDisabled(context, 7);
			if (!stillDisabled) {
				Logger.logDebug(TAG, "当前合规策略没有禁用MEM，准备启用。");
				pushCommandManager.bindExternalService(context, "", DeviceAction.ENABLE.getCode());
				markActionsRolledBack(context, 7);
			} else {
				Logger.logDebug(TAG, "当前合规策略也禁用了MEM，不进行启用。");
			}
		}

		if (disabledState.cameraDisabled) {
			Logger.logDebug(TAG, "相机被禁用，开始判断当前合规策略，看是否需要启用。");
			boolean stillDisabled = isFeatureStillDisabled(context, 11);
			if (!stillDisabled) {
				Logger.logDebug(TAG, "当前合规策略没有禁用相机");
				Logger.logDebug(TAG, "开始判断本地策略中是否有禁用相机...");
				// Even when no rule still disables the camera, a restriction policy in the history
				// whose DATA has disableCamera equal to 1 keeps it disabled; one such row is
				// enough.
				Cursor cursor = context.getContentResolver().query(
						ProviderUris.policyHistoryUri,
						new String[] { "DATA" },
						"TYPE=?",
						new String[] { PolicyType.POLICY_RESTRICTION.getCode() + "" }, null);
				boolean isCameraDisabled = false;
				if (cursor != null) {
					while (cursor.moveToNext()) {
						String policyData = cursor.getString(0);
						int cameraDisabled = PushCommandManager.parseJsonInt(policyData, "disableCamera");
						if (cameraDisabled == 1) {
							isCameraDisabled = true;
							break;
						}
					}
					// The cursor is closed here also when the loop stops early on a match.
					cursor.close();
				}
				Logger.logDebug(TAG, "策略查询结果：" + isCameraDisabled);
				if (!isCameraDisabled) {
					Logger.logDebug(TAG, "策略中没有禁用相机信息，进行恢复");
					pushCommandManager.setCameraDisabled(false);
					markActionsRolledBack(context, 11);
				} else {
					Logger.logDebug(TAG, "策略中有禁用相机信息，不进行恢复");
				}
			} else {
				Logger.logDebug(TAG, "当前合规策略也禁用了相机，不进行启用。");
			}
		}

		if (disabledState.sdCardDisabled) {
			Logger.logDebug(TAG, "SD卡被禁用，开始判断当前合规策略，看是否需要启用。");
			boolean stillDisabled = isFeatureStillDisabled(context, 10);
			if (!stillDisabled) {
				Logger.logDebug(TAG, "当前合规策略没有禁用SD卡，准备启用。");
				pushCommandManager.setSdCardDisabled(false);
				markActionsRolledBack(context, 10);
			} else {
				Logger.logDebug(TAG, "当前合规策略也禁用了SD卡，不进行启用。");
			}
		}
	}

	/**
	 * 上报违规信息
	 */
	private static void reportViolation(Context context,
			ViolationModel violationModel, String pkgNamesStr) {
		Logger.logDebug(TAG, "上报违规信息");
		AccountProcessor accountProcessor = new AccountProcessor(context);
		// Builds a request for command 3117 with MdmUtils' common parameters, then adds the rule's
		// fields as strings; pkgNamesStr fills ViolationValue and is empty for device-level
		// conditions.
		RequestData data = MdmUtils.buildParams(context,
				3117);
		ContentValues values = data.values;
		values.put("VioliationId", violationModel.getId()
				+ "");
		values.put("ConditionType", violationModel.getConditionType()
				+ "");
		values.put("ConditionId", violationModel.getConditionId()
				+ "");
		values.put("ConditionValue",
				violationModel.getConditionValue());
		values.put("ProcessStrategyId", violationModel.getProcessStrategyId()
				+ "");
		values.put("ViolationValue",
				pkgNamesStr);
		accountProcessor.sendRequest(
				3117, data, null);
	}

	/**
	 * 处理违规行为
	 */
	private static void handleViolations(Context context, List list,
			int policyType) {
		RuleDao violationDao = null;
		CertDao actionDao = null;
		try {
			violationDao = DaoFactory.getViolationDao(context);
			actionDao = DaoFactory.getProcessDao(context);
			if ((violationDao != null) && (actionDao != null)) {
				StrategyAppModel strategyAppModel = null;
				ViolationModel violationModel = null;
				// One report and one schedule are made for each pair of app entry and rule matched
				// by loadRange(strategyId, policyType), so a rule matching two entries is reported
				// twice.
				for (int i = 0; i < list.size(); ++i) {
					strategyAppModel = (StrategyAppModel) list.get(i);
					List violationModelList = violationDao.loadRange(strategyAppModel
							.getStrategyId(), policyType);
					for (Iterator iterator = violationModelList.iterator(); iterator
							.hasNext();) {
						violationModel = (ViolationModel) iterator.next();
						reportViolation(context, violationModel,
								strategyAppModel.getPackageName());
						List processStrategyModelList = actionDao
								.loadByType(violationModel.getId());
						executeFollowUpActions(context, violationModel,
								processStrategyModelList,
								strategyAppModel.getPackageName());
					}

				}

			}

		} catch (Exception ex) {
			// An exception stops the remaining pairs; both DAOs are still closed in the finally
			// block.
			ex.printStackTrace();
		} finally {
			if (violationDao != null) {
				violationDao.close();
			}
			if (actionDao != null) {
				actionDao.close();
			}
		}
	}

	/**
	 * 是否有Root
	 */
	private static boolean isRooted() {
		int rootFlag = DeviceUtil.getRootFlag();
		// Only a flag of exactly 1 counts as rooted.
		boolean result = rootFlag == 1;
		Logger.logDebug(TAG, "ROOT违规判断结果：" + result);
		return result;
	}

	/**
	 * 数据加密
	 *
	 * @return boolean true未开启数据加密,不符合要求;反之则符合要求
	 */
	private static boolean isDataEncryptionViolated(Context context) {
		boolean dataEncryptionViolated = false;

		// Storage encryption status is available from API 11; older devices are never reported for
		// this condition.
		if (Build.VERSION.SDK_INT >= 11) {
			DevicePolicyManager devicePolicyManager = (DevicePolicyManager) context
					.getSystemService(Context.DEVICE_POLICY_SERVICE);
			ComponentName componentName = new ComponentName(context,
					DeviceManagerReceiver.class);
			// Without active device admin the status cannot be read, so the device counts as
			// unencrypted.
			if (devicePolicyManager.isAdminActive(componentName)) {
				int status = devicePolicyManager.getStorageEncryptionStatus();
				// Encryption still in progress counts as compliant, just like active encryption.
				if (status == DevicePolicyManager.ENCRYPTION_STATUS_ACTIVATING
						|| status == DevicePolicyManager.ENCRYPTION_STATUS_ACTIVE) {
					// 正在加密或已启用数据加密
					dataEncryptionViolated = false;
				} else {
					dataEncryptionViolated = true;
				}
			} else {
				// 没有权限,认为没有启用数据加密
				dataEncryptionViolated = true;
			}

			Logger.logDebug(TAG, "违规判断结果:" + dataEncryptionViolated);
		} else {
			// 手机系统不支持数据加密
			Logger.logDebug(TAG, "系统版本不支持数据加密，不做违规处理");
			dataEncryptionViolated = false;
		}

		return dataEncryptionViolated;
	}

	/**
	 * 检查策略更新的间隔
	 */
	private static boolean checkStrategyUpdateInterval(Context context,
			ViolationModel mdMobileCertModel) {
		Logger.logDebug(TAG, "开始判断策略未更新");
		SharedPreferenceUtil preferences = SharedPreferenceUtil.getInstance();
		preferences.init(context);
		String lastUploadTime = preferences.getString("strategylastuploadtime");
		Logger.logDebug(TAG, "上次更新时间：" + lastUploadTime);
		// With no saved time, the current time is saved and false returned, so the first check
		// only starts the clock.
		if (!TextUtils.isEmpty(lastUploadTime)) {
			Logger.logDebug(TAG, "上次更新时间：" + lastUploadTime);
			long interval = DateUtil.millisSince(lastUploadTime);
			Logger.logDebug(TAG, "时间间隔为：" + interval);
			String timeLimitStr = mdMobileCertModel.getConditionValue();
			long intervalLimit = 0;
			if (!TextUtils.isEmpty(timeLimitStr)) {
				// Limit in milliseconds is minutes times 60000; e.g. "30" gives 1800000, and an
				// empty value gives 0, so any positive elapsed time violates. A non-numeric value
				// throws NumberFormatException out of this method.
				intervalLimit = 60 * 1000L * Integer.valueOf(timeLimitStr);
			}
			Logger.logDebug(TAG, "合规中时间限制为：" + intervalLimit);

			// The comparison is strict, so elapsed time equal to the limit is compliant.
			if (interval > intervalLimit) {
				return true;
			}
		} else {
			preferences
					.putString("strategylastuploadtime", DateUtil.now());
		}
		return false;
	}

	/**
	 * 判断应用是否已经安装
	 */
	private static boolean isPackageInstalled(Context context, String pkgName) {
		PackageManager packageManager = null;
		ApplicationInfo applicationInfo = null;
		// A null or empty name returns false without querying the package manager.
		if ((pkgName == null) || ("".equals(pkgName))) {
			return false;
		}
		try {
			packageManager = context.getPackageManager();
			// GET_UNINSTALLED_PACKAGES also finds packages removed but with data kept; an unknown
			// name makes getApplicationInfo throw, which is caught and gives false.
			applicationInfo = packageManager
					.getApplicationInfo(pkgName, PackageManager.GET_UNINSTALLED_PACKAGES);
		} catch (Exception ex) {
			applicationInfo = null;
		}
		if (applicationInfo == null) {
			return false;
		}
		return true;
	}

	/**
	 * 查询所有处理动作并构建禁用状态
	 */
	public static DisabledState getDisabledState(Context context) {
		CertDao actionDao = DaoFactory.getProcessDao(context);
		// Considers every stored action across all rules, not one rule's list.
		List list = actionDao.loadAll();
		actionDao.close();
		return buildDisabledState(list);
	}

	/**
	 * 将该功能对应的处理动作标记为已回滚状态(5)
	 */
	private static void markActionsRolledBack(Context context, int actionId) {
		Logger.logDebug(TAG, "将已执行的动作修改为已回滚状态,actionId:" + actionId);
		CertDao actionDao = DaoFactory.getProcessDao(context);
		// Every action with this id is set to 5 whatever its status, including actions still
		// marked 2.
		for (Iterator iterator = actionDao.loadAll().iterator(); iterator.hasNext();) {
			ProcessStrategyModel action = (ProcessStrategyModel) iterator.next();
			if (action.getActionId() == actionId) {
				actionDao.update(action.getId(), 5);
			}
		}
		actionDao.close();
	}

	/**
	 * 调用该方法对已经执行过的处理动作进行分析，
	 */
	public static void recoverCompliantState(Context context) {
		String str = "开始分析违规恢复为合规的情况";
		Logger.logDebug(TAG, str);

		// The state comes from all stored actions, unlike restoreDisabledFeatures, which takes a
		// caller's list.
		DisabledState disabledState = getDisabledState(context);

		StrategyUtil.enableDisabledFeatures(context, disabledState);
	}

	/**
	 * 类型是DISABLE的Action 未回滚则被禁用;可能被禁用但是当前合规可能不再违规，那么也许可以执行恢复该功能
	 */
	private final static boolean isFeatureStillDisabled(Context context,
			int strategyCode) {
		RuleDao violationDao = DaoFactory.getViolationDao(context);
		CertDao actionDao = DaoFactory.getProcessDao(context);
		List all = violationDao.loadAll();
		Logger.logDebug(TAG, "所有合规数量：" + all.size());
		for (Iterator i = all.iterator(); i.hasNext();) {
			ViolationModel violationModel = (ViolationModel) i.next();
			Logger.logDebug(TAG, "检查合规：" + violationModel.getId());
			List actionList = actionDao.loadByType(violationModel.getId());
			for (Iterator i2 = actionList.iterator(); i2.hasNext();) {
				ProcessStrategyModel action = (ProcessStrategyModel) i2.next();
				Logger.logDebug(TAG, "检查处理动作：" + action.getActionId() + "," + action.getStatus());

				// Only executed actions of the requested id are considered; the owning rule is
				// re-evaluated, and the first one still violated keeps the feature disabled.
				if ((action.getActionId() != strategyCode)
						|| (action.getStatus() != 3)) {
					continue;
				}
				// isViolationActive returns false for a rule that has been removed, so such rules
				// never block re-enabling.
				boolean violationActive = isViolationActive(context,
						violationModel);
				if (!violationActive) {
					Logger.logDebug(TAG, "该禁用动作已执行，但设备已不违规，继续查询。");
					continue;
				}

				Logger.logDebug(TAG, "该禁用动作已执行，且设备仍然违规，跳出，不恢复该禁用。");

				violationDao.close();
				actionDao.close();
				return true;
			}
		}

		violationDao.close();
		actionDao.close();
		return false;
	}

	/**
	 * 查询不到该流水号的记录即视为策略违规
	 */
	private static final boolean hasNoFlowRecord(Context context,
			ViolationModel violationModel) {
		Cursor cursor = context.getContentResolver().query(
				ProviderUris.policyInfoUri,
				new String[] { "_id" },
				"FLOW_NUM=?",
				new String[] { violationModel.getConditionValue() }, null);
		boolean violated;
		// A null cursor and zero rows both count as a violation, so a failed query is also treated
		// as a missing flow record.
		if ((cursor != null) && (cursor.getCount() != 0)) {
			violated = false;
		} else {
			violated = true;
		}
		if (cursor != null) {
			cursor.close();
		}
		Logger.logDebug(TAG, "策略违规判断结果为:" + violated);
		return violated;
	}

}
