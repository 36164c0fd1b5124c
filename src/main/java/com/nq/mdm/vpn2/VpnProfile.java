package com.nq.mdm.vpn2;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A VPN profile handed to the admin plug-in (AdminService.addVpnProfile); key is the
 * profile id, type one of VpnTypes.
 */
public class VpnProfile implements Parcelable {
	public static final Creator<VpnProfile> CREATOR = new Creator<VpnProfile>() {
		@Override
		public VpnProfile createFromParcel(Parcel in) {
			VpnProfile profile = new VpnProfile(in.readString());
			profile.name = in.readString();
			profile.type = in.readInt();
			profile.server = in.readString();
			profile.username = in.readString();
			profile.password = in.readString();
			profile.saveLogin = in.readInt() != 0;
			profile.flags = in.readInt();
			return profile;
		}

		@Override
		public VpnProfile[] newArray(int size) {
			return new VpnProfile[size];
		}
	};

	public final String key;
	public String name = "";
	public int type;
	public String server = "";
	public String username = "";
	public String password = "";
	public boolean saveLogin;
	public int flags;

	public VpnProfile(String key) {
		this.key = key;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(key);
		out.writeString(name);
		out.writeInt(type);
		out.writeString(server);
		out.writeString(username);
		out.writeString(password);
		out.writeInt(saveLogin ? 1 : 0);
		out.writeInt(this.flags);
	}
}
