/*
 * Fetches the current account's profile on a background thread through
 * SdkRegistry.authApi.getMyInfo and writes tokens, login time and profile fields back into the
 * local login cache. The constructor decides the account kind: a registered user goes through
 * userCache via updateLoginInfo, and a tourist goes through touristCache via updateAccountInfo.
 * run retries network failures until timeoutMillis passes or stopSync clears running. An SDK error
 * with code -101 reaches the main thread through handler and InvalidAccountNotifier.
 */
package com.obratix.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.obratix.android.ObraTix;
import com.obratix.android.SdkRegistry;

import java.io.IOException;

import org.apache.http.HttpException;

/**
 * 同步账号信息的线程基类.
 */
public abstract class AccountSyncThread extends Thread {
	/**
	 * Overall budget for run's retry loop, counted from the start of run and not per attempt.
	 */
	final public long timeoutMillis = 60 * 1000;
	/**
	 * Loop condition of run, cleared by stopSync or an interrupted pause; it is read only before
	 * each attempt, so a request already under way finishes first.
	 */
	public boolean running = true;
	protected com.obratix.android.cache.TouristUser touristUser;
	protected com.obratix.android.cache.UserParcelable registeredUser;
	protected String gameId = "1";
	protected DataCollector collector;
	protected Context context;
	protected com.obratix.android.cache.UserInfoCache userInfoCache;
	protected com.obratix.android.cache.LoginCache userCache;
	protected com.obratix.android.cache.TouristLoginCache touristCache;
	/**
	 * Bound to the main looper, so the invalid-account notice posted here runs on the UI thread.
	 */
	public Handler handler;
	/**
	 * Wait between two tries after a network error.
	 */
	public static long retryMillis = 5 * 1000;

	/**
	 * Tourist-account constructor: works on user.copy() and creates only touristCache, so userCache
	 * and userInfoCache stay null and only updateAccountInfo applies.
	 */
	public AccountSyncThread(Context context, com.obratix.android.cache.TouristUser user) {
		this.context = context;
		this.touristUser = user.copy();
		touristCache = new com.obratix.android.cache.TouristLoginCache(context);
		handler = new Handler(Looper.getMainLooper());
	}
	
	/**
	 * Registered-user constructor: creates userCache and userInfoCache only, leaving touristCache null.
	 */
	public AccountSyncThread(Context context, com.obratix.android.cache.UserParcelable user) {
		this.context = context;
		this.registeredUser = user.copy();
		userCache = new com.obratix.android.cache.LoginCache(context);
		userInfoCache = new com.obratix.android.cache.UserInfoCache(context);
		handler = new Handler(Looper.getMainLooper());
	}

	/**
	 * Asks the server for the user info of this thread's account until it answers, within
	 * timeoutMillis. An answer is stored; a token the server calls invalid (-101) is reported to the
	 * game's account listener; a network error is retried after retryMillis. stopSync ends it.
	 */
	@Override
	public void run() {
		// Example: if every request failed at once, attempts would start at 0, 5, ..., 55 s,
		// twelve in all, before elapsed time reaches 60 000 ms.
		long start = System.currentTimeMillis();
		while (running && System.currentTimeMillis() - start < timeoutMillis) {
			try {
				// Only the UserParcelable constructor sets registeredUser, so null here means a
				// tourist thread.
				if (registeredUser != null) {
					updateLoginInfo(registeredUser, SdkRegistry.authApi.getMyInfo(context, registeredUser.accessToken));
				} else {
					updateAccountInfo(touristUser, SdkRegistry.authApi.getMyInfo(context, touristUser.accessToken));
				}
				return;
			} catch (SdkErrorException e) {
				// Any other SDK error code also ends the thread, with no retry and no notice.
				if (e.errorCode == -101) {
					notifyAccountInvalid();
				}
				return;
			} catch (IOException e) {
				// Only IO and HTTP failures lead to another attempt, after sleeping retryMillis.
				pause();
			} catch (HttpException e) {
				pause();
			}
		}
	}

	private void pause() {
		try {
			Thread.sleep(retryMillis);
		} catch (InterruptedException e) {
			running = false;
		}
	}

	/**
	 * With no handler or no account callback set, an invalid token goes unreported.
	 */
	public void notifyAccountInvalid() {
		// Notify the account callback on the main thread
		if (handler != null && ObraTix.getInstance().mAccountCallBack != null) {
			handler.post(new InvalidAccountNotifier(this));
		}
	}

	/**
	 * Copies tokens and expiry onto the stored tourist, stamps corrected server time and marks it
	 * logged in; a response's profile fields go both into separate cache keys and onto the object,
	 * and a null response still saves the tokens.
	 */
	protected void updateAccountInfo(com.obratix.android.cache.TouristUser user, ObraTixAuth authResponse) {
		com.obratix.android.cache.TouristUser loginCache = touristCache.getTouristUser();
		loginCache.accessToken = user.accessToken;
		loginCache.refreshToken = user.refreshToken;
		loginCache.expireIn = user.expireIn;
		loginCache.lastLoginTime = ServerConfig.getCorrectedTime();
		loginCache.isLogin = true;
		if (authResponse != null) {
			touristCache.putValue("nickname", authResponse.mUName);
			touristCache.putValue("avatar", authResponse.mAvatar);
			touristCache.putValue("s_avatar", authResponse.mBig_Avatar);
			loginCache.nickname = authResponse.mUName;
			loginCache.avatar = authResponse.mAvatar;
			loginCache.sAvatar = authResponse.mBig_Avatar;
		}
		touristCache.saveTouristUser(loginCache);
	}
	
	/**
	 * Writes only when the cached uid matches this thread's registeredUser, so a different account
	 * stored meanwhile is left alone.
	 */
	protected void updateLoginInfo(com.obratix.android.cache.UserParcelable user, ObraTixAuth authResponse) {
		com.obratix.android.cache.UserParcelable loginCache = userCache.getUser();
		if (loginCache.uid == registeredUser.uid) {
			loginCache.accessToken = user.accessToken;
			loginCache.refreshToken = user.refreshToken;
			loginCache.expireIn = user.expireIn;
			loginCache.lastLoginTime = ServerConfig.getCorrectedTime();
			if (authResponse != null) {
				loginCache.nickname = authResponse.mUName;
				loginCache.avatar = authResponse.mAvatar;
				loginCache.sAvatar = authResponse.mBig_Avatar;
			}
			userCache.saveUser(loginCache);
		}
	}

	/**
	 * Has no effect once the thread has finished.
	 */
	public void stopSync() {
		if (isAlive()) {
			running = false;
		}
	}
	
	/**
	 * Replaces identity, tokens and profile of the cached user under the same uid match;
	 * authResponse must not be null, and its access key fills both tokens.
	 */
	public void saveLoginInfo(com.obratix.android.cache.UserParcelable respUser, ObraTixAuth authResponse) {
        com.obratix.android.cache.UserParcelable loginCache = userCache.getUser();
        if (loginCache.uid == registeredUser.uid) {
        	loginCache.uid = respUser.uid;
        	if (respUser.username != null ) {
        		loginCache.username = respUser.username.toString();
        	}
        	if (authResponse.mUName != null ) {
        		loginCache.nickname = authResponse.mUName;
        	}
        	loginCache.accessToken = authResponse.mAccessKey;
        	loginCache.refreshToken = authResponse.mAccessKey;
        	// Empty expiry text keeps the cached value; other text must be a whole number, e.g.
        	// "7200" gives 7200, or Long.valueOf throws NumberFormatException.
        	if (!TextUtils.isEmpty(authResponse.mExpires))
        		loginCache.expireIn = Long.valueOf(authResponse.mExpires);
        	if (!TextUtils.isEmpty(authResponse.mLongExpires))
        		loginCache.updateTime = Long.valueOf(authResponse.mLongExpires);
        	loginCache.avatar = authResponse.mAvatar;
        	loginCache.sAvatar = authResponse.mBig_Avatar;
        	loginCache.lastLoginTime = ServerConfig.getCorrectedTime();
        	userCache.saveUser(loginCache);
        }
	}
}
