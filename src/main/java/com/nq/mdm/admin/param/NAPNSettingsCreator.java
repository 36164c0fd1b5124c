/*
 * Rebuilds NAPNSettings objects from a Parcel through its Parcel constructor and creates typed
 * arrays when a Parcelable array is read.
 */
package com.nq.mdm.admin.param;

import android.os.Parcel;
import android.os.Parcelable.Creator;

final class NAPNSettingsCreator implements Creator<NAPNSettings> {
	@Override
	public final NAPNSettings createFromParcel(Parcel in) {
		return new NAPNSettings(in);
	}

	@Override
	public final NAPNSettings[] newArray(int size) {
		return new NAPNSettings[size];
	}
}
