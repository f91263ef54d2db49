/*
 * Keeps the logged-in UserParcelable in the unencrypted "login" store, serialized by ObjectCodec
 * under the key "user".
 */
package com.obratix.android.cache;

import android.content.Context;

import com.obratix.android.utils.ObjectCodec;

public class LoginCache extends BaseStorage {

    public LoginCache(Context context) {
        super(context, "login", false);
    }

    public void saveUser(UserParcelable user) {
        this.putValue("user", ObjectCodec.serialize(user));
    }

    /**
     * Never returns null: when nothing deserializes, a blank UserParcelable is handed back
     * instead.
     */
    public UserParcelable getUser() {
        UserParcelable user = (UserParcelable) ObjectCodec.deserialize(this
                .getValue("user"));

        return user == null ? new UserParcelable() : user;


    }


}
