/*
 * Every SdkApi method here runs through up to three layers: call wraps post, post builds the form
 * and adds the game's ids, and send walks the host list. Methods declared to throw IOException and
 * HttpException call post directly, so their callers see raw network failures; the others go
 * through call, which turns those failures into SdkErrorException. Each method that takes a
 * password first makes an "rsa" request for the server's key, so it costs two round trips, each
 * with its own host failover. The only shared state is serverConfig, which is built lazily under
 * this object's lock and kept for the object's lifetime.
 */
package com.obratix.android.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import com.obratix.android.api.asynchttp.HttpManager;
import com.obratix.android.cache.Coupon;
import com.obratix.android.cache.LoginCache;
import com.obratix.android.cache.Notice;
import com.obratix.android.cache.SdkConfig;
import com.obratix.android.cache.TouristLoginCache;
import com.obratix.android.cache.TouristUser;
import com.obratix.android.cache.UserParcelable;
import com.obratix.android.utils.LogUtils;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;

import org.apache.http.HttpException;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;

/**
 * The built-in SdkApi. Each call is a form POST to "/api/<call>" (GET for images) on the hosts of
 * ServerConfig (defaults, merged with the local obratix-config.ini; https hosts when its flag is
 * on), trying the next host when one cannot be reached. Replies are read by ObraTixAuth's parsers.
 */
public class ApiHelper implements SdkApi {
    /**
     * Null until the first request and never reset, so later edits to the local config file are
     * not seen by this instance.
     */
    private ServerConfig serverConfig;

    /** Read once, on the first request, from the defaults and the local config file. */
    synchronized ServerConfig getServerConfig(Context context) {
        if (serverConfig == null) {
            serverConfig = new ServerConfig(0);
            // With a null context only the defaults are loaded, and they stay cached even when a
            // later call brings a context.
            if (context != null) {
                serverConfig.loadLocalConfig(context);
            }
        }
        return serverConfig;
    }

    /**
     * Sends the request to each active host in turn until one answers; a host that cannot be
     * reached (IOException) is skipped. form == null sends a GET.
     */
    byte[] send(Context context, String path, List<NameValuePair> form) throws IOException, HttpException {
        IOException failure = null;
        // Iterates over a copy, so a change to the config's host list during a slow request can't
        // disturb the loop.
        for (Object host : new ArrayList(getServerConfig(context).getActiveHosts())) {
            HttpRequestBase request;
            if (form == null) {
                // fetchCaptcha is the only caller that passes a null form, so the captcha request
                // is the only GET sent here.
                request = new HttpGet(host + path);
            } else {
                HttpPost post = new HttpPost(host + path);
                // The form is URL-encoded as UTF-8, so names and nicknames outside ASCII are sent
                // intact.
                post.setEntity(new UrlEncodedFormEntity(form, "UTF-8"));
                request = post;
            }
            try {
                // An HttpException is not caught here, so it leaves the loop at once without
                // trying the remaining hosts.
                return HttpManager.executeForBytes(context, request);
            } catch (IOException e) {
                LogUtils.d("ApiHelper", host + " failed: " + e);
                // Only the last IOException is kept for rethrowing; the errors from earlier hosts
                // are only logged.
                failure = e;
            }
        }
        // Example: with two unreachable hosts, the second host's exception is thrown; with an
        // empty host list, failure stays null and "no server host" is thrown.
        throw failure != null ? failure : new IOException("no server host");
    }

    /** POSTs the call with the given key, value pairs (null values left out) and the game's ids it doesn't give. */
    String post(Context context, String call, String... keyValues) throws IOException, HttpException {
        List<NameValuePair> form = new ArrayList<NameValuePair>();
        List<String> keys = new ArrayList<String>();
        // Reads the varargs as key, value pairs. A trailing key without a value is dropped, and so
        // is any pair whose value is null; for example, ("tel", "123", "captcha", null) sends only
        // tel=123.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (keyValues[i + 1] != null) {
                form.add(new BasicNameValuePair(keyValues[i], keyValues[i + 1]));
                // Keys are recorded so the default ids below never duplicate or override a field
                // the caller set.
                keys.add(keyValues[i]);
            }
        }
        // Example: reportPayment passes its own server_id, which wins over SdkConfig.platformUrl;
        // if that serverId is null it was dropped above, so platformUrl is sent under server_id
        // instead.
        String[] ids = {"app_id", SdkConfig.appKey, "merchant_id", SdkConfig.gameId, "server_id", SdkConfig.platformUrl};
        for (int i = 0; i < ids.length; i += 2) {
            if (ids[i + 1] != null && !keys.contains(ids[i])) {
                form.add(new BasicNameValuePair(ids[i], ids[i + 1]));
            }
        }
        // The reply bytes are decoded as UTF-8 whatever charset the server states.
        return new String(send(context, "/api/" + call, form), "UTF-8");
    }

    /** post for callers that catch only SdkErrorException: a failed connection becomes NETWORK_ERROR_CODE. */
    String call(Context context, String call, String... keyValues) {
        try {
            return post(context, call, keyValues);
        } catch (IOException e) {
            throw new SdkErrorException(e);
        } catch (HttpException e) {
            throw new SdkErrorException(SdkErrorException.NETWORK_ERROR_CODE, e.getMessage());
        }
    }

    Bitmap decode(byte[] data) {
        // decodeByteArray returns null for bytes it can't read as an image, and that becomes error
        // -10001 with "image" appended to its message.
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null) {
            throw new SdkErrorException(-10001, SdkErrorException.getErrorMessage(-10001) + "image");
        }
        return bitmap;
    }

    /**
     * Encrypts the server's key hash followed by the password with the server's RSA public key
     * (PKCS#1 padding), Base64 encoded.
     */
    String encryptPassword(Context context, String password) {
        ObraTixAuth key = new ObraTixAuth();
        // Every password call fetches a fresh key and hash with this extra request; nothing is
        // kept between calls.
        key.parseRSAResponse(call(context, "rsa"));
        try {
            PublicKey publicKey = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(key.mRsa.publicKey, Base64.DEFAULT)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // Hash and password are encrypted as one block, so with PKCS#1 padding their UTF-8
            // length must fit within the key size less 11 bytes, for example 117 bytes for a
            // 1024-bit key. Longer input throws and lands in the -1 branch. NO_WRAP keeps the
            // result on one line for the form field.
            return Base64.encodeToString(cipher.doFinal((key.mRsa.hash + password).getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // All crypto failures share code -1 and are told apart only by the "RSA: " prefix on
            // the message.
            throw new SdkErrorException(-1, "RSA: " + e.getMessage());
        } catch (IOException e) {
            throw new SdkErrorException(e);
        }
    }

    @Override
    public Bitmap fetchCaptcha(Context context) {
        try {
            // Calls send directly, so the captcha GET carries none of the id fields that post
            // adds.
            return decode(send(context, "/api/captcha", null));
        } catch (IOException e) {
            throw new SdkErrorException(e);
        } catch (HttpException e) {
            throw new SdkErrorException(SdkErrorException.NETWORK_ERROR_CODE, e.getMessage());
        }
    }

    /**
     * The only caller passes an image's address (the account's avatar), so this loads that image.
     */
    @Override
    public Bitmap fetchCaptchaById(Context context, String captchaId) {
        return downloadImage(context, captchaId);
    }

    @Override
    public Bitmap downloadImage(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            throw new SdkErrorException(-1, "no image address");
        }
        try {
            // The address is used as given: no API hosts, no failover and no id fields.
            return decode(HttpManager.executeForBytes(context, new HttpGet(url)));
        } catch (IOException e) {
            throw new SdkErrorException(e);
        } catch (HttpException e) {
            throw new SdkErrorException(SdkErrorException.NETWORK_ERROR_CODE, e.getMessage());
        }
    }

    @Override
    public void requestCaptcha(Context context, String phone, String countryId, String picCaptcha, String type) {
        // A null picCaptcha or type is left out of the form by post rather than sent as an empty
        // value.
        ObraTixAuth.parseVoidResponse(call(context, "sms", "tel", phone, "country_id", countryId, "captcha", picCaptcha, "type", type));
    }

    @Override
    public void sendVerifyCode(Context context, String phone, String countryId, String picCaptcha, String type) {
        requestCaptcha(context, phone, countryId, picCaptcha, type);
    }

    @Override
    public String[] requestOrder(Context context, String accessKey, String uid, String userId, String username, String role,
                                 String outTradeNo, String money, String gameMoney, String itemName, String itemDesc,
                                 String extensionInfo) {
        // Any null argument, such as an absent extensionInfo, is left out of the form rather than
        // sent empty.
        return new ObraTixAuth().parseBuildOrderResponse(call(context, "order", "access_key", accessKey, "uid", uid,
                "user_id", userId, "username", username, "role", role, "out_trade_no", outTradeNo, "money", money,
                "game_money", gameMoney, "item_name", itemName, "item_desc", itemDesc, "extension_info", extensionInfo));
    }

    @Override
    public ObraTixAuth refreshToken(Context context, String accessToken) throws HttpException, IOException {
        ObraTixAuth auth = new ObraTixAuth();
        // Uses post, not call, so a failed connection reaches the caller as IOException or
        // HttpException instead of SdkErrorException.
        auth.parseRefreshTokenResponse(post(context, "token/refresh", "access_key", accessToken), context);
        return auth;
    }

    @Override
    public ObraTixAuth getMyInfo(Context context, String accessKey) throws HttpException, IOException {
        ObraTixAuth auth = new ObraTixAuth();
        auth.parseMyInfoResponse(post(context, "myinfo", "access_key", accessKey));
        return auth;
    }

    @Override
    public Coupon getCoupon(Context context, String uid, String nickname, int type) throws HttpException, IOException {
        return ObraTixAuth.parseGetCouponResponse(context,
                post(context, "coupon", "uid", uid, "nickname", nickname, "type", String.valueOf(type)));
    }

    @Override
    public ObraTixAuth register(Context context, String picCaptcha) {
        ObraTixAuth auth = new ObraTixAuth();
        // Only the captcha and the default ids are sent; the new guest account's details are read
        // from the reply.
        auth.parseTouristLoginResponse(call(context, "guest", "captcha", picCaptcha), context);
        return auth;
    }

    @Override
    public ObraTixAuth authorizeByToken(Context context, String accessToken) throws HttpException, IOException {
        ObraTixAuth auth = new ObraTixAuth();
        auth.parseRenewResponse(post(context, "token/authorize", "access_key", accessToken), context);
        return auth;
    }

    @Override
    public void updateUserInfo(Activity activity) throws HttpException, IOException {
        LoginCache loginCache = new LoginCache(activity);
        UserParcelable user = loginCache.getUser();
        // The registered account is refreshed only when it has a non-zero uid and a token;
        // otherwise no request is made for it.
        if (user.uid != 0 && !TextUtils.isEmpty(user.accessToken)) {
            // An exception here ends the method before the tourist record is read, so a failure on
            // the registered account also skips the tourist refresh.
            ObraTixAuth info = getMyInfo(activity, user.accessToken);
            // Only the name and avatars are replaced; uid and token stay as stored.
            user.nickname = info.mUName;
            user.avatar = info.mAvatar;
            user.sAvatar = info.mBig_Avatar;
            loginCache.saveUser(user);
        }
        TouristLoginCache touristCache = new TouristLoginCache(activity);
        TouristUser tourist = touristCache.getTouristUser();
        // A missing tourist record is skipped, just like one that lacks a uid or a token.
        if (tourist != null && tourist.uid != 0 && !TextUtils.isEmpty(tourist.accessToken)) {
            ObraTixAuth info = getMyInfo(activity, tourist.accessToken);
            tourist.nickname = info.mUName;
            tourist.avatar = info.mAvatar;
            tourist.sAvatar = info.mBig_Avatar;
            touristCache.saveTouristUser(tourist);
        }
    }

    @Override
    public void reportPayment(Context context, String uid, String accessToken, String zoneId, String zoneName,
                              String serverId, String serverName) {
        ObraTixAuth.parseVoidResponse(call(context, "zone", "uid", uid, "access_key", accessToken, "zone_id", zoneId,
                "zone_name", zoneName, "server_id", serverId, "server_name", serverName));
    }

    @Override
    public Notice getNotice(Context context) {
        return ObraTixAuth.parseGetNoticeResponse(context, call(context, "notice"));
    }

    @Override
    public ObraTixAuth login(Context context, String username, String password) {
        // Because encryption comes first, a failed "rsa" request ends the login before the "login"
        // request is sent.
        String pwd = encryptPassword(context, password);
        ObraTixAuth auth = new ObraTixAuth();
        auth.parseLoginResponse(call(context, "login", "username", username, "pwd", pwd), context);
        return auth;
    }

    @Override
    public String registerByName(Context context, String username, String captcha, String password) {
        String pwd = encryptPassword(context, password);
        return new ObraTixAuth().parseRegisterResponse(context,
                call(context, "register/name", "username", username, "captcha", captcha, "pwd", pwd));
    }

    @Override
    public String registerByPhone(Context context, String tel, String countryId, String nickname, String smsCode, String password) {
        String pwd = encryptPassword(context, password);
        // A null nickname is left out of the form.
        return new ObraTixAuth().parseRegisterResponse(context, call(context, "register/phone", "tel", tel,
                "country_id", countryId, "nickname", nickname, "code", smsCode, "pwd", pwd));
    }

    @Override
    public boolean resetPassword(Context context, String tel, String countryId, String smsCode, String password) {
        String pwd = encryptPassword(context, password);
        return ObraTixAuth.parseBooleanResponse(call(context, "reset", "tel", tel, "country_id", countryId,
                "code", smsCode, "pwd", pwd));
    }

    @Override
    public boolean bindPhone(Context context, String accessKey, String tel, String countryId, String smsCode, String password) {
        String pwd = encryptPassword(context, password);
        return ObraTixAuth.parseBooleanResponse(call(context, "bind", "access_key", accessKey, "tel", tel,
                "country_id", countryId, "code", smsCode, "pwd", pwd));
    }

    @Override
    public void requestActivationCode(Context context, String accessKey) {
        ObraTixAuth.parseVoidResponse(call(context, "activation/send", "access_key", accessKey));
    }

    @Override
    public ObraTixAuth activate(Context context, String accessKey, String activationCode) {
        ObraTixAuth auth = new ObraTixAuth();
        auth.parseActivateResponse(call(context, "activate", "access_key", accessKey, "code", activationCode));
        return auth;
    }

    @Override
    public void getCountryList(Context context) {
        new ObraTixAuth().parseGetCountry(context, call(context, "country"));
    }
}
