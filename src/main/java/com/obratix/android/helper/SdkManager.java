/*
 * Holds one process-wide instance that owns four caches built from a Context and writes login,
 * tourist and account records into them. getInstance creates the object, and init must then be
 * called before any other method, because every cache field stays null until init runs. The update
 * and save methods turn ObraTixAuth responses and UserParcelable values into stored user records,
 * stamping them with ServerConfig.getCorrectedTime. The clear and save-session methods delegate
 * straight to the tourist and account caches.
 */
package com.obratix.android.helper;

import android.content.Context;
import android.text.TextUtils;

import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.cache.LoginCache;
import com.obratix.android.cache.TouristLoginCache;
import com.obratix.android.cache.UserInfoCache;
import com.obratix.android.cache.UserParcelable;
import com.obratix.android.cache.UsernameListCache;
import com.obratix.android.api.ServerConfig;
import com.obratix.android.utils.LogUtils;

public class SdkManager {

    private Context context;
    private LoginCache userStore;
    private TouristLoginCache touristCache;
    private UsernameListCache usernameListCache;
    private UserInfoCache accountStore;
    private static SdkManager instance = null;

    public static SdkManager getInstance() {
        if (instance == null) {
            synchronized (SdkManager.class) {
                if (instance == null) {
                    instance = new SdkManager();
                }
            }
        }
        return instance;
    }

    /**
     * Builds all four caches again from the given context on every call and returns the shared
     * static instance rather than this.
     */
    public SdkManager init(Context context) {
        synchronized (SdkManager.class) {
            this.context = context;
            userStore = new LoginCache(this.context);
            touristCache = new TouristLoginCache(this.context);
            usernameListCache = new UsernameListCache(this.context);
            accountStore = new UserInfoCache(this.context);

        }
        return instance;
    }

    public void updateUser(final UserParcelable result, ObraTixAuth authBean) {
        // Starts from the stored user, so only the token, expiry and time fields change. The
        // profile fields change only when authBean is non-null.
        UserParcelable up = userStore.getUser();
        up.accessToken = result.accessToken;
        up.refreshToken = result.accessToken;
        up.expireIn = result.expireIn;
        up.updateTime = result.updateTime;
        up.lastLoginTime = ServerConfig.getCorrectedTime();

        if (authBean != null) {
            up.nickname = authBean.mUName;
            up.avatar = authBean.mAvatar;
            up.sAvatar = authBean.mBig_Avatar;
        }

        userStore.saveUser(up);
    }


    public void saveLoginInfo(ObraTixAuth session, String username, String password) {
        UserParcelable user = new UserParcelable();
        // uid is set only when mMid is non-empty. A non-numeric value makes parseInt throw
        // NumberFormatException, and then nothing is saved.
        if (!TextUtils.isEmpty(session.mMid))
            user.uid = Integer.parseInt(session.mMid);
        if (username != null)
            user.username = username;
        if (session.mUName != null)
            user.nickname = session.mUName;
        user.accessToken = session.mAccessKey;
        user.refreshToken = session.mAccessKey;
        // Empty expiry strings leave the defaults in place. Non-numeric ones throw
        // NumberFormatException from Long.valueOf before the save.
        if (!TextUtils.isEmpty(session.mExpires))
            user.expireIn = Long.valueOf(session.mExpires);
        if (!TextUtils.isEmpty(session.mLongExpires))
            user.updateTime = Long.valueOf(session.mLongExpires);
        user.avatar = session.mAvatar;
        user.sAvatar = session.mBig_Avatar;

        if (password != null) {
            user.originalPassword = password;
            user.password = password;
        }

        user.lastLoginTime = ServerConfig.getCorrectedTime();
        // Saves a newly built object, so any field not set above keeps UserParcelable's default
        // instead of the earlier stored value.
        userStore.saveUser(user);
        LogUtils.d("saveLoginInfo uid: " + user.uid);
    }


    /**
     * Clears only the tourist cache. The login, username-list and account caches are left as they
     * are.
     */
    public void clearSession() {
        touristCache.clear();
    }


    public void saveAccount(UserParcelable user, ObraTixAuth obraTixAuth) {
        accountStore.saveAuthUserByUid(user, obraTixAuth);
    }

    public void saveSession(UserParcelable user, ObraTixAuth obraTixAuth) {
        accountStore.saveAuthUser(user, obraTixAuth);
    }

}
