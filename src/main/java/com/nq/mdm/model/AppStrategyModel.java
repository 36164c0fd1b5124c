/*
 * Serializable record for one app strategy: a row id, a strategy number, a type and a name. It can
 * be built from a push message's list id and type, and it sorts by row id. StrategyAppModel copies
 * its id as the strategy id of each app entry.
 */
package com.nq.mdm.model;

import java.io.Serializable;

public final class AppStrategyModel
implements Serializable,
Comparable {
    private int id;
    private String straName;
    private int straNo;
    private int straType;

    public AppStrategyModel() {
    }

    public AppStrategyModel(PushApsModel pushApsModel) {
        // Both values arrive as strings and go through Integer.parseInt, so a null or non-numeric
        // list id or type throws NumberFormatException. Here id and straName keep their defaults,
        // 0 and null, until set.
        this.straNo = Integer.parseInt(pushApsModel.getAppListId());
        this.straType = Integer.parseInt(pushApsModel.getAppListType());
    }

    public final int getId() {
        return this.id;
    }

    public final int getStraNo() {
        return this.straNo;
    }

    public final String getStraName() {
        return this.straName;
    }

    public final int getStraType() {
        return this.straType;
    }

    public final void setId(int n) {
        this.id = n;
    }

    public final void setStraNo(int n) {
        this.straNo = n;
    }

    public final void setStraName(String string) {
        this.straName = string;
    }

    public final void setStraType(int n) {
        this.straType = n;
    }

    @Override
    public final int compareTo(Object object) {
        AppStrategyModel model = (AppStrategyModel)object;
        // Ascending by row id: ids 3 and 7 give -4, so 3 sorts first.
        return this.id - model.id;
    }

    public final String toString() {
        return new StringBuilder("AppStraModel [id=").append(this.id).append(", stra_no=").append(this.straNo).append(", stra_name=").append(this.straName).append(", stra_type=").append(this.straType).append("]").toString();
    }

    /** The row id, which the strategy's app entries keep as their strategy id. */
    public final int getStrategyId() {
        return getId();
    }

    public final int getType() {
        return getStraType();
    }
}
