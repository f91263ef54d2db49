/*
 * Describes a guest account that TouristLoginCache stores as a Java-serialized object. copy builds
 * a field-by-field duplicate and clone returns it, so copy must be extended whenever a field is
 * added.
 */
package com.obratix.android.cache;

import java.io.Serializable;

/**
 * 游客账号
 */
public class TouristUser implements Serializable {

    /**
     * 用户id
     */
    public int uid;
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
     * 是否快速注册的游客用户
     */
    public boolean isFastReg;
    /**
     * 登录状态
     */
    public boolean isLogin;


    /**
     * Shallow copy that assigns all thirteen fields; the String fields are shared, which is
     * harmless because Strings are immutable.
     */
    public TouristUser copy() {
        TouristUser user = new TouristUser();
        user.uid = this.uid;
        user.nickname = this.nickname;
        user.originalPassword = this.originalPassword;
        user.accessToken = this.accessToken;
        user.avatar = this.avatar;
        user.sAvatar = this.sAvatar;
        user.refreshToken = this.refreshToken;
        user.activation = this.activation;
        user.lastLoginTime = this.lastLoginTime;
        user.expireIn = this.expireIn;
        user.isFastReg = this.isFastReg;
        user.isLogin = this.isLogin;
        user.updateTime = this.updateTime;
        return user;

    }

    /**
     * Overrides Object.clone without calling super.clone, so no Cloneable check is made and no
     * CloneNotSupportedException can arise.
     */
    @Override
    public Object clone() {
        return copy();
    }


    /**
     * Fixed so that guests already saved still deserialize after the class is recompiled; changing
     * it makes Java serialization reject stored guests.
     */
    private static final long serialVersionUID = -7574168478161916834L;

    @Override
    public String toString() {
        // Passwords and tokens are left out, so that a logged user shows none of them.
        return "TouristUserParceable [uid=" + uid + ", nickname=" + nickname
                + ", avatar=" + avatar + ", s_avatar=" + sAvatar
                + ", activation=" + activation
                + ", last_login_time=" + lastLoginTime + ", expire_in=" + expireIn + ", is_fast_reg="
                + isFastReg + ", is_login=" + isLogin + "]";
    }

}
