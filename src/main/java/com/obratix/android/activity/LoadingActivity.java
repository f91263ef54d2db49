/*
 * Answers a request from another process without user interaction. onCreate reads the caller's pid
 * and an action from the intent extras and builds a JSON string for "checklogin", "obratix_logout"
 * or "getuserinfo". It stores that string under the pid in ActivityLauncher.pidResults, then
 * notifies the pid's lock in ActivityLauncher.pidLocks and finishes. Login state comes from
 * SdkRegistry.utils, and user details come from TouristLoginCache or LoginCache. An unrecognised
 * action yields the preset not-logged-in error with code 3001.
 */
package com.obratix.android.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;

import com.obratix.android.SdkRegistry;
import com.obratix.android.cache.LoginCache;
import com.obratix.android.cache.TouristLoginCache;
import com.obratix.android.cache.TouristUser;
import com.obratix.android.cache.UserParcelable;
import com.obratix.android.helper.ActivityLauncher;
import com.obratix.android.utils.LayoutIds;
import com.obratix.android.utils.LogUtils;

import org.json.JSONObject;

public class LoadingActivity extends Activity {
	private Context context;

	private int callingPid;

	private Bundle extras;

	/**
	 * Tourist account cache, built in onCreate with the context that the constructor set to this
	 * activity.
	 */
	private TouristLoginCache accountManager;

	public LoadingActivity() {
		this.context = this;
	}

	private boolean isTouchOutside(Activity activity, MotionEvent event) {
		int touchX = (int) event.getX();
		int touchY = (int) event.getY();
		int slop = ViewConfiguration.get(activity).getScaledWindowTouchSlop();
		View decorView = activity.getWindow().getDecorView();
		if (touchX < -slop || touchY < -slop
				|| touchX > decorView.getWidth() + slop
				|| touchY > decorView.getHeight() + slop) {
			return true;
		} else {
			return false;
		}
	}

	// Wakes the thread waiting for this pid's result
	protected void finishWithResult() {
		Integer notifier = ActivityLauncher.pidLocks.get(callingPid);
		try {
			synchronized (notifier) {
				notifier.notifyAll();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(LayoutIds.obratix_activity_loading);

		accountManager = new TouristLoginCache(context);

		extras = getIntent().getExtras();
		// Defaults to 0 when the extra is missing, so such calls share the result slot for pid 0.
		callingPid = extras.getInt("CallingPid", 0);
		String action = extras.getString("action");
		// A missing or empty action falls back to checklogin, so a bare launch still returns a
		// login status.
		if (action == null || action.equals("")) {
			action = "checklogin";
		}

		context = this;

		String json = null;

		// Drops any result left from an earlier call for this pid, so a waiter cannot read an old
		// answer while this one is being built.
		ActivityLauncher.pidResults.remove(callingPid);

		JSONObject jsonObject = null;

		// Preset answer, sent unchanged when the action matches none of the branches below.
		try {
			jsonObject = new JSONObject();
			jsonObject.put("result", -1);
			jsonObject.put("error_msg", "用户未登录或登录已超时");
			jsonObject.put("error_code", 3001);
		} catch (Exception e) {
			LogUtils.printExceptionStackTrace(e);
		}
		json = jsonObject.toString();

		if (action.equalsIgnoreCase("checklogin")) {
			try {
				jsonObject = new JSONObject();
				
				boolean isLogined = SdkRegistry.utils.checkIsLogined(context);
				boolean resTourist = SdkRegistry.utils
						.checkIsTouristLogined(context);
				LogUtils.d("resTourist", resTourist+"");
				// Checks the full account first, then the tourist one; every path sets result 1
				// and "logined" to the string "true" or "false", so result alone never shows a
				// logged-out user.
				if (isLogined) {
					jsonObject.put("result", 1);
					jsonObject.put("logined", String.valueOf(isLogined));
				} else if (resTourist) {
					jsonObject.put("result", 1);
					jsonObject.put("logined", String.valueOf(resTourist));
				} else {
					jsonObject.put("result", 1);
					jsonObject.put("logined", String.valueOf(false));
				}
				json = jsonObject.toString();
			} catch (Exception e1) {
				// Any failure while checking login is reported as logged out rather than as an
				// error.
				try {
					jsonObject = new JSONObject();
					jsonObject.put("result", 1);
					jsonObject.put("logined", "false");
				} catch (Exception e) {
					LogUtils.printExceptionStackTrace(e);
				}
				json = jsonObject.toString();
			}
		} else if (action.equalsIgnoreCase("obratix_logout")) {

			try {
				// Logs out both the full user and the tourist session; if either call throws, the
				// reply becomes result -1 with error code 3003.
				SdkRegistry.utils.loginoutUser(context);
				
				SdkRegistry.utils.loginoutTourist(context);
				
				jsonObject = new JSONObject();
				// Success stores result as the string "1", while the error replies store the
				// integer -1.
				jsonObject.put("result", "1");
				jsonObject.put("tips", "注销成功");
			} catch (Exception e1) {
				LogUtils.printExceptionStackTrace(e1);
				try {
					jsonObject = new JSONObject();
					jsonObject.put("result", -1);
					jsonObject.put("error_msg", "注销失败");
					jsonObject.put("error_code", 3003);
				} catch (Exception e) {
					LogUtils.printExceptionStackTrace(e);
				}
			}
			json = jsonObject.toString();
			
		} else if (action.equalsIgnoreCase("getuserinfo")) {
			try {
				// The tourist session is checked against the cached TouristUser and wins over the
				// full account when both report logged in.
				TouristUser touristUser = accountManager.getTouristUser();
				boolean resTourist = SdkRegistry.utils
						.checkIsTouristLogined(touristUser);
				boolean isLogined = SdkRegistry.utils
						.checkIsLogined(context);
				if (resTourist) {
					jsonObject = new JSONObject();
					jsonObject.put("result", "1");
					jsonObject.put("uid", touristUser.uid);
					jsonObject.put("username", touristUser.nickname);
					jsonObject.put("access_token", touristUser.accessToken);
					jsonObject.put("avatar", touristUser.avatar);
					jsonObject.put("s_avatar", touristUser.sAvatar);
					jsonObject.put("expire_times", touristUser.expireIn);
					jsonObject.put("refresh_token", touristUser.refreshToken);
					jsonObject.put("last_login_time", touristUser.lastLoginTime);
					LogUtils.d("result", json);
					json = jsonObject.toString();
				} else if (isLogined) {
					LoginCache cache = new LoginCache(context);
					UserParcelable user = cache.getUser();
					jsonObject = new JSONObject();
					jsonObject.put("result", "1");
					jsonObject.put("uid", user.uid);
					jsonObject.put("username", user.username);
					jsonObject.put("access_token", user.accessToken);
					jsonObject.put("avatar", user.avatar);
					jsonObject.put("s_avatar", user.sAvatar);
					jsonObject.put("expire_times", user.expireIn);
					jsonObject.put("refresh_token", user.refreshToken);
					jsonObject.put("last_login_time", user.lastLoginTime);
					json = jsonObject.toString();
				} else {
					jsonObject = new JSONObject();
					jsonObject.put("result", -1);
					jsonObject.put("error_msg", "用户未登录或登录已超时");
					jsonObject.put("error_code", 3002);
					json = jsonObject.toString();
				}
			} catch (Exception e) {
				// Any exception while reading either user gives the same not-logged-in reply with
				// code 3002 as the plain logged-out case.
				jsonObject = new JSONObject();
				try {
					jsonObject.put("result", -1);
					jsonObject.put("error_msg", "用户未登录或登录已超时");
					jsonObject.put("error_code", 3002);
				} catch (Exception e1) {
					LogUtils.printExceptionStackTrace(e1);
				}
				json = jsonObject.toString();
			}
		}

		// Stored before finishWithResult notifies the waiter, so the answer is in place when it
		// wakes.
		ActivityLauncher.pidResults.put(callingPid, json);
		finishWithResult();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Swallow touches that land outside the window
		if (event.getAction() == MotionEvent.ACTION_DOWN
				&& isTouchOutside(this, event)) {
			return true;
		}
		return super.onTouchEvent(event);
	}
}
