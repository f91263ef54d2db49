/*
 * Keeps a UsernamePasswordMap, serialized under "uname_pwd_map", in the "usernamelist" store,
 * which is opened with isEncrypt true, unlike the other BaseStorage caches here.
 */
package com.obratix.android.cache;

import android.content.Context;

import com.obratix.android.utils.ObjectCodec;

public class UsernameListCache extends BaseStorage {

    public UsernameListCache(Context context) {
        super(context, "usernamelist", true);
    }

    public void saveUsernameMap(UsernamePasswordMap usernameMap) {
        this.putValue("uname_pwd_map", ObjectCodec.serialize(usernameMap));
    }

    /**
     * Falls back to a new empty map when nothing deserializes.
     */
    public UsernamePasswordMap getUsernameMap() {
        UsernamePasswordMap usernameMap = (UsernamePasswordMap) ObjectCodec
                .deserialize(this.getValue("uname_pwd_map"));

        return usernameMap == null ? new UsernamePasswordMap() : usernameMap;
    }

}
