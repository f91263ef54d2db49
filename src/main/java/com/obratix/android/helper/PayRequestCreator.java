/*
 * Rebuilds PayRequest objects from a Parcel through PayRequest's Parcel constructor and allocates
 * empty typed arrays for unparcelling.
 */
package com.obratix.android.helper;

import android.os.Parcel;
import android.os.Parcelable;

final class PayRequestCreator implements Parcelable.Creator<PayRequest> {
    @Override
    public PayRequest createFromParcel(Parcel in) {
        return new PayRequest(in);
    }

    @Override
    public PayRequest[] newArray(int size) {
        return new PayRequest[size];
    }
}
