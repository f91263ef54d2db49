/*
 * Unparcels Notice values by passing the Parcel to a Notice constructor, and makes Notice-typed
 * arrays of the requested size for Parcelable.Creator.
 */
package com.obratix.android.cache;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds Notice objects from a Parcel (Notice.CREATOR).
 */
final class NoticeCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return new Notice(source);
    }

    @Override
    public Object[] newArray(int size) {
        return new Notice[size];
    }
}
