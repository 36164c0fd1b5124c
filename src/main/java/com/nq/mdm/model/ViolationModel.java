/*
 * Typed, serializable form of one violation rule: violation id, condition type, id and value, the
 * linked process strategy id, and a separate row id. It is either built empty and filled by
 * setters or built from a PushViolationModel whose numeric strings it parses. Instances sort by
 * violation id.
 */
package com.nq.mdm.model;

import android.text.TextUtils;

import java.io.Serializable;

public final class ViolationModel
implements Serializable,
Comparable {
    private int violationId;
    private int conditionType;
    private int conditionId;
    private int id;
    private int processStrategyId;
    private String conditionValue;

    public ViolationModel() {
    }

    /**
     * Each numeric string is parsed only when non-empty, so null or "" leaves the field at 0; for
     * example, violationId "12" with conditionType "" gives 12 and 0. A non-numeric string throws
     * NumberFormatException and no object is returned. The strategy list is not carried over, and
     * id stays 0.
     */
    public ViolationModel(PushViolationModel pushViolationModel) {
        if (!TextUtils.isEmpty((CharSequence)pushViolationModel.violationId)) {
            this.violationId = Integer.parseInt(pushViolationModel.violationId);
        }
        if (!TextUtils.isEmpty((CharSequence)pushViolationModel.conditionType)) {
            this.conditionType = Integer.parseInt(pushViolationModel.conditionType);
        }
        if (!TextUtils.isEmpty((CharSequence)pushViolationModel.conditionId)) {
            this.conditionId = Integer.parseInt(pushViolationModel.conditionId);
        }
        if (!TextUtils.isEmpty((CharSequence)pushViolationModel.processStrategyId)) {
            this.processStrategyId = Integer.parseInt(pushViolationModel.processStrategyId);
        }
        // conditionValue is kept as text, not parsed, and may be null.
        this.conditionValue = pushViolationModel.conditionValue;
    }

    public final int getId() {
        return this.id;
    }

    public final String getConditionValue() {
        return this.conditionValue;
    }

    public final int getViolationId() {
        return this.violationId;
    }

    public final int getConditionType() {
        return this.conditionType;
    }

    public final int getConditionId() {
        return this.conditionId;
    }

    public final void setId(int n) {
        this.id = n;
    }

    public final void setConditionValue(String string) {
        this.conditionValue = string;
    }

    public final void setViolationId(int n) {
        this.violationId = n;
    }

    public final void setConditionType(int n) {
        this.conditionType = n;
    }

    public final void setConditionId(int n) {
        this.conditionId = n;
    }

    public final int getProcessStrategyId() {
        return this.processStrategyId;
    }

    public final void setProcessStrategyId(int n) {
        this.processStrategyId = n;
    }

    @Override
    public final int compareTo(Object object) {
        ViolationModel model = (ViolationModel)object;
        // Ascending by violation id: 4 against 9 gives -5, so 4 sorts first.
        return this.violationId - model.violationId;
    }

    public final String toString() {
        return new StringBuilder("ViolationModel [id=").append(this.id).append(", violation_id=").append(this.violationId).append(", condition_type=").append(this.conditionType).append(", condition_id=").append(this.conditionId).append(", condition_value=").append(this.conditionValue).append(", processstrategy_id=").append(this.processStrategyId).append("]").toString();
    }
}
