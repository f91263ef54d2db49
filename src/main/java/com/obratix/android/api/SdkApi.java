/*
 * Every method takes a Context first (updateUserInfo takes an Activity), which ApiHelper uses to
 * reach its host config and to pass to the reply parsers. Methods returning ObraTixAuth give back
 * a parsed reply whose m-prefixed fields hold the results; String and String[] returns carry ids
 * and addresses from the server. Phone-based calls take the number and a countryId as separate
 * arguments, and calls on an existing account take its token as accessKey or accessToken. A
 * typical phone flow is requestCaptcha for the SMS code, followed by registerByPhone,
 * resetPassword or bindPhone with that code.
 */
package com.obratix.android.api;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.obratix.android.cache.Coupon;
import com.obratix.android.cache.Notice;

import java.io.IOException;

import org.apache.http.HttpException;

/**
 * The requests to the account, order and statistics server. Every failure of the server comes as
 * SdkErrorException with the server's code; methods without a throws clause report a failed
 * connection the same way (SdkErrorException.NETWORK_ERROR_CODE), the others throw IOException or
 * HttpException for it, so that their callers can fall back to cached data.
 */
public interface SdkApi {
    /** A new picture captcha for this client's session. */
    Bitmap fetchCaptcha(Context context);

    /** The image at the given address (the screens pass an avatar's address). */
    Bitmap fetchCaptchaById(Context context, String captchaId);

    /** Sends an SMS code to the phone; type "1" for a password reset, "" otherwise. -105: picture captcha needed. */
    void requestCaptcha(Context context, String phone, String countryId, String picCaptcha, String type);

    /** Same as requestCaptcha. */
    void sendVerifyCode(Context context, String phone, String countryId, String picCaptcha, String type);

    /** Makes an order: [0] the cashier address, [1] the order number. -15: a guest account. */
    String[] requestOrder(Context context, String accessKey, String uid, String userId, String username, String role,
                          String outTradeNo, String money, String gameMoney, String itemName, String itemDesc,
                          String extensionInfo);

    /** A new token for the given one (mAccessKey, mExpires, mLongExpires). */
    ObraTixAuth refreshToken(Context context, String accessToken) throws HttpException, IOException;

    /** The account's uid, name and avatars. -101: the token is invalid. */
    ObraTixAuth getMyInfo(Context context, String accessKey) throws HttpException, IOException;

    /** The coupon the server grants the account, or null. */
    Coupon getCoupon(Context context, String uid, String nickname, int type) throws HttpException, IOException;

    /** Creates a guest account after the picture captcha; -105 if it is wrong. */
    ObraTixAuth register(Context context, String picCaptcha);

    /** Signs in with a token given by the client app; mActivate false if activation is needed. */
    ObraTixAuth authorizeByToken(Context context, String accessToken) throws HttpException, IOException;

    /** Refreshes the stored accounts' names and avatars from the server. */
    void updateUserInfo(Activity activity) throws HttpException, IOException;

    /** Tells the server the zone and server the account plays on. */
    void reportPayment(Context context, String uid, String accessToken, String zoneId, String zoneName,
                       String serverId, String serverName);

    /**
     * Loads an image from a full address rather than from a path on the API hosts; in ApiHelper an
     * empty address fails with -1 before any request is made.
     */
    Bitmap downloadImage(Context context, String url);

    /**
     * The server's current notice, as parsed by ObraTixAuth.parseGetNoticeResponse; a failed
     * connection comes as SdkErrorException, not as IOException.
     */
    Notice getNotice(Context context);

    /** Signs in with name (or phone) and password; mActivate false if activation is needed (500001). */
    ObraTixAuth login(Context context, String username, String password);

    /** Registers a user name after the picture captcha; returns the new uid. */
    String registerByName(Context context, String username, String captcha, String password);

    /** Registers a phone with its SMS code; returns the new uid. */
    String registerByPhone(Context context, String tel, String countryId, String nickname, String smsCode, String password);

    /**
     * Sets a new password for the phone's account using an SMS code obtained through
     * requestCaptcha with type "1"; the boolean is the server's parsed answer.
     */
    boolean resetPassword(Context context, String tel, String countryId, String smsCode, String password);

    /** Binds a phone and password to the guest account of accessKey. */
    boolean bindPhone(Context context, String accessKey, String tel, String countryId, String smsCode, String password);

    /** Sends the activation code to the phone of the account of accessKey. */
    void requestActivationCode(Context context, String accessKey);

    /** Activates the account of accessKey with the SMS code. */
    ObraTixAuth activate(Context context, String accessKey, String activationCode);

    /** Loads the country list into CountryCodes.countries. */
    void getCountryList(Context context);
}
