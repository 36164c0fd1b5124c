/*
 * Parcelable creator that rebuilds a ServiceResponse from its int code and string message, and
 * allocates typed arrays.
 */
package com.garravel.android.aidl;

import android.os.Parcel;

final class ServiceResponseCreator implements
		android.os.Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel source) {
		return new ServiceResponse(source);		
	}
	@Override
	public final Object[] newArray(int size) {
		return new ServiceResponse[size];
	}
}
