/*
 * Parcel factory for ObraTixAuth: createFromParcel passes the Parcel to ObraTixAuth's Parcel
 * constructor, and newArray returns a typed array of nulls of the requested size.
 */
package com.obratix.android.api;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds ObraTixAuth objects from a Parcel (ObraTixAuth.CREATOR).
 */
final class AuthParcelCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return new ObraTixAuth(source);
    }

    @Override
    public Object[] newArray(int size) {
        return new ObraTixAuth[size];
    }
}
