package com.garravel.android.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/*
 * Registration of the e-mail agent: names the agent's service that the client binds back to
 * (package, class, action) and whether the client has already registered it (state 1)
 */
public final class RegisterRequest implements Parcelable {
	String packageName;
	String className;
	String action;
	int state;
	public RegisterRequest(String pkg, String cls)
	{
		packageName = pkg;
		className = cls;
	}
	public RegisterRequest(Parcel p)
	{
		packageName = p.readString();
		className = p.readString();
		action = p.readString();
		state = p.readInt();
	}
	public static final Parcelable.Creator CREATOR = new RegisterRequestCreator();

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(packageName);
		dest.writeString(className);
		dest.writeString(action);
		dest.writeInt(state);
	}
}
