/*
 * Holds the id, package name, download url and version of one pushed app. It can be built from a
 * network AppInfo, passed between Android components as a Parcelable or serialized, and sorted by
 * package name. The Parcel constructor and writeToParcel form a matched pair, and CREATOR gives
 * Android the way back from a Parcel.
 */
package com.nq.mdm.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.nq.mdm.network.response.model.AppInfo;

import java.io.Serializable;

public class PushAppInfoModel
implements Parcelable,
Serializable,
Comparable {
    /**
     * Android looks up this public static field by name when unparcelling, so it must keep that
     * name and signature.
     */
    public static final Parcelable.Creator CREATOR = new PushAppInfoCreator();
    private int id;
    private String pakName;
    private String url;
    private String version;

    public PushAppInfoModel() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: int id, then pakName, url and version.
     * Changing one side without the other shifts every later field.
     */
    public PushAppInfoModel(Parcel parcel) {
        this.id = parcel.readInt();
        this.pakName = parcel.readString();
        this.url = parcel.readString();
        this.version = parcel.readString();
    }

    public PushAppInfoModel(AppInfo appInfo) {
        this.id = appInfo.appId;
        // The package name comes from AppInfo.extraInfo, not from appName.
        this.pakName = appInfo.extraInfo;
        this.url = appInfo.url;
        this.version = appInfo.version;
    }

    public final int getId() {
        return this.id;
    }

    public final String getPakName() {
        return this.pakName;
    }

    public final String getUrl() {
        return this.url;
    }

    public final String getVersion() {
        return this.version;
    }

    public final void setId(int n) {
        this.id = n;
    }

    public final void setPakName(String string) {
        this.pakName = string;
    }

    public final void setUrl(String string) {
        this.url = string;
    }

    public final void setVersion(String string) {
        this.version = string;
    }

    @Override
    public int compareTo(Object object) {
        PushAppInfoModel model = (PushAppInfoModel)object;
        // Alphabetical by package name. A null pakName on either side throws NullPointerException.
        return this.pakName.compareTo(model.pakName);
    }

    public int describeContents() {
        return 0;
    }

    public String toString() {
        return new StringBuilder("AppInfoModel [id=").append(this.id).append(", pakname=").append(this.pakName).append(", url=").append(this.url).append(", version=").append(this.version).append("]").toString();
    }

    public void writeToParcel(Parcel parcel, int n) {
        parcel.writeInt(this.id);
        parcel.writeString(this.pakName);
        parcel.writeString(this.url);
        parcel.writeString(this.version);
    }

    /** The names the push-app screens use. The table keeps no app name, so it is the package name. */
    public final int getAppId() {
        return getId();
    }

    public final String getExtraInfo() {
        return getPakName();
    }

    public final String getPackageName() {
        return getPakName();
    }

    public final String getAppUrl() {
        return getUrl();
    }

    public final String getAppName() {
        return getPakName();
    }
}
