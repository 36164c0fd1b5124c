/*
 * Serializable record for one app listed under an app strategy, holding the strategy's row id,
 * number and type together with the app's id, package name, version and name. Instances come
 * either from pairing an AppStrategyModel with a network AppInfo or from setters, and they sort by
 * package name.
 */
package com.nq.mdm.model;

import com.nq.mdm.network.response.model.AppInfo;

import java.io.Serializable;

public final class StrategyAppModel
implements Serializable,
Comparable {
    /**
     * Row id of the owning AppStrategyModel, not its strategy number.
     */
    private int strategyId;
    private int id;
    /**
     * Holds the app's name; getAppName and getContent both return this field.
     */
    private String content;
    private int appId;
    private String pakName;
    private String version;
    private int strategyNo;
    private int strategyType;

    public StrategyAppModel() {
    }

    /**
     * The strategy's row id must already be set, because an AppStrategyModel with no id yields
     * strategyId 0. From the AppInfo, extraInfo becomes the package name and appName becomes the
     * content. This model's own id stays 0 until setId is called.
     */
    public StrategyAppModel(AppStrategyModel appStrategyModel, AppInfo appInfo) {
        this.strategyId = appStrategyModel.getId();
        this.strategyNo = appStrategyModel.getStraNo();
        this.strategyType = appStrategyModel.getStraType();
        this.appId = appInfo.appId;
        this.pakName = appInfo.extraInfo;
        this.version = appInfo.version;
        this.content = appInfo.appName;
    }

    public final int getId() {
        return this.id;
    }

    public final String getPakName() {
        return this.pakName;
    }

    public final int getStrategyId() {
        return this.strategyId;
    }

    public final void setId(int n) {
        this.id = n;
    }

    public final void setPakName(String string) {
        this.pakName = string;
    }

    public final void setStrategyId(int n) {
        this.strategyId = n;
    }

    public final void setContent(String string) {
        this.content = string;
    }

    public final int getAppId() {
        return this.appId;
    }

    public final void setAppId(int n) {
        this.appId = n;
    }

    public final void setVersion(String string) {
        this.version = string;
    }

    public final void setStrategyNo(int n) {
        this.strategyNo = n;
    }

    public final String getContent() {
        return this.content;
    }

    public final void setStrategyType(int n) {
        this.strategyType = n;
    }

    public final String getVersion() {
        return this.version;
    }

    public final int getStrategyNo() {
        return this.strategyNo;
    }

    public final int getStrategyType() {
        return this.strategyType;
    }

    @Override
    public final int compareTo(Object object) {
        StrategyAppModel model = (StrategyAppModel)object;
        // Alphabetical by package name. A null pakName on either side throws NullPointerException,
        // and a non-StrategyAppModel argument throws ClassCastException.
        return this.pakName.compareTo(model.pakName);
    }

    /** The names the DAO and StrategyUtil use: package name, app version and app name (content). */
    public final String getPackageName() {
        return getPakName();
    }

    public final void setPackageName(String string) {
        setPakName(string);
    }

    public final String getAppVersion() {
        return getVersion();
    }

    public final void setAppVersion(String string) {
        setVersion(string);
    }

    public final String getAppName() {
        return getContent();
    }

    public final void setAppName(String string) {
        setContent(string);
    }
}
