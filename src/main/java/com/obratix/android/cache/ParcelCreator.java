/*
 * Implements the raw Parcelable.Creator for RsaKey: createFromParcel and newArray forward to the
 * typed readFromParcel and createArray, which build one RsaKey from the Parcel or an array of the
 * given size.
 */
package com.obratix.android.cache;

import android.os.Parcel;
import android.os.Parcelable;

final class ParcelCreator implements Parcelable.Creator {
    public RsaKey readFromParcel(Parcel in) {
        return new RsaKey(in);
    }

    public RsaKey[] createArray(int size) {
        return new RsaKey[size];

    }

    @Override
    public Object createFromParcel(Parcel source) {
        return readFromParcel(source);
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }


}
