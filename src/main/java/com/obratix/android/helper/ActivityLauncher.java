/*
 * Starts the SDK's screens with a Bundle of SdkConfig values and, for the waitFor methods, blocks
 * the calling thread until a result arrives. The show methods only start an Activity and return.
 * The waitFor methods take the binder caller's pid, keep an Integer monitor for it in the static
 * pidLocks map, start the screen while holding that monitor, wait on it, then read the answer for
 * that pid from the static pidResults map. A running flag allows one wait per launcher at a time,
 * and one extras Bundle is reused by every call on the instance.
 */
package com.obratix.android.helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;

import com.obratix.android.activity.ExitActivity;
import com.obratix.android.activity.LoadingActivity;
import com.obratix.android.activity.Login_RegActivity;
import com.obratix.android.activity.NoticeActivity;
import com.obratix.android.activity.PointActivity;
import com.obratix.android.activity.TouristActivity;
import com.obratix.android.activity.WelcomeActivity;
import com.obratix.android.cache.SdkConfig;
import com.obratix.android.utils.LogUtils;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Suppresses the lint hint to replace Integer-keyed maps with SparseArray; the static maps are
 * ConcurrentHashMap, which allows access from several threads at once and SparseArray does not.
 */
@SuppressLint("UseSparseArrays")
public class ActivityLauncher {

	/**
	 * Launches every screen; show methods call startActivity on it and waitFor methods pass it as
	 * the Context.
	 */
	Activity activity;

	/**
	 * Maps a pid to the Integer used as that pid's wait monitor; the entry is removed after a wait
	 * returns normally.
	 */
	public static ConcurrentHashMap<Integer, Integer> pidLocks = new ConcurrentHashMap<Integer, Integer>();
	/**
	 * Maps a pid to the result string read by a waitFor method after it wakes; this class only
	 * reads it.
	 */
	public static ConcurrentHashMap<Integer, String> pidResults = new ConcurrentHashMap<Integer, String>();
	/**
	 * True while a waitFor method on this instance is blocked; a second call during that time
	 * returns "have runing" at once.
	 */
	private boolean running = false;
	/**
	 * Created on first use and then reused, so keys put by earlier calls, such as username and
	 * password from showTouristBind or the "action" key, remain in later intents unless
	 * overwritten.
	 */
	private Bundle extras = null;

	public ActivityLauncher(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Adds CallingPid to the given Bundle, creating one if null, and starts the class with it;
	 * putExtras copies the entries into the Intent, and the caller's Bundle also keeps the added
	 * key.
	 */
	public static void startActivityWithPid(Context context, Class activity, int CallingPid, Bundle extras) {
		Intent intent = new Intent(context, activity);
		if (extras == null) {
			extras = new Bundle();
		}
		extras.putInt("CallingPid", CallingPid);
		intent.putExtras(extras);
		context.startActivity(intent);
	}

	public void checkOnline() {
		// Passes this launcher to a RequestTask and starts it.
		new RequestTask(this).execute("");
	}

	public void showTourist(int CallingPid) {
		if (extras == null) {
			extras = new Bundle();
		}
		// The try covers only the puts; the screen is started even if one of them throws.
		try {
			extras.putString("appId", SdkConfig.appKey);
			extras.putSerializable("channel", SdkConfig.distributor);
			extras.putString("serverId", SdkConfig.platformUrl);
			extras.putString("merchantId", SdkConfig.gameId);
			extras.putString("key", SdkConfig.deviceId);
			extras.putString("appKey", SdkConfig.appSecret);
			extras.putInt("CallingPid", CallingPid);
			// Each show method writes its own "intent" value, which replaces the previous one in
			// the shared extras.
			extras.putString("intent", "tourist");

		} catch (Exception e) {
			LogUtils.printExceptionStackTrace(e);
		}

		Intent intent = new Intent(activity, TouristActivity.class);
		intent.putExtras(extras);
		activity.startActivity(intent);

	}

	public void showTouristBind(int CallingPid, String userName, String pwd) {
		if (extras == null) {
			extras = new Bundle();
		}
		try {
			extras.putString("appId", SdkConfig.appKey);
			extras.putString("channel", SdkConfig.distributor);
			extras.putString("serverId", SdkConfig.platformUrl);
			extras.putString("merchantId", SdkConfig.gameId);
			extras.putString("key", SdkConfig.deviceId);
			extras.putString("appKey", SdkConfig.appSecret);
			extras.putInt("CallingPid", CallingPid);
			extras.putString("intent", "tourist_bind");
			extras.putString("username", userName);
			extras.putString("password", pwd);

		} catch (Exception e) {
			LogUtils.printExceptionStackTrace(e);
		}

		Intent intent = new Intent(activity, Login_RegActivity.class);
		intent.putExtras(extras);
		activity.startActivity(intent);
	}

	/**
	 * 注册
	 * 
	 * @return
	 */
	public String waitForRegister() {
		// Returns before touching any shared state when another wait is already in progress on
		// this instance.
		if (running) {
			return "have runing";
		}
		running = true;

		// Binder.getCallingPid returns the pid of the process whose binder call this thread is
		// serving, or this process's own pid when no call is being handled.
		int CallingPid = Binder.getCallingPid();
		Integer key = CallingPid;
		// putIfAbsent returns the Integer already mapped for this pid, or null after storing key;
		// either way lock ends up as the object held in the map, e.g. the first call for pid 4321
		// stores key and then locks on key itself.
		Integer lock = pidLocks.putIfAbsent(key, key);
		if (lock == null) {
			lock = key;
		}

		if (extras == null) {
			extras = new Bundle();
		}
		try {
			extras.putString("appId", SdkConfig.appKey);
			extras.putString("merchantId", SdkConfig.gameId);
			extras.putString("serverId", SdkConfig.platformUrl);
			extras.putString("key", SdkConfig.deviceId);
			extras.putString("channel", SdkConfig.distributor);
			extras.putString("appKey", SdkConfig.appSecret);
			extras.putInt("CallingPid", key);
			extras.putString("intent", "register");

		} catch (Exception e) {
			LogUtils.printExceptionStackTrace(e);
		}

		try {
			// The screen is started while this thread holds the monitor, so it cannot notify before
			// this thread waits. The entry is removed afterwards, so the next call for this pid
			// makes a new monitor.
			synchronized (lock) {
				startActivityWithPid(activity, Login_RegActivity.class, CallingPid, extras);
				lock.wait();
				pidLocks.remove(key);
			}

			// Three outcomes are possible: the stored string for this pid, "" when nothing was
			// stored, or "localInterruptedException" when the wait is interrupted.
			Object ret = pidResults.get(key);
			if (ret == null) {
				// running is reset on every return path after it was set, so the launcher accepts
				// a new wait afterwards.
				running = false;
				return "";
			}
			running = false;
			return ret.toString();
		} catch (InterruptedException e) {
			LogUtils.printExceptionStackTrace(e);
		}

		running = false;
		return "localInterruptedException";
	}

	/**
	 * 登录
	 * 
	 * @param CallingPid
	 */
	public void showLogin(int CallingPid) {
		if (extras == null) {
			extras = new Bundle();
		}
		try {
			extras.putString("appId", SdkConfig.appKey);
			extras.putString("channel", SdkConfig.distributor);
			extras.putString("serverId", SdkConfig.platformUrl);
			extras.putString("merchantId", SdkConfig.gameId);
			extras.putString("key", SdkConfig.deviceId);
			extras.putString("appKey", SdkConfig.appSecret);
			extras.putInt("CallingPid", CallingPid);
			extras.putString("intent", "login");
		} catch (Exception e) {
			LogUtils.printExceptionStackTrace(e);
		}
		Intent intent = new Intent(activity, Login_RegActivity.class);
		intent.putExtras(extras);
		activity.startActivity(intent);
	}

	/**
	 * Same blocking sequence as waitForRegister, but starts NoticeActivity with "intent" set to
	 * "notice".
	 */
	public String waitForNotice() {

		if (running) {
			return "have runing";
		}
		running = true;

		int CallingPid = Binder.getCallingPid();
		Integer key = CallingPid;
		Integer lock = pidLocks.putIfAbsent(key, key);
		if (lock == null) {
			lock = key;
		}
		if (extras == null) {
			extras = new Bundle();
		}

		try {
			extras.putString("appId", SdkConfig.appKey);
			extras.putString("merchantId", SdkConfig.gameId);
			extras.putString("serverId", SdkConfig.platformUrl);
			extras.putString("key", SdkConfig.deviceId);
			extras.putString("channel", SdkConfig.distributor);
			extras.putString("appKey", SdkConfig.appSecret);
			extras.putInt("CallingPid", key);
			extras.putString("intent", "notice");
		} catch (Exception e) {
			LogUtils.printExceptionStackTrace(e);
		}

		try {
			synchronized (lock) {
				startActivityWithPid(activity, NoticeActivity.class, CallingPid, extras);
				lock.wait();
				pidLocks.remove(key);
			}

			Object ret = pidResults.get(key);
			if (ret == null) {
				running = false;
				return "";
			}
			running = false;
			return ret.toString();
		} catch (InterruptedException e) {
			LogUtils.printExceptionStackTrace(e);
			running = false;
		}
		return "localInterruptedException";
	}

	/**
	 * 显示提示信息
	 * 
	 * @param CallingPid
	 */
	public void showWelcome(int CallingPid) {
		if (extras == null) {
			extras = new Bundle();
		}
		try {
			extras.putString("appId", SdkConfig.appKey);
			extras.putString("channel", SdkConfig.distributor);
			extras.putString("serverId", SdkConfig.platformUrl);
			extras.putString("merchantId", SdkConfig.gameId);
			extras.putString("key", SdkConfig.deviceId);
			extras.putString("appKey", SdkConfig.appSecret);
			extras.putInt("CallingPid", CallingPid);
			extras.putString("intent", "welcome");
		} catch (Exception e) {
			LogUtils.printExceptionStackTrace(e);
		}
		Intent intent = new Intent(activity, WelcomeActivity.class);
		intent.putExtras(extras);
		activity.startActivity(intent);
	}

	/**
	 * Opens the loading screen with action "obratix_logout" and blocks until it reports back.
	 */
	public String waitForLogout() {
		if (running) {
			return "have runing";
		}
		running = true;

		int CallingPid = Binder.getCallingPid();
		Integer key = CallingPid;
		Integer lock = pidLocks.putIfAbsent(key, key);
		if (lock == null) {
			lock = key;
		}

		if (extras == null) {
			extras = new Bundle();
		}

		try {

			// LoadingActivity requests are told apart by the "action" key, here "obratix_logout";
			// any "intent" value from an earlier show call is still present in extras.
			extras.putString("action", "obratix_logout");
			extras.putString("appId", SdkConfig.appKey);
			extras.putString("merchantId", SdkConfig.gameId);
			extras.putString("serverId", SdkConfig.platformUrl);
			extras.putString("key", SdkConfig.deviceId);
			extras.putString("channel", SdkConfig.distributor);
			extras.putString("appKey", SdkConfig.appSecret);
			extras.putInt("CallingPid", key);

		} catch (Exception e) {
			LogUtils.printExceptionStackTrace(e);
		}

		try {
			synchronized (lock) {
				startActivityWithPid(activity, LoadingActivity.class, CallingPid, extras);
				lock.wait();
				pidLocks.remove(key);
			}

			Object ret = pidResults.get(key);
			if (ret == null) {
				running = false;
				return "";
			}
			running = false;
			return ret.toString();
		} catch (InterruptedException e) {
			LogUtils.printExceptionStackTrace(e);
			running = false;
		}
		return "localInterruptedException";
	}

	/**
	 * 显示登录
	 * 
	 * @param CallingPid
	 */
	public void showLoginRetry(int CallingPid) {
		if (extras == null) {
			extras = new Bundle();
		}
		try {
			extras.putString("appId", SdkConfig.appKey);
			extras.putString("channel", SdkConfig.distributor);
			extras.putString("serverId", SdkConfig.platformUrl);
			extras.putString("merchantId", SdkConfig.gameId);
			extras.putString("key", SdkConfig.deviceId);
			extras.putString("appKey", SdkConfig.appSecret);
			extras.putInt("CallingPid", CallingPid);
			extras.putString("intent", "login");

		} catch (Exception e) {
			LogUtils.printExceptionStackTrace(e);
		}

		Intent intent = new Intent(activity, Login_RegActivity.class);
		intent.putExtras(extras);
		activity.startActivity(intent);
	}

	/**
	 * Blocking sequence with LoadingActivity and "action" = "checklogin".
	 */
	public String waitForLoginCheck() {
		if (running) {
			return "have runing";
		}
		running = true;

		int CallingPid = Binder.getCallingPid();
		Integer key = CallingPid;
		Integer lock = pidLocks.putIfAbsent(key, key);
		if (lock == null) {
			lock = key;
		}

		if (extras == null) {
			extras = new Bundle();
		}

		try {
			extras.putInt("CallingPid", key);
			extras.putString("action", "checklogin");
			extras.putString("appId", SdkConfig.appKey);
			extras.putString("merchantId", SdkConfig.gameId);
			extras.putString("serverId", SdkConfig.platformUrl);
			extras.putString("key", SdkConfig.deviceId);
			extras.putString("channel", SdkConfig.distributor);
			extras.putString("appKey", SdkConfig.appSecret);
		} catch (Exception e) {
			LogUtils.printExceptionStackTrace(e);
		}

		try {
			synchronized (lock) {
				startActivityWithPid(activity, LoadingActivity.class, CallingPid, extras);
				lock.wait();
				pidLocks.remove(key);
			}

			Object ret = pidResults.get(key);
			if (ret == null) {
				running = false;
				return "";
			}
			running = false;
			return ret.toString();
		} catch (InterruptedException e) {
			LogUtils.printExceptionStackTrace(e);
			running = false;
		}
		return "localInterruptedException";
	}

	/**
	 * Starts PointActivity with "intent" = "point" and returns at once.
	 */
	public void showPoint(int CallingPid) {
		if (extras == null) {
			extras = new Bundle();
		}
		try {
			extras.putString("appId", SdkConfig.appKey);
			extras.putString("channel", SdkConfig.distributor);
			extras.putString("serverId", SdkConfig.platformUrl);
			extras.putString("merchantId", SdkConfig.gameId);
			extras.putString("key", SdkConfig.deviceId);
			extras.putString("appKey", SdkConfig.appSecret);
			extras.putInt("CallingPid", CallingPid);
			extras.putString("intent", "point");
		} catch (Exception e) {
			LogUtils.printExceptionStackTrace(e);
		}
		Intent intent = new Intent(activity, PointActivity.class);
		intent.putExtras(extras);
		activity.startActivity(intent);
	}

	/**
	 * Blocking sequence with LoadingActivity and "action" = "getuserinfo"; the returned string is
	 * whatever pidResults holds for the caller's pid.
	 */
	public String waitForUserInfo() {
		if (running) {
			return "have runing";
		}
		running = true;

		int CallingPid = Binder.getCallingPid();
		Integer key = CallingPid;
		Integer lock = pidLocks.putIfAbsent(key, key);
		if (lock == null) {
			lock = key;
		}

		if (extras == null) {
			extras = new Bundle();
		}
		try {
			extras.putInt("CallingPid", key);
			extras.putString("action", "getuserinfo");
			extras.putString("appId", SdkConfig.appKey);
			extras.putString("merchantId", SdkConfig.gameId);
			extras.putString("serverId", SdkConfig.platformUrl);
			extras.putString("key", SdkConfig.deviceId);
			extras.putString("channel", SdkConfig.distributor);
			extras.putString("appKey", SdkConfig.appSecret);
		} catch (Exception e) {
			LogUtils.printExceptionStackTrace(e);
		}

		try {
			synchronized (lock) {
				startActivityWithPid(activity, LoadingActivity.class, CallingPid, extras);
				lock.wait();
				pidLocks.remove(key);
			}

			Object ret = pidResults.get(key);
			if (ret == null) {
				running = false;
				return "";
			}
			running = false;
			return ret.toString();
		} catch (InterruptedException e) {
			LogUtils.printExceptionStackTrace(e);
			running = false;
		}
		return "localInterruptedException";
	}

	/**
	 * Unlike the other waits, only CallingPid and "intent" = "gameout" are put, so the SdkConfig
	 * values reach ExitActivity only if an earlier call on this launcher already put them into
	 * extras.
	 */
	public String waitForGameExit() {
		if (running) {
			return "have runing";
		}
		running = true;

		int CallingPid = Binder.getCallingPid();
		Integer key = CallingPid;
		Integer lock = pidLocks.putIfAbsent(key, key);
		if (lock == null) {
			lock = key;
		}

		if (extras == null) {
			extras = new Bundle();
		}

		try {
			extras.putInt("CallingPid", key);
			extras.putString("intent", "gameout");

		} catch (Exception e) {
			LogUtils.printExceptionStackTrace(e);
		}

		try {
			synchronized (lock) {
				startActivityWithPid(activity, ExitActivity.class, CallingPid, extras);
				lock.wait();
				pidLocks.remove(key);
			}

			Object ret = pidResults.get(key);
			if (ret == null) {
				running = false;
				return "";
			}
			running = false;
			return ret.toString();
		} catch (InterruptedException e) {
			LogUtils.printExceptionStackTrace(e);
			running = false;
		}
		return "localInterruptedException";
	}
}
