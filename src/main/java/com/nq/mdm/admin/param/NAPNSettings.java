package com.nq.mdm.admin.param;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * APN settings handed to the admin plug-in (IApn.addApn). The fields are those of the Samsung APN
 * part of ApnConfig, written and read in the same order.
 */
public class NAPNSettings implements Parcelable {
	public static final Creator<NAPNSettings> CREATOR = new NAPNSettingsCreator();

	public String name;
	public String apn;
	public int authType;
	public String mcc;
	public String mmsPort;
	public String mmsProxy;
	public String mmsc;
	public String mnc;
	public String password;
	public int port;
	public String proxy;
	public String server;
	public String type;
	public String user;

	public NAPNSettings() {
	}

	NAPNSettings(Parcel in) {
		name = in.readString();
		apn = in.readString();
		authType = in.readInt();
		mcc = in.readString();
		mmsPort = in.readString();
		mmsProxy = in.readString();
		mmsc = in.readString();
		mnc = in.readString();
		password = in.readString();
		port = in.readInt();
		proxy = in.readString();
		server = in.readString();
		type = in.readString();
		user = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(name);
		out.writeString(apn);
		out.writeInt(authType);
		out.writeString(mcc);
		out.writeString(mmsPort);
		out.writeString(mmsProxy);
		out.writeString(mmsc);
		out.writeString(mnc);
		out.writeString(password);
		out.writeInt(port);
		out.writeString(proxy);
		out.writeString(server);
		out.writeString(type);
		out.writeString(user);
	}
}
