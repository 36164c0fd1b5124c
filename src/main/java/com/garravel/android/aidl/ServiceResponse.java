package com.garravel.android.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/*
 * This is really just a pojo class, that holds a response value from a service
 * request
 */
public final class ServiceResponse implements Parcelable {
	private int code;
	private String message;	
	public ServiceResponse(int value, String str)
	{
		code = value;
		message = str;
	}
	public ServiceResponse(Parcel p)
	{
		code = p.readInt();
		message = p.readString();	
	}
	final int getCode()
	{
		return code;
	}
	final String getMessage()
	{
		return message;
	}
	public static final Parcelable.Creator CREATOR = new ServiceResponseCreator();

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(code);
		dest.writeString(message);			
	}
}
