/*
 * Parcelable creator that rebuilds a RegisterRequest from a parcel and allocates RegisterRequest
 * arrays of a given size.
 */
package com.garravel.android.aidl;

import android.os.Parcel;

final class RegisterRequestCreator implements
		android.os.Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel source) {
		return new RegisterRequest(source);			
	}
	@Override
	public final Object[] newArray(int size) {		
		return new RegisterRequest[size];
	}
}
