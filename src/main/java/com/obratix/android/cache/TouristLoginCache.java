/*
 * Stores one TouristUser, serialized by ObjectCodec, under "tourist_user" in the unencrypted
 * "TouristLogin" store.
 */
package com.obratix.android.cache;

import android.content.Context;

import com.obratix.android.utils.ObjectCodec;

/**
 * 游客登录
 */

public class TouristLoginCache extends BaseStorage {
    public TouristLoginCache(Context context) {
        super(context, "TouristLogin", false);
    }

    public void saveTouristUser(TouristUser user) {
        this.putValue("tourist_user", ObjectCodec.serialize(user));
    }

    /**
     * Returns a new empty TouristUser rather than null when nothing can be deserialized.
     */
    public TouristUser getTouristUser() {
        TouristUser user = (TouristUser) ObjectCodec.deserialize(this
                .getValue("tourist_user"));

        return user == null ? new TouristUser() : user;
    }
}
