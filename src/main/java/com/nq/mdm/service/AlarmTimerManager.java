package com.nq.mdm.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.nq.mdm.control.DeviceConstants;
import com.nq.mdm.control.Logger;
import com.nq.mdm.util.DateUtil;
import com.nq.mdm.util.SharedPreferenceUtil;
import com.nq.mdm.util.StrategyUtil;

import java.util.Calendar;
import java.util.Date;

/**
 * Singleton for repeating alarms. pendingIntents holds one slot per timer key, indexed by request
 * code 0 to 7.
 */
public final class AlarmTimerManager {
	private static AlarmTimerManager instance = null;
	private static AlarmManager alarmManager;
	private static PendingIntent[] pendingIntents;
	private Context context;
	private SharedPreferenceUtil preferences;
	private String timerKey;
	private boolean enabled;

	/**
	 * getInstance also reallocates the array after cancelAllTimers has nulled it. Call it before
	 * startTimer, which writes into the array.
	 */
	public static AlarmTimerManager getInstance() {
		Logger.logDebug("Timer", "getIns");
		if (instance == null) {
			instance = new AlarmTimerManager();
		}
		// 初始化成员变量
		if (pendingIntents == null) {
			pendingIntents = new PendingIntent[8];
		}

		return instance;
	}

	/**
	 * 删除指定类型的定时器
	 * 
	 * @param requestCode
	 */
	public static void cancelTimer(int requestCode) {
		// requestCode must be in 0..7. This does nothing before any alarm manager is set or when
		// the slot is empty.
		Logger.logDebug("Timer", "deleteTimer : mAlarmManager= " + alarmManager);
		if (alarmManager != null) {
			if (pendingIntents != null) {
				if (pendingIntents[requestCode] != null) {
					alarmManager.cancel(pendingIntents[requestCode]);
					pendingIntents[requestCode] = null;
				}
			}
		}
	}

	/**
	 * 删除所有定时器并终止
	 */
	public static void cancelAllTimers() {
		// Afterwards alarmManager is null, so cancelTimer does nothing until startTimer sets it
		// again.
		Logger.logDebug("Timer", "deleteAllTimer : mAlarmManager= "
				+ alarmManager);
		if (alarmManager != null) {
			for (int i = 0; i < pendingIntents.length; i++) {
				if (pendingIntents[i] != null) {
					alarmManager.cancel(pendingIntents[i]);
				}
			}
			alarmManager = null;
			pendingIntents = null;
		}
	}

	/**
	 * 开始计时器
	 * 
	 * @param context
	 * @param timerKey
	 */
	public final void startTimer(Context context, String timerKey) {
		this.context = context;
		this.timerKey = timerKey;
		preferences = SharedPreferenceUtil.getInstance();
		preferences.init(this.context);
		// The value stays -1 for an unknown key, and nothing is scheduled.
		int requestCode = -1;

		if ("onnet".equals(this.timerKey)) {
			requestCode = 0;
			enabled = true;
		} else if ("scan".equals(this.timerKey)) {
			requestCode = 1;
			// The three backup keys share one switch. Scan and backup default to on, locate
			// defaults to off.
			enabled = preferences.getBoolean("stra_scan_open", true);
		} else if ("backup_contact".equals(this.timerKey)) {
			requestCode = 2;
			enabled = preferences.getBoolean("stra_backup_open", true);
		} else if ("backup_sms".equals(this.timerKey)) {
			requestCode = 3;
			enabled = preferences.getBoolean("stra_backup_open", true);
		} else if ("backup_call".equals(this.timerKey)) {
			requestCode = 4;
			enabled = preferences.getBoolean("stra_backup_open", true);
		} else if ("setpwd".equals(this.timerKey)) {
			requestCode = 5;
			enabled = true;
		} else if ("locate".equals(this.timerKey)) {
			requestCode = 6;
			enabled = preferences.getBoolean("default_locate_open", false);
			System.out.println("mOpen=" + enabled);
		} else if ("manage_log".equals(this.timerKey)) {
			requestCode = 7;
			enabled = true;
		}

		Logger.logDebug("Timer", "RestartService: requestCode= " + requestCode);
		// The old alarm for this code is cancelled first, so restarting a key replaces it instead
		// of adding a second one.
		if (requestCode >= 0) {
			// 首先删除之前配置的定时器
			AlarmTimerManager.cancelTimer(requestCode);

			int mStraPeriod;
			String mStraValidDay;
			String mStraBeg;
			long mStraIntervalInMillis;
			int mStraStatus;

			if (!"manage_log".equals(this.timerKey)) {
				mStraPeriod = preferences.getInt(this.timerKey
						+ "_stra_period");
				mStraValidDay = preferences.getString(this.timerKey
						+ "_stra_valid_day");
				mStraBeg = preferences
						.getString(this.timerKey + "_stra_beg");

				int mStraIntervalInMinutesInt = preferences
						.getInt(this.timerKey + "_stra_inteval_fre");

				// Widening to long before multiplying avoids int overflow. For example, 60 min
				// gives 3,600,000 ms.
				mStraIntervalInMillis = (long) mStraIntervalInMinutesInt
						* 60000L;
				mStraStatus = preferences.getInt(this.timerKey
						+ "_stra_status");

				// onnet falls back to hourly, every-day defaults only when its stored values are
				// invalid. setpwd and locate always override stored values.
				if ("onnet".equals(this.timerKey)
						&& StrategyUtil.isParamsInvalid(mStraPeriod,
								mStraValidDay, mStraBeg, mStraIntervalInMillis)) {
					Logger.logDebug("Timer", "set stra on net default");
					mStraPeriod = 7;
					mStraValidDay = "1/2/3/4/5/6/7";
					mStraBeg = "2012-05-14 03:30:40";
					mStraIntervalInMillis = 3600000L;
					mStraStatus = 0;
				} else if ("setpwd".equals(this.timerKey)) {
					Logger.logDebug("Timer", "set set pwd default");
					mStraPeriod = 7;
					mStraValidDay = "1/2/3/4/5/6/7";
					mStraBeg = DateUtil.now();
					mStraIntervalInMillis = 60000;
				} else if ("locate".equals(this.timerKey)) {
					Logger.logDebug("Timer", "set set locate default");
					mStraPeriod = 7;
					mStraValidDay = "1/2/3/4/5/6/7";
					// The interval is location_time_interval in minutes when that is positive and
					// differs from limitValue, otherwise limitValue minutes. Non-numeric text
					// throws NumberFormatException.
					mStraIntervalInMillis = (long) (60000.0 * DeviceConstants.LIMIT_VALUE);
					String frequency = preferences
							.getString("location_time_interval");
					if (frequency.length() > 0) {
						double doubles = Double.valueOf(frequency);
						if (doubles > 0
								&& doubles != DeviceConstants.LIMIT_VALUE
										.doubleValue()) {
							mStraIntervalInMillis = (long) (60000.0 * Double
									.valueOf(frequency));
						}
					}
					// The start is set interval minus 3 min in the past, so the first alarm lands
					// about 3 min from now. With 30 min: start is 27 min ago, and the next step is
					// 3 min ahead.
					mStraBeg = DateUtil.formatTime(new Date().getTime()
							- (mStraIntervalInMillis - 60000 * 3));
				}

				// Invalid parameters, then a disabled switch, each return with this slot left
				// empty after the cancel above.
				Logger.logDebug("Timer", "startTimer:" + this.timerKey
						+ "_timer_broadcast");
				// 参数完整性有效性检查
				if (StrategyUtil.isParamsInvalid(mStraPeriod, mStraValidDay,
						mStraBeg, mStraIntervalInMillis)) {
					Logger.logDebug("Timer", "is invaild timer :" + requestCode);
					return;
				}
				// 定时器开关判断标记
				if (!enabled) {
					Logger.logDebug("Timer", "Manually shut down timer :"
							+ requestCode);
					return;
				}
				Intent intent = new Intent(this.timerKey + "_timer_broadcast");
				intent.putExtra("onNetStraPeriod", mStraPeriod);
				intent.putExtra("onNetStraValidDay", mStraValidDay);
				intent.putExtra("onNetStraBeg", mStraBeg);
				intent.putExtra("onNetStraStatus", mStraStatus);
				// FLAG_CANCEL_CURRENT replaces an earlier pending intent with the same code, so
				// the new extras are used.
				pendingIntents[requestCode] = PendingIntent.getBroadcast(
						this.context, requestCode, intent,
						PendingIntent.FLAG_CANCEL_CURRENT);

				alarmManager = (AlarmManager) this.context
						.getSystemService(Context.ALARM_SERVICE);
				long straStart = DateUtil.parseTime(mStraBeg);
				long currentTime = new Date().getTime();
				// The next time after now that lies on the grid start + k·interval. Example: begin
				// 03:30:40, interval 1 h, now 10:00:00. Elapsed mod 1 h is 29:20, so the alarm is
				// at 10:30:40.
				long alarmStartTime = currentTime + mStraIntervalInMillis
						- (currentTime - straStart) % mStraIntervalInMillis;
				Logger.logDebug("Timer",
						"start time:" + DateUtil.formatTime(alarmStartTime));
				// 设置定时器
				alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, alarmStartTime,
						mStraIntervalInMillis, pendingIntents[requestCode]);
				String version = preferences.getString(this.timerKey
						+ "_stra_version");
				// Records which strategy version is now scheduled.
				preferences.putString(this.timerKey + "_stra_version_used", version);
				return;
			}
			// 设置日志管理的开启时间
			Calendar calendar = Calendar.getInstance();
			// Today's midnight is already past, so AlarmManager delivers the first broadcast at
			// once and then every 24 h.
			calendar.setTimeInMillis(System.currentTimeMillis());
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
			Intent intent = new Intent(this.timerKey + "_timer_broadcast");

			// Stored in pendingIntents like the others, so cancelTimer and cancelAllTimers reach
			// this alarm too.
			PendingIntent broadcast = PendingIntent.getBroadcast(
					this.context, requestCode, intent,
					PendingIntent.FLAG_CANCEL_CURRENT);
			pendingIntents[requestCode] = broadcast;
			alarmManager = (AlarmManager) this.context
					.getSystemService(Context.ALARM_SERVICE);
			// 启动定时器，间隔24小时（一天），第一次的启动起始时间参考了当前系统时间
			alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
					calendar.getTimeInMillis(), 1000 * 60 * 60 * 24,
					broadcast);
			Logger.logDebug("Timer", "设置日志管理的时间 ");
		}
	}
}
