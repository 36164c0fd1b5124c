/*
 * Typed, serializable form of one process strategy attached to a violation. It is either built
 * empty and filled by setters, or built from a ProcessStrategyInfo whose numeric strings it parses
 * and tagged with the owning violation id and process strategy id. Models sort by process strategy
 * id.
 */
package com.nq.mdm.model;

import android.text.TextUtils;

import java.io.Serializable;

public final class ProcessStrategyModel
implements Serializable,
Comparable {
    private int violationId;
    private int processStrategyId;
    private int id;
    private int processActionId;
    private int processDelayTime;
    private int status;
    private String value;

    public ProcessStrategyModel() {
    }

    /**
     * n becomes the violation id and n2 the process strategy id. An empty or null action id or
     * delay leaves that field at 0, while a non-numeric one throws NumberFormatException. For
     * example, action "2" and delay "" give processActionId 2 and processDelayTime 0. The value is
     * copied as given and may be null.
     */
    public ProcessStrategyModel(int n, int n2, ProcessStrategyInfo processStrategyInfo) {
        this.violationId = n;
        this.processStrategyId = n2;
        if (!TextUtils.isEmpty((CharSequence)processStrategyInfo.processActionId)) {
            this.processActionId = Integer.parseInt(processStrategyInfo.processActionId);
        }
        if (!TextUtils.isEmpty((CharSequence)processStrategyInfo.processDelayTime)) {
            this.processDelayTime
            = Integer.parseInt(processStrategyInfo.processDelayTime);
        }
        this.value = processStrategyInfo.processValue;
        // Every model built from a ProcessStrategyInfo starts with status 1, while the no-argument
        // constructor leaves it at 0.
        this.status = 1;
    }

    public final int getId() {
        return this.id;
    }

    public final int getViolationId() {
        return this.violationId;
    }

    public final int getProcessStrategyId() {
        return this.processStrategyId;
    }

    public final int getProcessActionId() {
        return this.processActionId;
    }

    public final int getProcessDelayTime() {
        return this.processDelayTime;
    }

    public final String getValue() {
        return this.value;
    }

    public final int getStatus() {
        return this.status;
    }

    public final void setId(int n) {
        this.id = n;
    }

    public final void setValue(String string) {
        this.value = string;
    }

    public final void setViolationId(int n) {
        this.violationId = n;
    }

    public final void setProcessStrategyId(int n) {
        this.processStrategyId = n;
    }

    public final void setProcessActionId(int n) {
        this.processActionId = n;
    }

    public final void setProcessDelayTime(int n) {
        this.processDelayTime = n;
    }

    public final void setStatus(int n) {
        this.status = n;
    }

    @Override
    public final int compareTo(Object object) {
        ProcessStrategyModel model = (ProcessStrategyModel)object;
        // Sorts by processStrategyId alone, so entries of the same strategy compare equal whatever
        // their action. Ids 5 and 2 give 3, which places 2 first.
        return this.processStrategyId - model.processStrategyId;
    }

    public final String toString() {
        return new StringBuilder("ProcessStrategyModel [id=").append(this.id).append(", violation_id=").append(this.violationId).append(", process_strategy_id=").append(this.processStrategyId).append(", process_action_id=").append(this.processActionId).append(", process_delay_time=").append(this.processDelayTime).append(", process_value=").append(this.value).append(", process_status=").append(this.status).append("]").toString();
    }

    /** The names the DAO and StrategyUtil use for value, status, action and delay. */
    public final String getProcessValue() {
        return getValue();
    }

    public final void setProcessValue(String string) {
        setValue(string);
    }

    public final int getProcessStatus() {
        return getStatus();
    }

    public final void setProcessStatus(int n) {
        setStatus(n);
    }

    public final int getActionId() {
        return getProcessActionId();
    }

    /**
     * Returns processDelayTime unchanged; no unit conversion happens here.
     */
    public final int getDelayMinutes() {
        return getProcessDelayTime();
    }
}
