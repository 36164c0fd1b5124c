package com.nq.mdm.admin.param;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Traffic of one package as the admin plug-in counts it (AdminService.getList): bytes received and
 * sent over Wi-Fi and over the mobile network.
 */
public class NNetworkStat implements Parcelable {
	public static final Creator<NNetworkStat> CREATOR = new Creator<NNetworkStat>() {
		@Override
		public NNetworkStat createFromParcel(Parcel in) {
			NNetworkStat stat = new NNetworkStat();
			stat.packageName = in.readString();
			stat.wifiRx = in.readLong();
			stat.wifiTx = in.readLong();
			stat.mobileRx = in.readLong();
			stat.mobileTx = in.readLong();
			return stat;
		}

		@Override
		public NNetworkStat[] newArray(int size) {
			return new NNetworkStat[size];
		}
	};

	public String packageName;
	public long wifiRx;
	public long wifiTx;
	public long mobileRx;
	public long mobileTx;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(packageName);
		out.writeLong(wifiRx);
		out.writeLong(wifiTx);
		out.writeLong(mobileRx);
		out.writeLong(mobileTx);
	}
}
