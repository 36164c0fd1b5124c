/*
 * String-typed violation record from a push message: the violation and condition ids, condition
 * type and value, a process strategy id and a raw list of its strategies. ViolationModel parses
 * the numeric strings into ints.
 */
package com.nq.mdm.model;

import java.util.List;

public final class PushViolationModel {
    public String violationId;
    public String conditionType;
    public String conditionId;
    public String conditionValue;
    public String processStrategyId;
    /**
     * A raw List; toString prints it through the list's own toString, or "null" when unset.
     */
    public List processStrategyList;

    public final String toString() {
        return new StringBuilder("PushViolationModel [violationId=").append(this.violationId).append(", conditionType=").append(this.conditionType).append(", conditionId=").append(this.conditionId).append(", conditionValue=").append(this.conditionValue).append(", processStrategyId=").append(this.processStrategyId).append(", processStrategyList=").append(this.processStrategyList).append("]").toString();
    }
}
