/*
 * Parcelable creator for PushAppInfoModel: it rebuilds one model from a Parcel through the model's
 * Parcel constructor and allocates typed arrays of it.
 */
package com.nq.mdm.model;

import android.os.Parcel;
import android.os.Parcelable;

final class PushAppInfoCreator implements Parcelable.Creator {
    PushAppInfoCreator() {
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new PushAppInfoModel(parcel);
    }

    @Override
    public final Object[] newArray(int n) {
        return new PushAppInfoModel[n];
    }
}
