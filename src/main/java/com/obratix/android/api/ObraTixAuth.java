/*
 * Holds one account's state (uid, access key, expiry, profile, RSA key, coupon, notice) and parses
 * the server's JSON replies into it or into returned values. Every parser first passes the raw
 * text through checkIsJSONObject, and most then through checkJSONResponse, which turns any code
 * other than 0 into an SdkErrorException. JSONExceptions are rewrapped the same way, except in
 * parseGetCouponResponse, which returns null. Login, tourist login and renew also accept code
 * 500001 and record it as mActivate false. The static merge methods rebuild an instance from
 * cached user records, and the Parcelable methods copy the fields in one fixed order.
 */
package com.obratix.android.api;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.obratix.android.cache.Coupon;
import com.obratix.android.cache.LoginCache;
import com.obratix.android.cache.Notice;
import com.obratix.android.cache.ResultInfo;
import com.obratix.android.cache.RsaKey;
import com.obratix.android.cache.SdkConfig;
import com.obratix.android.cache.TouristUser;
import com.obratix.android.cache.UserParcelable;
import com.obratix.android.utils.CountryCodes;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * User
 */
public class ObraTixAuth implements Parcelable {
    public String mMid;
    public String mAccessKey;
    /**
     * Local expiry in milliseconds as a decimal string, set by parseExpires to two thirds of the
     * way to the server's expiry.
     */
    public String mExpires;
    public String mUName;
    public String mAvatar;
    public String mBig_Avatar;//大头像hd
    public RsaKey mRsa;
    /**
     * Set to false only by a login, tourist login or renew reply with code 500001.
     * parseActivateResponse sets it to true.
     */
    public boolean mActivate;

    public Coupon mCoupon;
    public Notice mNotice;
    /*********************** Login ***********************/
    public static void parseVoidResponse(String response) {
        try {
            JSONObject obj = checkIsJSONObject(response);
            checkJSONResponse(obj);
        } catch (JSONException e) {
            throw new SdkErrorException(e);
        }

    }

    /**
     * Either returns true or throws; it never returns false.
     */
    public static boolean parseBooleanResponse(String response) {
        try {
            JSONObject obj = checkIsJSONObject(response);
            checkJSONResponse(obj);
        } catch (JSONException e) {
            throw new SdkErrorException(e);
        }
        return true;
    }

    /**
     * return mid after register success
     */
    public String parseRegisterResponse(Context context, String response) {
        try {
            JSONObject obj = checkIsJSONObject(response);
            checkJSONResponse(obj);
            String uid = obj.getString("uid");
            UserParcelable user = new LoginCache(context).getUser();
            // The new uid is written into the cached user through two separate LoginCache
            // instances, one to read and one to save, and is then returned as a string.
            user.uid = Integer.valueOf(uid);
            new LoginCache(context).saveUser(user);
            return uid;
        } catch (JSONException e) {
            throw new SdkErrorException(e);
        }
    }

    /**
     * 解析登入返回结果
     */
    public void parseLoginResponse(String response, Context context) {
        try {
            JSONObject obj = checkIsJSONObject(response);
            // uid, access_key and the expiry are stored before the code is checked, so a rejected
            // reply still overwrites them before the exception is thrown.
            mMid = obj.optString("uid");
            mAccessKey = obj.optString("access_key");
            mExpires = parseExpires(obj, context);
            int code = obj.optInt("code", -1);
            if ((code != 0) && (code != 500001)) {
                String msg = obj.optString("message", "invalid response");
                throw new SdkErrorException(code, msg, obj);
            }
            // Code 0 gives true and code 500001 gives false; every other code has already thrown.
            mActivate = (code != 500001);

        } catch (JSONException e) {
            throw new SdkErrorException(e);
        }
    }

    public String parseExpires(JSONObject obj, Context context) {
        long now = ServerConfig.getCorrectedTime();
        // With no expires field, the fallback is 30 days after the corrected now: 1000*60*60*24*30
        // = 2,592,000,000 ms.
        String serverExpiresStr = obj.optString("expires", String.valueOf(now + 1000L * 60 * 60 * 24 * 30));
        long originExpire = Long.valueOf(serverExpiresStr);
        // Moves the expiry to two thirds of the remaining time, so the session is treated as
        // expired early. Example: now 1,000 and server expiry 4,000 give 3,000*2/3 + 1,000 =
        // 3,000.
        long expires = (originExpire - now) * 2 / 3 + now;
        // mLongExpires keeps the server's raw value, which is carried through the Parcel.
        mLongExpires = serverExpiresStr;
        // A negative result is reported through DataCollector but is still returned.
        if (expires < 0) {
            DataCollector dataCollector = new DataCollector(context);
            dataCollector.reportCheck("1", System.currentTimeMillis() + "", serverExpiresStr, "", "expires_91001");
        }

        return String.valueOf(expires);
    }

    /**
     * 解析是否需要短信验证码
     */
    public void parseActivateResponse(String response) {
        try {
            JSONObject obj = checkIsJSONObject(response);
            checkJSONResponse(obj);
            mActivate = true;
        } catch (JSONException e) {
            throw new SdkErrorException(e);
        }
    }

    /**
     * 解析RSA
     */
    public void parseRSAResponse(String response) {
        try {
            JSONObject obj = checkIsJSONObject(response);
            checkJSONResponse(obj);
            // This point is reached only after checkJSONResponse passed, so an exception raised
            // here always carries code 0.
            String rsaKeyBody = obj.optString("rsa_key");
            if (TextUtils.isEmpty(rsaKeyBody)) {
                int code = obj.optInt("code", -1);
                String msg = obj.optString("message", "invalid response");
                throw new SdkErrorException(code, msg, obj);
            }
            RsaKey rsaKey = new RsaKey();
            // Strips the PEM header and footer so publicKey holds only the key body, trimmed of
            // surrounding whitespace.
            rsaKey.publicKey = rsaKeyBody.replace(("-----BEGIN PUBLIC KEY-----"), "").replace(("-----END PUBLIC KEY-----"), "").trim();
            rsaKey.hash = obj.optString("hash");
            rsaKey.timestamp = obj.optInt("timestamp");
            mRsa = rsaKey;
        } catch (JSONException e) {
            throw new SdkErrorException(e);
        }
    }

    /**
     * 解析logintimeout RSA
     */
    public void parseLoginRSATimeOut(String response) {
        try {
            JSONObject obj = checkIsJSONObject(response);
            // checkJSONResponse is skipped here, so only a missing or empty rsa_key is an error. A
            // reply without a code then reports SdkErrorException.NETWORK_ERROR_CODE instead of
            // -1.
            String rsaKeyBody = obj.optString("rsa_key");
            if (TextUtils.isEmpty(rsaKeyBody)) {
                int code = obj.optInt("code", SdkErrorException.NETWORK_ERROR_CODE);
                String msg = obj.optString("message", "invalid response");
                throw new SdkErrorException(code, msg, obj);
            }
            RsaKey rsaKey = new RsaKey();
            rsaKey.publicKey = rsaKeyBody.replace(("-----BEGIN PUBLIC KEY-----"), "").replace(("-----END PUBLIC KEY-----"), "").trim();
            rsaKey.hash = obj.optString("hash");
            rsaKey.timestamp = obj.optInt("timestamp");
            mRsa = rsaKey;
        } catch (JSONException e) {
            throw new SdkErrorException(e);
        }
    }

    /**
     * 解析 renew
     */
    public void parseRenewResponse(String response, Context context) {
        try {
            JSONObject obj = checkIsJSONObject(response);
            // Unlike parseLoginResponse, the code is checked before any field is written, so a
            // rejected reply leaves the account unchanged.
            int code = obj.optInt("code", -1);
            if ((code != 0) && (code != 500001)) {
                String msg = obj.optString("message", "invalid response");
                throw new SdkErrorException(code, msg, obj);
            }
            mActivate = (code != 500001);
            mMid = obj.optString("uid");
            mAccessKey = obj.optString("access_key");
            mExpires = parseExpires(obj, context);
        } catch (JSONException e) {
            throw new SdkErrorException(e);
        }
    }

    /**
     * 解析游客登录返回结果
     */
    public void parseTouristLoginResponse(String response, Context context) {
        try {
            JSONObject obj = checkIsJSONObject(response);
            // Same steps and order as parseLoginResponse, so fields are written before the code
            // check.
            mMid = obj.optString("uid");
            mAccessKey = obj.optString("access_key");
            mExpires = parseExpires(obj, context);
            int code = obj.optInt("code", -1);
            if ((code != 0) && (code != 500001)) {
                String msg = obj.optString("message", "invalid response");
                throw new SdkErrorException(code, msg, obj);
            }
            mActivate = (code != 500001);
        } catch (JSONException e) {
            throw new SdkErrorException(e);
        }
    }

    public static String parseResponse4Water(String response) throws SdkErrorException {
        try {
            JSONObject obj = checkIsJSONObject(response);
            checkJSONResponse(obj);
            // Returns an empty string when key is absent.
            return obj.optString("key");
        } catch (JSONException e) {
            throw new SdkErrorException(e);
        }
    }


    /**
     * 解析 获取优惠券信息
     */
    public static Coupon parseGetCouponResponse(Context context, String response) {
        try {
            JSONObject obj = checkIsJSONObject(response);
            checkJSONResponse(obj);
            // getInt and getString throw on missing fields, and the catch below turns that into
            // null. Error codes from checkJSONResponse still propagate as SdkErrorException.
            int has_coupon = obj.getInt("has_coupon");
            String coupon_no = obj.getString("coupon_no");
            // A has_coupon other than 1 or an empty coupon_no means no coupon, and both return
            // null.
            if (has_coupon != 1 || TextUtils.isEmpty(coupon_no)) {
                return null;
            }
            String title = obj.getString("title");//优惠券标题
            String item_name = obj.getString("item_name");//商品名
            String item_desc = obj.getString("item_desc");//商品介绍
            int coupon_status = obj.getInt("coupon_status");
            String used_begin_time = obj.getString("used_begin_time");
            String used_end_time = obj.getString("used_end_time");

            return new Coupon(coupon_no, title, item_name, item_desc, coupon_status, used_begin_time, used_end_time);

        } catch (JSONException e) {
        }
        return null;
    }

    /**
     * 解析优惠券校验返回结果
     */
    public static void parseVerifyCouponResponse(Context context, String response) {
        try {
            JSONObject obj = checkIsJSONObject(response);
            checkJSONResponse(obj);
        } catch (JSONException e) {
            throw new SdkErrorException(e);
        }
    }

    /**
     * 解析获取公告返回结果
     */
    public static Notice parseGetNoticeResponse(Context context, String response) {
        try {
            JSONObject obj = checkIsJSONObject(response);
            checkJSONResponse(obj);
            // This is always 0 here, because checkJSONResponse has already rejected every other
            // code.
            int noticeCode = obj.optInt("code");
            String noticeMessage = obj.optString("message");
            // open_login defaults to 1 when absent; the other optional fields default to 0 or an
            // empty string.
            int openLogin = obj.optInt("open_login", 1);
            int hasNotice = obj.optInt("has_notice");
            String title = obj.optString("title");
            int type = obj.optInt("type");
            String imageUrl = obj.optString("image_url");
            String content = obj.optString("content");
            long startTime = obj.optLong("start_time");
            long endTime = obj.optLong("end_time");
            return new Notice(noticeCode, noticeMessage, openLogin, hasNotice, title, type, imageUrl, content, startTime, endTime);
        } catch (JSONException e) {
            e.printStackTrace();
            throw new SdkErrorException(e);
        }
    }

    public void parseRefreshTokenResponse(String response, Context context) {
        try {
            JSONObject obj = checkIsJSONObject(response);
            checkJSONResponse(obj);
            // A missing access_key becomes an empty string. parseExpires also refreshes
            // mLongExpires.
            mAccessKey = obj.optString("access_key", "");
            mExpires = parseExpires(obj, context);
        } catch (JSONException e) {
            throw new SdkErrorException(e);
        }
    }

    /************* Order **********/

    public String[] parseBuildOrderResponse(String response) {
        try {
            JSONObject obj = checkIsJSONObject(response);
            checkJSONResponse(obj);
            // Element 0 is the cashier URL and element 1 is the order number; absent values become
            // empty strings.
            return new String[]{obj.optString("cashier_url"), obj.optString("order_no")};
        } catch (JSONException e) {
            throw new SdkErrorException(e);
        }
    }

    /**
     * 获取国籍信息
     */
    public void parseGetCountry(Context context, String response) {
        try {
            JSONObject root = checkIsJSONObject(response);
            //检查是否成功
            checkJSONResponse(root);
            // countryList holds JSON text rather than a nested object, so it is read as a string
            // and parsed a second time.
            String infos = root.getString("countryList");
            JSONObject jsonobj = new JSONObject(infos);
            JSONArray listItems = jsonobj.getJSONArray("list");
            List<ResultInfo> lists = new ArrayList<ResultInfo>();
            for (int i = 0; i < listItems.length(); i++) {
                JSONObject listItem = listItems.getJSONObject(i);
                int id = listItem.getInt("id");
                String cname = listItem.getString("cname");
                int country_id = listItem.getInt("country_id");
                ResultInfo info = new ResultInfo(id, cname, country_id);
                lists.add(info);
            }
            // The shared CountryCodes.countries list is replaced only when at least one entry
            // parsed. A malformed entry throws before the list is touched, so the old list stays.
            if (lists != null && lists.size() > 0) {
                CountryCodes.countries.clear();
                CountryCodes.countries.addAll(lists);
            }
        } catch (JSONException e) {
            throw new SdkErrorException(e);
        }
    }

    public void parseMyInfoResponse(String response) {
        try {
            JSONObject root = checkIsJSONObject(response);
            //检查是否成功
            checkJSONResponse(root);
            mMid = root.optString("uid");
            // Falls back to the uid when uname is missing.
            mUName = root.optString("uname", mMid);
            mAvatar = root.optString("face");
            mBig_Avatar = root.optString("s_face");
        } catch (JSONException e) {
            throw new SdkErrorException(e);
        }
    }

    public ObraTixAuth() {
        super();
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Changing one order without
     * the other misaligns every later field.
     */
    protected ObraTixAuth(Parcel in) {
        mMid = in.readString();
        mAccessKey = in.readString();
        mExpires = in.readString();
        mLongExpires = in.readString();
        mUName = in.readString();
        mAvatar = in.readString();
        mBig_Avatar = in.readString();
        mActivate = in.readByte() != 0;
        mRsa = in.readParcelable(RsaKey.class.getClassLoader());
        mCoupon = in.readParcelable(Coupon.class.getClassLoader());
        mNotice = in.readParcelable(Notice.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mMid);
        dest.writeString(mAccessKey);
        dest.writeString(mExpires);
        dest.writeString(mLongExpires);
        dest.writeString(mUName);
        dest.writeString(mAvatar);
        dest.writeString(mBig_Avatar);
        dest.writeByte((byte) (mActivate ? 1 : 0));
        dest.writeParcelable(mRsa, flags);
        dest.writeParcelable(mCoupon, flags);
        dest.writeParcelable(mNotice, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator CREATOR = new AuthParcelCreator();

    @Override
    public String toString() {
        return "ObraTixAuth [mMid=" + mMid + ", mAccessKey="
                + mAccessKey + ", mExpires=" + mExpires + ", mUName=" + mUName
                + ", mAvatar=" + mAvatar + ", mBig_Avatar=" + mBig_Avatar
                + ", mActivate=" + mActivate + ", mRsa=" + mRsa
                + ", mCoupon=" + mCoupon + ", mNotice=" + mNotice + "]";
    }

    /**
     * 检查返回是否为JSON
     */
    public static JSONObject checkIsJSONObject(String result) throws JSONException {
        if (TextUtils.isEmpty(result)) {
            throw new SdkErrorException(-10002);
        }
        // Malformed text makes nextValue throw a JSONException, which callers rewrap. Valid JSON
        // that is an array or a primitive gets -10001, with the raw text appended to the message.
        Object obj = new JSONTokener(result).nextValue();
        if ((obj == null) || !(obj instanceof JSONObject)) {
            throw new SdkErrorException(-10001, SdkErrorException.getErrorMessage(-10001) + result);
        }
        return (JSONObject) obj;
    }

    public void mergeMyInfo(ObraTixAuth myInfo) {
        // Defaults are applied first, so a null myInfo, or any value it leaves empty, resets that
        // field to the SdkConfig placeholder instead of keeping the current value.
        mUName = SdkConfig.smileText;
        mAvatar = SdkConfig.defaultAvatarUrl;
        mBig_Avatar = SdkConfig.defaultAvatarUrl;
        if (myInfo != null) {
            if (!TextUtils.isEmpty(myInfo.mUName)) {
                mUName = myInfo.mUName;
            }
            if (!TextUtils.isEmpty(myInfo.mAvatar)) {
                mAvatar = myInfo.mAvatar;
            }
            if (!TextUtils.isEmpty(myInfo.mBig_Avatar)) {
                mBig_Avatar=myInfo.mBig_Avatar;
            }
        }
    }

    public static void checkJSONResponse(JSONObject response) {
        // A reply with no code field counts as -1 and is rejected.
        int code = response.optInt("code", -1);
        if (code != 0) {
            String msg = response.optString("message", "invalid response");
            throw new SdkErrorException(code, msg, response);
        }
    }

    /**
     * The server's raw expiry string, as opposed to the shortened mExpires. The merge methods fill
     * it from the cached updateTime.
     */
    public String mLongExpires;

    /**
     * 合并缓存
     */
    public static ObraTixAuth mergeMyUserinfoCache(UserParcelable cacheUserInfo) {
        ObraTixAuth myInfo = new ObraTixAuth();
        myInfo.mMid = String.valueOf(cacheUserInfo.uid);
        myInfo.mAccessKey = cacheUserInfo.accessToken;
        myInfo.mExpires = String.valueOf(cacheUserInfo.expireIn);
        myInfo.mLongExpires = String.valueOf(cacheUserInfo.updateTime);
        myInfo.mUName = cacheUserInfo.nickname;
        myInfo.mAvatar = cacheUserInfo.avatar;
        myInfo.mBig_Avatar = cacheUserInfo.sAvatar;
        // A null activation is written back into the cached record as "true", so the input object
        // is changed. Boolean.valueOf then yields true only for "true", ignoring case.
        if (cacheUserInfo.activation == null) {
            cacheUserInfo.activation = "true";
        }
        myInfo.mActivate = Boolean.valueOf(cacheUserInfo.activation);
        return myInfo;
    }

    /**
     * 合并缓存
     */
    public static ObraTixAuth mergeTouristUserinfoCacheWithUser(TouristUser cacheUserInfo) {
        // Same mapping as mergeMyUserinfoCache, but it reads a TouristUser.
        ObraTixAuth myInfoRes = new ObraTixAuth();
        myInfoRes.mMid = String.valueOf(cacheUserInfo.uid);
        myInfoRes.mAccessKey = cacheUserInfo.accessToken;
        myInfoRes.mExpires = String.valueOf(cacheUserInfo.expireIn);
        myInfoRes.mLongExpires = String.valueOf(cacheUserInfo.updateTime);
        myInfoRes.mUName = cacheUserInfo.nickname;
        myInfoRes.mAvatar = cacheUserInfo.avatar;
        myInfoRes.mBig_Avatar = cacheUserInfo.sAvatar;
        if (cacheUserInfo.activation == null) {
            cacheUserInfo.activation = "true";
        }
        myInfoRes.mActivate = Boolean.valueOf(cacheUserInfo.activation);
        return myInfoRes;
    }

    /**
     * 合并缓存
     */
    public static ObraTixAuth mergeMyUserinfoCacheWithUser(UserParcelable cacheUserInfo) {
        ObraTixAuth myInfoRes = new ObraTixAuth();
        myInfoRes.mMid = String.valueOf(cacheUserInfo.uid);
        myInfoRes.mAccessKey = cacheUserInfo.accessToken;
        myInfoRes.mExpires = String.valueOf(cacheUserInfo.expireIn);
        myInfoRes.mLongExpires = String.valueOf(cacheUserInfo.updateTime);
        // Takes the display name from username, whereas mergeMyUserinfoCache uses nickname.
        myInfoRes.mUName = cacheUserInfo.username;
        myInfoRes.mAvatar = cacheUserInfo.avatar;
        myInfoRes.mBig_Avatar = cacheUserInfo.sAvatar;
        if (cacheUserInfo.activation == null) {
            cacheUserInfo.activation = "true";
        }
        myInfoRes.mActivate = Boolean.valueOf(cacheUserInfo.activation);
        return myInfoRes;
    }
}
