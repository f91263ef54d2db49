/*
 * Keeps authenticated users in one UserInfoCacheMap, serialized under "userinfo_cache" in the
 * unencrypted "userinfoCache" store and indexed by username or by uid. Every save and remove reads
 * the whole map, changes one entry and writes the whole map back, so the two indexes share one
 * stored value but are updated independently.
 */
package com.obratix.android.cache;

import android.content.Context;
import android.text.TextUtils;

import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.api.ServerConfig;
import com.obratix.android.utils.ObjectCodec;

public class UserInfoCache extends BaseStorage {

    public UserInfoCache(Context context) {
        super(context, "userinfoCache", false);
    }

    /**
     * Mutates the given user with token, expiry, avatar and a corrected clock time, then files it
     * under its username. auth.mMid must be numeric or Integer.valueOf throws; for example, "1024"
     * sets uid 1024. An empty expiry string keeps the user's earlier value.
     */
    public void saveAuthUser(UserParcelable user, ObraTixAuth auth) {
        user.accessToken = auth.mAccessKey;
        user.uid = Integer.valueOf(auth.mMid);
        user.refreshToken = auth.mAccessKey;
        if (!TextUtils.isEmpty(auth.mExpires)) {
            user.expireIn = Long.valueOf(auth.mExpires);
        }
        if (!TextUtils.isEmpty(auth.mLongExpires)) {
            user.updateTime = Long.valueOf(auth.mLongExpires);
        }

        user.avatar = auth.mAvatar;
        user.sAvatar = auth.mAvatar;
        user.lastLoginTime = ServerConfig.getCorrectedTime();

        UserInfoCacheMap userInfoCache = this.getUserInfoCache();
        userInfoCache.usernameMap.put(user.username, user);
        this.saveUserInfoCache(userInfoCache);
    }

    public void saveUserInfoCache(UserInfoCacheMap userInfoCacheMap) {
        this.putValue("userinfo_cache", ObjectCodec.serialize(userInfoCacheMap));
    }

    /**
     * Removes the entry keyed by user.username from the username index only; the uid index keeps
     * any entry it has for the same user.
     */
    public void removeUserByName(String uid, UserParcelable user) {
        UserInfoCacheMap userInfoCache = this.getUserInfoCache();
        userInfoCache.usernameMap.remove(user.username);
        this.saveUserInfoCache(userInfoCache);
    }

    public UserInfoCacheMap getUserInfoCache() {
        // A missing or undecodable value gives a fresh empty map, so this never returns null.
        UserInfoCacheMap cacheMap = (UserInfoCacheMap) ObjectCodec.deserialize(this.getValue("userinfo_cache"));
        return cacheMap == null ? new UserInfoCacheMap() : cacheMap;
    }

    public void saveAuthUserByUid(UserParcelable user, ObraTixAuth auth) {
        user.accessToken = auth.mAccessKey;
        user.refreshToken = auth.mAccessKey;
        if (!TextUtils.isEmpty(auth.mExpires)) {
            user.expireIn = Long.valueOf(auth.mExpires);
        }
        if (!TextUtils.isEmpty(auth.mLongExpires)) {
            user.updateTime = Long.valueOf(auth.mLongExpires);
        }

        user.avatar = auth.mAvatar;
        user.sAvatar = auth.mAvatar;
        user.lastLoginTime = ServerConfig.getCorrectedTime();

        UserInfoCacheMap userInfoCache = this.getUserInfoCache();
        // Keys by the uid as text, so uid 1024 becomes "1024", the form removeUserByUid takes.
        userInfoCache.uidMap.put(String.valueOf(user.uid), user);
        this.saveUserInfoCache(userInfoCache);
    }

    public void removeUserByUid(String uid, UserParcelable user) {
        UserInfoCacheMap userInfoCache = this.getUserInfoCache();
        userInfoCache.uidMap.remove(uid);
        this.saveUserInfoCache(userInfoCache);
    }

}
