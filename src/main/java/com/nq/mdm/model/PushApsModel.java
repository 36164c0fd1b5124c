/*
 * Mutable holder for one push message. It carries the alert, sound, badge, password, title and
 * message text, an array of AppInfo entries with the list's id and type as strings, and a raw
 * extras list. AppStrategyModel's constructor parses the list id and type as ints, so these
 * strings must hold decimal numbers when a strategy is built from this message.
 */
package com.nq.mdm.model;

import com.nq.mdm.network.response.model.AppInfo;

import java.util.Arrays;
import java.util.List;

public final class PushApsModel {
    private String alert;
    private AppInfo[] appList;
    private String appListId;
    private String appListType;
    private int badge;
    private List extras;
    private String pwd;
    private String sound;
    private String title;
    private String message;

    public final String getAlert() {
        return this.alert;
    }

    /**
     * Returns the same array that was set, not a copy, so changes to its elements are seen by
     * every holder. It is null until setAppList runs.
     */
    public final AppInfo[] getAppList() {
        return this.appList;
    }

    public final String getAppListId() {
        return this.appListId;
    }

    public final String getAppListType() {
        return this.appListType;
    }

    public final List getExtras() {
        return this.extras;
    }

    public final String getPwd() {
        return this.pwd;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getMessage() {
        return message;
    }

    public final void setMessage(String message) {
        this.message = message;
    }

    public final void setAlert(String string) {
        this.alert = string;
    }

    public final void setAppList(AppInfo[] arrappInfo) {
        this.appList = arrappInfo;
    }

    public final void setAppListId(String string) {
        this.appListId = string;
    }

    public final void setAppListType(String string) {
        this.appListType = string;
    }

    public final void setBadge(int n) {
        this.badge = n;
    }

    public final void setExtras(List list) {
        this.extras = list;
    }

    public final void setPwd(String string) {
        this.pwd = string;
    }

    public final void setSound(String string) {
        this.sound = string;
    }

    public final String toString() {
        // Covers alert, sound, pwd, badge, list id and type, and the app list, which
        // Arrays.toString prints as "null" when unset. Title, message and extras are left out.
        return new StringBuilder("PushApsModel [alert=").append(this.alert).append(", sound=").append(this.sound).append(", pwd=").append(this.pwd).append(", badge=").append(this.badge).append(", appListId=").append(this.appListId).append(", appListType=").append(this.appListType).append(", appList=").append(Arrays.toString(this.appList)).append("]").toString();
    }
}
