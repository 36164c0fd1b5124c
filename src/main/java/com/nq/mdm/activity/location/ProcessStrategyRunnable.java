/*
 * Runs the response a violation strategy calls for, then records and reports what happened. run()
 * first rechecks whether the recorded step is still in violation. If it is not, run() marks the
 * process record with status 4 and reports to the server. Otherwise it carries out the device
 * action chosen by the strategy's action id, marks the record with status 3 and reports, except
 * for action 5. The constructor sets every field, and run(), updateStatus() and uploadViolation()
 * only read them. A null strategy makes the whole run a no-op.
 */
package com.nq.mdm.activity.location;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.nq.mdm.activity.AlertActivity;
import com.nq.mdm.control.DeviceAction;
import com.nq.mdm.control.Logger;
import com.nq.mdm.control.MdmUtils;
import com.nq.mdm.database.DaoFactory;
import com.nq.mdm.dao.CertDao;
import com.nq.mdm.model.ProcessStrategyModel;
import com.nq.mdm.model.ViolationModel;
import com.nq.mdm.net.AccountProcessor;
import com.nq.mdm.f.request.RequestData;
import com.nq.mdm.util.PolicyUtil;
import com.nq.mdm.util.StrategyUtil;

/**
 * 记录的处理动作的线程
 */
public final class ProcessStrategyRunnable implements Runnable {

    /** 要处理的策略 */
    private ProcessStrategyModel strategy;
    /** 当前上下文 */
    private Context context;
    /** 记录的一个步骤 */
    private ViolationModel recordStep;
    /** 记录的策略值 */
    private String violationValue;
    /** 延迟的时间 */
    private int delayTime;

    /**
     * 初始化执行类
     */
    public ProcessStrategyRunnable(
            Context theContext,
            ViolationModel theRecordStep,
            ProcessStrategyModel processStrategy,
            String theViolationValue,
            int theDelayTime) {
        // The five values are stored as given, with no null checks. A null context or recordStep
        // only fails later, inside run().
        context = theContext;
        recordStep = theRecordStep;
        strategy = processStrategy;
        violationValue = theViolationValue;
        // delayTime is not used for waiting anywhere in this class. It is only copied into the
        // upload as ProcessDelayTime.
        delayTime = theDelayTime;
    }

    /**
     * 执行操作
     */
    @Override
    public final void run() {
        // With no strategy there is no recheck, no status update and no upload.
        if (this.strategy != null) {
            //当前策略在执行之前，要检查当前的记录是否违规
            Logger.logDebug("ProcessStrategyRunnable", "\u91cd\u65b0\u68c0\u67e5\u662f\u5426\u8fdd\u89c4");
            // The check uses the recorded step, so a violation that has cleared since it was
            // recorded takes the early exit below instead of triggering an action.
            boolean isDo = StrategyUtil.isViolationActive(context, recordStep);
            // 如果重新检查不违规,直接上传恢复代码给后台,记录恢复
            if (!isDo) {
                Logger.logDebug("ProcessStrategyRunnable", "\u91cd\u65b0\u68c0\u67e5\u540e\u53d1\u73b0\u6ca1\u6709\u8fdd\u89c4\uff0c\u9000\u51fa\u6267\u884c");
                // Status 4 is written for the cleared case. The return then skips both the action
                // switch and the status 3 update.
                updateStatus(4);
                uploadViolation(context);
                return;
            }
            // 是否上报处理结果
            boolean result = true;
            // Known action ids are 1 to 11 and 99. Any other id falls to default and does nothing,
            // yet still gets status 3 and an upload.
            switch (this.strategy.getProcessActionId()) {
                // 1:锁定设备
                case 1:
                    Logger.logDebug("ProcessStrategyRunnable", "\u9501\u5b9a\u8bbe\u5907");
                    // 锁定设备
                    PushCommandManager pcm = new PushCommandManager(context);
                    pcm.lockNow();
                    break;
                // 2:企业擦除
                case 2:
                    Logger.logDebug("ProcessStrategyRunnable", "\u4f01\u4e1a\u64e6\u9664");

                    PushCommandManager pcm1 = new PushCommandManager(context);
                    // Cases 2 and 3 differ only in the flag passed to resetDevice (false here,
                    // true for case 3). Both then send the WIPE code to the external service.
                    pcm1.resetDevice(false);
                    pcm1.bindExternalService(context, "",
                            DeviceAction.WIPE.getCode());
                    break;
                // 3:全部擦除
                case 3:
                    Logger.logDebug("ProcessStrategyRunnable", "\u5168\u90e8\u64e6\u9664");

                    PushCommandManager wipePcm = new PushCommandManager(context);
                    wipePcm.resetDevice(true);
                    wipePcm.bindExternalService(context, "",
                            DeviceAction.WIPE.getCode());
                    break;
                // 4:删除所有配置
                case 4:
                    Logger.logDebug("ProcessStrategyRunnable", "\u5220\u9664\u914d\u7f6e");
                    PolicyUtil.clearAllPolicies(context);
                    break;
                // 5:删除企业应用
                case 5:
                    // Case 5 only logs and clears result. The record still gets status 3, but
                    // nothing is uploaded.
                    Logger.logDebug("ProcessStrategyRunnable", "\u5220\u9664\u4f01\u4e1a\u5e94\u7528");
                    // 不上报处理结果
                    result = false;
                    break;
                // 6:擦除邮件数据
                case 6:
                    Logger.logDebug("ProcessStrategyRunnable", "\u64e6\u9664\u90ae\u4ef6\u6570\u636e");
                    // Sends the same WIPE code as cases 2 and 3, but without calling resetDevice
                    // first.
                    PushCommandManager cdm = new PushCommandManager(context);
                    cdm.bindExternalService(context, "",
                            DeviceAction.WIPE.getCode());
                    break;
                // 7:禁止企业邮件
                case 7:
                    Logger.logDebug("ProcessStrategyRunnable", "\u7981\u6b62\u4f01\u4e1a\u90ae\u4ef6");
                    PushCommandManager pcmCorperase = new PushCommandManager(
                            context);
                    pcmCorperase.bindExternalService(context, "",
                            DeviceAction.DISABLE.getCode());
                    break;
                 // 8:禁用企业应用商店
                case 8:
                    Logger.logDebug("ProcessStrategyRunnable", "\u7981\u7528\u4f01\u4e1a\u5e94\u7528\u5546\u5e97");
                    // The broadcast carries no extras. Whatever receivers are registered for this
                    // action do the actual disabling.
                    context.sendBroadcast(new Intent("com.nq.mdm.broadcast.disablemam"));
                    break;
                case 9:
                    Logger.logDebug("ProcessStrategyRunnable",
                            "\u7981\u7528MCM");
                    PushCommandManager mcmPcm = new PushCommandManager(context);
                    // Uses bindMcmService rather than bindExternalService, sending the DISABLE
                    // code as in case 7.
                    mcmPcm.bindMcmService(context, "",
                            DeviceAction.DISABLE.getCode());
                    break;
                // 10:禁用sd卡功能
                case 10:
                    Logger.logDebug("ProcessStrategyRunnable", "\u7981\u7528SD\u5361");
                    PushCommandManager mgr = new PushCommandManager(context);
                    mgr.setSdCardDisabled(true);
                    break;
                // 11:禁用摄像头功能
                case 11:
                    // Unlike the other cases, case 11 writes no log line before acting.
                    PushCommandManager cameraMgr = new PushCommandManager(context);
                    cameraMgr.setCameraDisabled(true);
                    break;
                // 99.执行自定义动作
                case 99:
                    Intent i = new Intent(context, AlertActivity.class);
                    // NEW_TASK is needed because the context may not be an Activity. The
                    // strategy's value becomes the alert text.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.putExtra("alertMsg", this.strategy.getValue());
                    context.startActivity(i);
                    break;
                default:
                    break;
            }
            // 更新操作结果到数据库
            updateStatus(3);
            // By this point status 3 has already been written for every action, including the
            // default case and case 5.
            if (result) {
                Logger.logDebug("ProcessStrategyRunnable", "\u8fdd\u89c4\u5904\u7406\u52a8\u4f5c\u6267\u884c\u7ed3\u675f,\u5f00\u59cb\u4e0a\u4f20\u5904\u7406\u7ed3\u679c");
                // 向服务器上报处理信息
                uploadViolation(context);
                return;
            }
        }
    }

    /**
     * 更新当前步骤的状态
     */
    private void updateStatus(final int status) {
        // A DAO is opened for each call and closed after the single update. If update throws,
        // close is not reached.
        CertDao processDao = DaoFactory.getProcessDao(context);
        processDao.update(this.strategy.getId(), status);
        processDao.close();
    }

    /**
     * 向服务器上报此条记录
     */
    private void uploadViolation(final Context context) {
        Logger.logDebug("ProcessStrategyRunnable", "\u4e0a\u62a5\u8fdd\u89c4\u5904\u7406\u4fe1\u606f");
        AccountProcessor processor = new AccountProcessor(context);
        // The parameters are built with code 3117, and the request is sent below with code 3118.
        // Both numbers are used exactly as given.
        RequestData requestData = MdmUtils.buildParams(context,
                3117);
        ContentValues values = requestData.values;
        // The id fields are turned into strings through String.valueOf. The keys are sent exactly
        // as written here.
        values.put("VioliationId",
                new StringBuilder(String.valueOf(this.recordStep.getViolationId()))
                        .toString());
        values.put("ConditionType",
                new StringBuilder(String.valueOf(this.recordStep.getConditionType()))
                        .toString());
        values.put("ConditionId",
                new StringBuilder(String.valueOf(this.recordStep.getConditionId()))
                        .toString());
        values.put("ConditionValue", this.recordStep.getConditionValue());
        values.put("ProcessStrategyId",
                new StringBuilder(String.valueOf(this.recordStep.getProcessStrategyId()))
                        .toString());
        values.put("ViolationValue", this.violationValue);
        // The action id and delay are put as integers, unlike the id fields above, which are sent
        // as strings.
        values.put("ProcessActionId", this.strategy.getProcessActionId());
        values.put("ProcessDelayTime", this.delayTime);
        // The callback is null, so nothing in this class handles the server's reply or a failed
        // send.
        processor.sendRequest(3118,
                requestData, null);
    }
}
