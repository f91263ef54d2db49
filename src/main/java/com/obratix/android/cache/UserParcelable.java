/*
 * Holds one account's identity, credentials, tokens and timing. It is saved by Java serialization
 * through LoginCache and UserInfoCache and is also obtained from SdkRegistry.utils. copy
 * duplicates each field and clone delegates to it, so a new field must be added to copy to survive
 * duplication. The fixed serialVersionUID keeps users already stored readable.
 */
package com.obratix.android.cache;

import android.annotation.SuppressLint;

import java.io.Serializable;

/**
 * Only silences the lint warning; the class implements Serializable, not Parcelable.
 */
@SuppressLint("ParcelCreator")
public class UserParcelable implements Serializable {

    public int uid;
    /**
     * 用户名
     */
    public String username;
    /**
     * 密码
     */
    public String password;
    /**
     * 昵称
     */
    public String nickname;
    /**
     * 原密码
     */
    public String originalPassword;
    /**
     * accessToken
     */
    public String accessToken;
    /**
     * 用户大头像
     */
    public String avatar;
    /**
     * 用户小图像
     */
    public String sAvatar;
    /**
     * refresh token
     */
    public String refreshToken;
    /**
     * activation
     */
    public String activation;
    /**
     * @description: 最后登录时间
     */
    public long lastLoginTime;
    /**
     * @description: 过期时间
     */
    public long expireIn;
    public long updateTime;
    /**
     * 是否快速注册
     */
    public boolean isFastReg;
    /**
     * 是否是原密码
     */
    public boolean isOriginalPassword;
    public String cachedToken;

    /**
     * Shallow field-by-field copy that includes password and cachedToken; the Strings are shared,
     * which is harmless because they are immutable.
     */
    public UserParcelable copy() {
        UserParcelable user = new UserParcelable();
        user.uid = this.uid;
        user.username = this.username;
        user.password = this.password;
        user.nickname = this.nickname;
        user.originalPassword = originalPassword;
        user.accessToken = this.accessToken;
        user.avatar = this.avatar;
        user.sAvatar = this.sAvatar;
        user.refreshToken = this.refreshToken;
        user.activation = this.activation;
        user.lastLoginTime = this.lastLoginTime;
        user.expireIn = this.expireIn;
        user.updateTime = this.updateTime;
        user.isFastReg = this.isFastReg;
        user.isOriginalPassword = this.isOriginalPassword;
        user.cachedToken = this.cachedToken;
        return user;
    }

    /**
     * Skips super.clone, so no Cloneable check and no CloneNotSupportedException can occur.
     */
    @Override
    public Object clone() {
        return copy();
    }

    /**
     * Changing this value makes Java serialization reject every user already stored.
     */
    private static final long serialVersionUID = -4631826264873064818L;

    @Override
    public String toString() {
        // Passwords and tokens are left out, so that a logged user shows none of them.
        return "UserParcelable [uid=" + uid + ", username=" + username
                + ", nickname=" + nickname
                + ", avatar=" + avatar + ", s_avatar=" + sAvatar
                + ", activation=" + activation + ", last_login_time=" + lastLoginTime
                + ", expire_in=" + expireIn + ", is_fast_reg=" + isFastReg
                + ", is_original_password=" + isOriginalPassword + "]";
    }

}
