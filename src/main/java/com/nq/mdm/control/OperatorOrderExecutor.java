/*
 * Dispatches server orders to background tasks by command number, after adding the flow number and
 * saved user id to the request parameters. Before dispatch, checkFrequency throttles repeats of
 * the same command. Under a shared lock, it counts repeats that arrive within three seconds of the
 * previous one and drops the order once that count passes five. execute returns as soon as the
 * task is handed to BackgroundExecutor. The overloads only supply a fresh request context or a
 * null handler.
 */
package com.nq.mdm.control;

import android.content.Context;
import android.os.Handler;

import com.nq.mdm.task.CircleOperGetTask;
import com.nq.mdm.task.ClientUpgradeTask;
import com.nq.mdm.task.DefaultTask;
import com.nq.mdm.task.InitDeviceTask;
import com.nq.mdm.task.LocationTask;
import com.nq.mdm.task.NetTrafficTask;
import com.nq.mdm.net.request.ApiRequestContext;
import com.nq.mdm.network.response.model.Counts;
import com.nq.mdm.util.BackgroundExecutor;
import com.nq.mdm.util.DateUtil;
import com.nq.mdm.util.SharedPreferenceUtil;

/**
 * The Classes can execute the MDMH order. It will be invoked when receive
 * the order.
 *
 */
public final class OperatorOrderExecutor {

    /**
     * Executes MDMH order requested simultaneously counts.
     */
    private static int sameTimeCount = 0;

    /**
     * Executes MDMH order requested flag.
     */
    private static int lastExecuteFlag = 0;

    /**
     * Executes MDMH order requested at the last time.
     */
    private static String lastTimeStamp = DateUtil.now();

    /**
     * object for lock
     */
    private static Object lock = new Object();

    /**
     * Preferences handle created on the first 3111 order and reused by later ones.
     */
    private static SharedPreferenceUtil settingsCache = null;

    /**
     * Execute the order.
     *
     * @param context
     *            context Context
     * @param countNumbers
     *            countNumbers Execute flag and flow number
     */
    public static void execute(final Context context, final Counts countNumbers) {
        OperatorOrderExecutor.execute(context, countNumbers, new ApiRequestContext());
    }

    public static void execute(final Context context, final Counts countNumbers,
            final ApiRequestContext networkContext) {
        OperatorOrderExecutor.execute(context, countNumbers, networkContext, null);
    }

    /**
     * Execute the order.
     *
     * @param context
     *            context Context
     * @param countNumbers
     *            countNumbers Execute flag and flow number
     * @param networkContext
     *            networkContext The request parameters
     * @param notifyHandler
     *            notifyHandler Handler to notify, may be null
     */
    public static void execute(final Context context, final Counts countNumbers,
            final ApiRequestContext networkContext, final Handler notifyHandler) {
        // A null order is ignored before it can count toward throttling.
        if (countNumbers == null) {
            return;
        }
        // Throttling is keyed on total, the same number the switch dispatches on.
        boolean continueFlag = OperatorOrderExecutor.checkFrequency(countNumbers.total, context);
        if (!continueFlag) {
            // The order is dropped: no parameters are filled and no task runs.
            Logger.logError("ExecOperatorOrder", "该指令过于频繁，取消操作");
            return;
        }
        // Adds flow_num_key and user_id to networkContext, or to a new context if it is null, and
        // the task receives that object.
        ApiRequestContext networkParams = MdmUtils.fillParams(context, countNumbers, networkContext);
        // 3105 only logs and starts nothing. 3002 and 3004 both run NetTrafficTask. 3102 and 3112
        // run DefaultTask without the handler, while unknown numbers run DefaultTask with it.
        switch (countNumbers.total) {
        case 3101:
            Logger.logDebug("ExecOperatorOrder", "exec OPERO_INIT_DEVICE");
            // init device
            BackgroundExecutor.execute(new InitDeviceTask(context, countNumbers.total,
                    networkParams, notifyHandler));
            break;
        case 3102:
            Logger.logDebug("ExecOperatorOrder", "exec OPERO_DEVICE_UPDATE");
            // update device status to server
            BackgroundExecutor.execute(new DefaultTask(context, countNumbers.total, networkParams));
            break;
        case 3002:
            Logger.logDebug("ExecOperatorOrder", "exec execTaskDeviceGet");
            // get device information
            BackgroundExecutor.execute(new NetTrafficTask(context, countNumbers.total, networkParams, notifyHandler));
            break;
        case 3105:
            Logger.logDebug("ExecOperatorOrder", "exec OPERO_STRA_APPLI_GET");
            break;
        case 3005:
            Logger.logDebug("ExecOperatorOrder", "exec OPERO_DEVICE_LOCATION");
            // get the geolocation of the device
            BackgroundExecutor.execute(new LocationTask(context, countNumbers.total,
                    networkParams));
            break;
        case 3004:
            Logger.logDebug("ExecOperatorOrder", "exec execTaskNetTraffic");
            // Flow statistics
            BackgroundExecutor.execute(new NetTrafficTask(context, countNumbers.total,
                    networkParams, notifyHandler));
            break;
        case 3110:
            Logger.logDebug("ExecOperatorOrder", "exec exec OPERO_CIRCLE_OPER_GET");
            BackgroundExecutor.execute(new CircleOperGetTask(context, networkParams));
            break;
        case 3115:
            Logger.logDebug("ExecOperatorOrder", "exec TaskClientUpgrad");
            BackgroundExecutor.execute(new ClientUpgradeTask(context, countNumbers.total,
                    networkParams, notifyHandler));
            break;
        case 3111:
            Logger.logDebug("ExecOperatorOrder", "exec execOnNet");
            if (OperatorOrderExecutor.settingsCache == null) {
                OperatorOrderExecutor.settingsCache = SharedPreferenceUtil.getInstance();
                OperatorOrderExecutor.settingsCache.init(context);
            }
            // The stored on-net policy version is sent as OnNetStraCircle before LocationTask runs
            // for this order.
            String stra_circle = OperatorOrderExecutor.settingsCache.
                    getString("onnet_stra_version");
            networkParams.values.put("OnNetStraCircle", stra_circle);
            BackgroundExecutor.execute(new LocationTask(context, countNumbers.total,
                    networkParams));
            break;
        case 3112:
            Logger.logDebug("ExecOperatorOrder", "exec execStraAppliGet");
            BackgroundExecutor.execute(new DefaultTask(context, countNumbers.total, networkParams));
            break;
        default:
            Logger.logDebug("ExecOperatorOrder", "exec default");
            BackgroundExecutor.execute(new DefaultTask(context, countNumbers.total,
                    networkParams, notifyHandler));
        }
    }

    /**
     * To check the frequency(speed) of MDMH, to avoid the MDMH stuck.
     *
     * @param flag
     *            Command number
     * @param context
     *            Context
     * @return If current MDMH is valid, return true; else false
     */
    private static boolean checkFrequency(final int flag, final Context context) {
        // A different command resets the count to 0 and becomes the last command, without touching
        // the timestamp. Each repeat measures the time since lastTimeStamp and stores now: a gap
        // under 3000 ms adds one, and a longer gap resets the count to 0. Orders pass while the
        // count is at most 5, so after five quick repeats the next quick one is refused. Refusals
        // keep counting while repeats stay under three seconds apart.
        synchronized (OperatorOrderExecutor.lock) {
            if (OperatorOrderExecutor.lastExecuteFlag == flag) {
                SharedPreferenceUtil.getInstance().init(context);
                long quot = DateUtil.millisSince(OperatorOrderExecutor.lastTimeStamp);
                OperatorOrderExecutor.lastTimeStamp = DateUtil.now();
                Logger.logDebug("ExecOperatorOrder", "quot" + quot);
                if (quot < 3000L) {
                    OperatorOrderExecutor.sameTimeCount++;
                } else {
                    OperatorOrderExecutor.sameTimeCount = 0;
                }
            } else {
                OperatorOrderExecutor.lastExecuteFlag = flag;
                OperatorOrderExecutor.sameTimeCount = 0;
            }
            Logger.logDebug("ExecOperatorOrder", "excuteFlag = " + flag + " , mLastExcuteFlag = "
                    + OperatorOrderExecutor.lastExecuteFlag
                    + " , mSameTime = "
                    + OperatorOrderExecutor.sameTimeCount);
            if (OperatorOrderExecutor.sameTimeCount <= 5) {
                return true;
            } else {
                return false;
            }
        }
    }
}
