/*
 * Raw string form of one process strategy from a push message (action id, delay time and value),
 * which ProcessStrategyModel parses into typed fields.
 */
package com.nq.mdm.model;

public final class ProcessStrategyInfo {
    public String processActionId;
    public String processDelayTime;
    public String processValue;

    public final String toString() {
        return new StringBuilder("ProcessStrategy [processActionId=").append(this.processActionId).append(", processDelayTime=").append(this.processDelayTime).append(", processValue=").append(this.processValue).append("]").toString();
    }
}
